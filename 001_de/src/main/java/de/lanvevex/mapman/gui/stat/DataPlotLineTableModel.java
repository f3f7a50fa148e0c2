package de.lanvevex.mapman.gui.stat;

import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.model.DataType;
import de.lanvevex.mapman.image.DataPlotLine;
import de.lanvevex.mapman.image.PlotLine;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

/**
 * Table of data plot lines, one row a line: bin code, bin name, identifier, type and description
 * of the line's bin item, then one value column per data set.
 */
public class DataPlotLineTableModel extends AbstractTableModel {

	/** kind of a column's values */
	public enum TYPE {
		STRING, NUMBER
	}

	/** columns before the data columns */
	private static final String[] ITEM_COLUMNS = { "bin", "name", "identifier", "type", "description" };

	private DataPlotLine[] plotLines = new DataPlotLine[0];

	private String[] names = new String[0];

	/** last sort column, sorted again in reverse order on the next request */
	private int sortColumn = -1;

	/**
	 * @param lines rows to show
	 * @param names data set names, one a value of the lines; null names the columns by number
	 */
	public void setPlotLines(DataPlotLine[] lines, String[] names) {
		this.plotLines = lines.clone();
		if (names == null) {
			names = new String[lines.length > 0 ? lines[0].getLength() : 0];
			for (int i = 0; i < names.length; i++) {
				names[i] = "data " + (i + 1);
			}
		}
		this.names = names;
		this.sortColumn = -1;
	}

	public DataPlotLine getPlotLine(int row) {
		return plotLines[row];
	}

	/**
	 * @return the row of the line, -1 if it is not in the table
	 */
	public int getIndexOfPlotLine(PlotLine plotLine) {
		for (int i = 0; i < plotLines.length; i++) {
			if (plotLines[i] == plotLine) {
				return i;
			}
		}
		return -1;
	}

	public int getRowCount() {
		return plotLines.length;
	}

	public int getColumnCount() {
		return ITEM_COLUMNS.length + names.length;
	}

	@Override
	public String getColumnName(int column) {
		return column < ITEM_COLUMNS.length ? ITEM_COLUMNS[column] : names[column - ITEM_COLUMNS.length];
	}

	public TYPE getColumnType(int column) {
		return column < ITEM_COLUMNS.length ? TYPE.STRING : TYPE.NUMBER;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column < ITEM_COLUMNS.length ? String.class : Float.class;
	}

	public Object getValueAt(int row, int column) {
		if (column >= ITEM_COLUMNS.length) {
			return Float.valueOf(plotLines[row].getValue(column - ITEM_COLUMNS.length));
		}
		BinItem binItem = plotLines[row].getMappedDataPointSet().getBinItem();
		switch (column) {
			case 0:
				return binItem.getBin().getBinCode();
			case 1:
				return binItem.getBin().getName();
			case 2:
				return binItem.getIdentifier();
			case 3:
				return DataType.nameForType(binItem.getType());
			default:
				return binItem.getDescription() == null ? "" : binItem.getDescription();
		}
	}

	/** Sorts the rows by bin, then by identifier. */
	public void sortByBin() {
		sort(0, new Comparator<DataPlotLine>() {
			public int compare(DataPlotLine a, DataPlotLine b) {
				BinItem itemA = a.getMappedDataPointSet().getBinItem();
				BinItem itemB = b.getMappedDataPointSet().getBinItem();
				int order = itemA.compareTo(itemB);
				return order != 0 ? order : itemA.getIdentifier().compareTo(itemB.getIdentifier());
			}
		});
	}

	/** Sorts the rows by identifier. */
	public void sortById() {
		sort(2, new Comparator<DataPlotLine>() {
			public int compare(DataPlotLine a, DataPlotLine b) {
				return a.getMappedDataPointSet().getBinItem().getIdentifier().compareTo(
						b.getMappedDataPointSet().getBinItem().getIdentifier());
			}
		});
	}

	/**
	 * Sorts the rows by the values of a data column, missing values last.
	 *
	 * @param column model column, 5 or more
	 */
	public void sortByData(final int column) {
		final int index = column - ITEM_COLUMNS.length;
		final int direction = (column == sortColumn) ? -1 : 1;
		sort(column, new Comparator<DataPlotLine>() {
			public int compare(DataPlotLine a, DataPlotLine b) {
				float valueA = a.getValue(index), valueB = b.getValue(index);
				if (Float.isNaN(valueA) || Float.isNaN(valueB)) {
					// reversed below for the descending order, so missing values stay last
					return direction * Boolean.compare(Float.isNaN(valueA), Float.isNaN(valueB));
				}
				return Float.compare(valueA, valueB);
			}
		});
	}

	/**
	 * Sorts ascending; a second request for the same column sorts descending.
	 */
	private void sort(int column, Comparator<DataPlotLine> comparator) {
		if (column == sortColumn) {
			comparator = comparator.reversed();
			sortColumn = -1;
		} else {
			sortColumn = column;
		}
		Arrays.sort(plotLines, comparator);
		fireTableDataChanged();
	}
}
