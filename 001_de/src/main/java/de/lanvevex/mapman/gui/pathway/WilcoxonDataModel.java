package de.lanvevex.mapman.gui.pathway;

import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

/**
 * The per-bin Wilcoxon rank sum results as a table: bin (the result itself), name, elements,
 * p-value and whether the bin is shown on the pathway.
 */
public class WilcoxonDataModel extends AbstractTableModel {
    private static final String[] COLUMNS = {"bin", "name", "elements", "p-value", "present"};

    private WilcoxonRankSumResult[] results = new WilcoxonRankSumResult[0];

    /**
     * null empties the table
     */
    public void setResults(WilcoxonRankSumResult[] results) {
        this.results = results == null ? new WilcoxonRankSumResult[0] : results;
        fireTableDataChanged();
    }

    public WilcoxonRankSumResult resultAt(int row) {
        return results[row];
    }

    public int getRowCount() {
        return results.length;
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    public Object getValueAt(int row, int column) {
        WilcoxonRankSumResult result = results[row];
        switch (column) {
            case 0:
                return result;
            case 1:
                return result.getBin().getName();
            case 2:
                return result.getElementCount();
            case 3:
                return result.getPValue();
            default:
                return result.isPresent();
        }
    }

    /**
     * the text of a cell, empty outside the table
     */
    public String getStringAt(int row, int column) {
        if (row < 0 || row >= results.length || column < 0 || column >= COLUMNS.length) {
            return "";
        }
        if (column == 0) {
            return results[row].getBin().getBinCode();
        }
        return String.valueOf(getValueAt(row, column));
    }

    private void sort(Comparator<WilcoxonRankSumResult> comparator) {
        Arrays.sort(results, comparator);
        fireTableDataChanged();
    }

    /**
     * by p-value, smallest first
     */
    public void sort() {
        sort(Comparator.comparingDouble(result -> result.getPValue().doubleValue()));
    }

    /**
     * by element count, largest first
     */
    public void sortByElements() {
        sort(Comparator.comparingDouble((WilcoxonRankSumResult result) -> result.getElementCount().doubleValue()).reversed());
    }

    /**
     * bins on the pathway first
     */
    public void sortPresent() {
        sort(Comparator.comparing((WilcoxonRankSumResult result) -> !result.isPresent()));
    }

    public void sortByBinCode() {
        sort(Comparator.comparing(WilcoxonRankSumResult::getBin));
    }
}
