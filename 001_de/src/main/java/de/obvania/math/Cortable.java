package de.obvania.math;

import de.lanvevex.swing.mdi.MDIDocument;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A window with the correlation of one gene with every gene: gene, Pearson, Spearman and the
 * gene's information; a click on a column header sorts by it.
 */
public class Cortable extends MDIDocument {

	public Cortable(Object[][] rows) {
		JTable table = new JTable(new DefaultTableModel(rows, new String[] { "gene", "Pearson", "Spearman", "info" }) {
			public Class<?> getColumnClass(int column) {
				return column == 1 || column == 2 ? Double.class : String.class;
			}

			public boolean isCellEditable(int row, int column) {
				return false;
			}
		});
		table.setAutoCreateRowSorter(true);
		getContentPane().add(new JScrollPane(table));
		setTitle("Correlations");
		setResizable(true);
		setClosable(true);
		setMaximizable(true);
		setIconifiable(true);
		setSize(500, 400);
		setVisible(true);
	}

	public boolean closing() {
		return true;
	}
}
