/*
 * Colours each Wilcoxon table cell by the result of its row.
 */
package de.lanvevex.mapman.gui.pathway;

import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cells of the Wilcoxon table: a row with p below 0.05 is tinted, bins not on the pathway are
 * grey.
 */
public class RankSumRenderer extends DefaultTableCellRenderer {
    private static final Color SIGNIFICANT = new Color(255, 230, 200);

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        WilcoxonDataModel model = (WilcoxonDataModel) table.getModel();
        int modelRow = table.convertRowIndexToModel(row);
        // Converting indexes finds the right result when the view is sorted or its columns are
        // moved; getStringAt supplies the bin code as the text of column 0.
        super.getTableCellRendererComponent(table, model.getStringAt(modelRow, table.convertColumnIndexToModel(column)), isSelected, hasFocus, row, column);
        WilcoxonRankSumResult result = model.resultAt(modelRow);
        if (!isSelected) {
            // Both colours are reset on each call because one component draws every cell. A
            // p-value of exactly 0.05 is not tinted.
            setBackground(result.getPValue().doubleValue() < 0.05 ? SIGNIFICANT : table.getBackground());
            setForeground(result.isPresent() ? table.getForeground() : Color.GRAY);
        }
        return this;
    }
}
