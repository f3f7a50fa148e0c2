package de.lanvevex.mapman.gui.stat;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Right-click menu of a {@link ClusterTable}: copy the selected rows, or export the table.
 */
public class TablePopupMenu extends JPopupMenu {

	private final ClusterTable clusterTable;

	private final JMenuItem copyItem = new JMenuItem("Copy");

	public TablePopupMenu(ClusterTable table) {
		this.clusterTable = table;
		copyItem.setToolTipText("copy the selected rows as tab separated text");
		copyItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
						new StringSelection(clusterTable.getSelectedText()), null);
			}
		});
		super.add(copyItem);
		JMenuItem exportItem = new JMenuItem("Export data...");
		exportItem.setToolTipText("save the table as .xls or .txt file");
		exportItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				clusterTable.exportData();
			}
		});
		super.add(exportItem);
	}

	/**
	 * Sets the row clicked on: it is selected unless it already belongs to the selection.
	 *
	 * @param row table row, -1 for none
	 */
	public void setRow(int row) {
		if (row >= 0 && !clusterTable.isRowSelected(row)) {
			clusterTable.setRowSelectionInterval(row, row);
		}
		copyItem.setEnabled(clusterTable.getSelectedRowCount() > 0);
	}
}
