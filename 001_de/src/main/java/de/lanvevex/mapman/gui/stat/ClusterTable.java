package de.lanvevex.mapman.gui.stat;

import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.mapman.gui.BinItemArraySelectionHandler;
import de.lanvevex.mapman.gui.BinItemArrayTransferHandler;
import de.lanvevex.mapman.gui.HyperLinkedToolTip;
import de.lanvevex.mapman.image.DataPlotLine;
import de.lanvevex.mapman.image.PlotLine;
import de.lanvevex.swing.InterActiveToolTipComponent;
import de.lanvevex.swing.InteractiveToolTip;
import de.lanvevex.swing.TypedFileChooser;
import de.lanvevex.swing.TypedFileFilter;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * JTable to display PlotLine Objects providing cluster experimentdata.
 *
 */
public class ClusterTable extends JTable implements BinItemArraySelectionHandler {
	/** model for data view */
	private DataPlotLineTableModel plotLineTableModel = new DataPlotLineTableModel();
	/** listener for plotLine selection by click on item of the table */
	private PlotLineSelectionListener plotLineTableListener;
	/** names of experiment conditions */
	private String names[];
	/** flag to avoid recursive selection events */
	private boolean lockSelectionEvents = false;
	/** flag to inhibit selection events while performing a drag operation. Prevents cleaning of selection on dragStart for multi-selection. */
	private boolean dragActive = true;
	/** dialog to select filename for data export */
	private TypedFileChooser fileChooser;
	/** auto generaded interactive tooltip display on mouse over */
	private InteractiveToolTip interactiveToolTip;
	/** interactivetooltip displays hyperlinks */
	private HyperLinkedToolTip hyperLinkedToolTip = new HyperLinkedToolTip();
	/** interactive tooltip displays html formated strings but hyperlilnks generate incons instead of links */
	private InterActiveToolTipComponent<String> simpleToolTip = InteractiveToolTip.createMinimumToolTip();

	/**
	 * Creates the standard ClusterTable with selection- and mouse-listener.
	 */
	public ClusterTable() {
		// Drag support hands selected rows to BinItemArrayTransferHandler; exportAsDrag below sets
		// dragActive so the selection listener stays quiet while a drag starts.
		super.setDragEnabled(true);
		super.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// interactive tooltip generation
		interactiveToolTip = new InteractiveToolTip(this, simpleToolTip, true);
		// The tooltip closes when the table loses focus, which is why mouseMoved asks for focus
		// before filling it.
		interactiveToolTip.setDisposeOnLostFocus(true); // remove tooltip on focus lost
		// transfer plotLines per drag
		super.setTransferHandler(new BinItemArrayTransferHandler() {
			@Override
			public void exportAsDrag(JComponent comp, InputEvent e, int action) {
				// Set before the drag starts so selection changes caused by the drag gesture are
				// not forwarded and a multi-row selection is kept.
				dragActive = true;
				super.exportAsDrag(comp, e, action);
			}
		});
		// make selectionEvents available as plotLineTableListener only !
		super.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Only settled, user-made selections reach plotLineTableListener: programmatic
				// changes hold lockSelectionEvents, and dragActive stays true from construction
				// until the first mouse press.
				if (e.getValueIsAdjusting() || lockSelectionEvents || dragActive) return; // ignore all event which are about to occur
				if (e.getFirstIndex() == -1) return;
				ListSelectionModel selectModel = (ListSelectionModel) e.getSource();
				if (!selectModel.isSelectionEmpty() && plotLineTableListener != null) {
					//  Find out which indexes are selected.
					int count = 0;
					// Two passes over min..max: the first counts the selected rows to size the
					// array, the second fills it. Gaps in the range are skipped by
					// isSelectedIndex, so rows 2 and 5 give an array of length 2.
					for (int i = selectModel.getMinSelectionIndex(); i <= selectModel.getMaxSelectionIndex(); i++) if (selectModel.isSelectedIndex(i)) count++;
					PlotLine selectedPlotLines[] = new PlotLine[count];
					count = 0;
					for (int i = selectModel.getMinSelectionIndex(); i <= selectModel.getMaxSelectionIndex(); i++) if (selectModel.isSelectedIndex(i)) selectedPlotLines[count++] = plotLineTableModel.getPlotLine(i);
					plotLineTableListener.plotLineSelected(selectedPlotLines); // fire event
				}
			}
		});
		// react on header click
		super.getTableHeader().setEnabled(true);
		super.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				JTableHeader h = (JTableHeader) e.getSource();
				TableColumnModel headerColumnModel = h.getColumnModel();
				int viewColumn = headerColumnModel.getColumnIndexAtX(e.getX());
				// Converted to the model index so sorting still follows the clicked column after
				// columns are reordered in the view.
				int column = headerColumnModel.getColumn(viewColumn).getModelIndex();
				// Column 0 sorts by bin, 2 by id, 5 and up by data; clicks on columns 1, 3 and 4
				// do nothing.
				if (column == 0) {
					plotLineTableModel.sortByBin();
				} else if (column == 2) {
					plotLineTableModel.sortById();
				} else if (column >= 5)
					plotLineTableModel.sortByData(column);
			}
		});
		// creat popup menu
		final TablePopupMenu popupMenu = new TablePopupMenu(this);
		// add mouse motion listener to create interactive tooltips
		super.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				int column = columnAtPoint(e.getPoint());
				// Outside any row, or on column 0, the tooltip is cleared with empty strings and
				// the simple component is restored.
				if (row < 0 || column <= 0) { // ...no tooltip on colum 0
					if (interactiveToolTip.getToolTipComponent() != simpleToolTip) interactiveToolTip.setToolTipComponent(simpleToolTip);
					simpleToolTip.setTip("", "");
					return;
				}
				if (!ClusterTable.this.hasFocus()) ClusterTable.this.requestFocusInWindow(); // first must gain focus to react on mouse motion
				String toolTipValue = plotLineTableModel.getValueAt(row, column).toString();
				// Column 4 is the only one shown with the hyperlinked tooltip; the component is
				// swapped only when it differs from the current one.
				if (column != 4) {
					// simpleToolTip is default
					if (interactiveToolTip.getToolTipComponent() != simpleToolTip) interactiveToolTip.setToolTipComponent(simpleToolTip);
					simpleToolTip.setTip(toolTipValue, "");
				} else {
					if (interactiveToolTip.getToolTipComponent() != hyperLinkedToolTip) interactiveToolTip.setToolTipComponent(hyperLinkedToolTip);
					hyperLinkedToolTip.setTip(toolTipValue, "");
				}
			}
		});
		super.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A press or release ends the drag guard, so selection events flow again.
				dragActive = false;
				super.mousePressed(e);
			};

			@Override
			public void mouseReleased(MouseEvent e) {
				dragActive = false;
				super.mouseReleased(e);
			};

			@Override
			public void mouseClicked(MouseEvent event) {
				if (event.isPopupTrigger() // is popup trigger on current hardware ?
						|| SwingUtilities.isRightMouseButton(event)) { // or right mouse button
					// rowAtPoint gives -1 when the click lies below the last row; setRow receives
					// that value as is.
					popupMenu.setRow(rowAtPoint(event.getPoint()));
					popupMenu.show(ClusterTable.this, event.getX(), event.getY());
					event.consume();
				}
			}
		});
	}

	/**
	 * @return an been displaying interactive hyperlinked informations
	 */
	@Override
	public JToolTip createToolTip() {
		// The same tooltip instance is returned on every call, so it keeps its component and
		// content between showings.
		return interactiveToolTip;
	}

	/**
	 * Locks selectionEvents from beeing fired if lock returns true
	 *
	 * @param lock true to set the lock, false to release it
	 * @return false if the lock is already set, otherwise true
	 */
	private synchronized boolean lockSelectionEvent(boolean lock) {
		// A second lock while one is held returns false and leaves the flag set, so callers must
		// bail out instead of changing the selection. Releasing an unset lock throws.
		if (lock)
			if (lockSelectionEvents) // selection allready locked ?
				return false; // return false if lock cannot be set
			else {
				lockSelectionEvents = true;
				return true;
			}
		if (!lockSelectionEvents) // check wether selection is locked
			throw new IllegalArgumentException("Unable to reset lock which is not set"); // this should never happen
		lockSelectionEvents = false;
		return true;
	}

	/**
	 * sets names of experimentconditions to provide column titles in the ClusterTable
	 *
	 * @param names column titles must equal number of plotline.getData().length
	 */
	public void setNames(String names[]) {
		// Only stored here; the names take effect at the next setClusterData call.
		this.names = names;
	}

	/**
	 * Registers a listener, which is notified if PlotLine(s) are selected
	 *
	 * @param clusterTableListener - PlotLine selection listener
	 */
	public void setPlotLineSelectionListener(PlotLineSelectionListener clusterTableListener) {
		plotLineTableListener = clusterTableListener;
	}

	/**
	 * sets ClusterData of plotLines to display in table
	 *
	 * @param plotLines array of plotlines corresponding to a cluster of plotlines
	 */
	public void setClusterData(DataPlotLine plotLines[]) {
		// Data and names go to the model before it is installed, then the structure event rebuilds
		// the columns, whose count follows the number of conditions.
		this.plotLineTableModel.setPlotLines(plotLines, names);
		super.setModel(this.plotLineTableModel);
		plotLineTableModel.fireTableStructureChanged();
		super.scrollRectToVisible(new Rectangle(0, 0)); // scroll to origin
	}

	/* (non-Javadoc)
	 * @see de.lanvevex.mapman.gui.BinItemArraySelectionHandler#getSelectedBinItems()
	 */
	public BinItemHash getSelectedBinItems() {
		ListSelectionModel selectModel = super.getSelectionModel();
		BinItemHash binItemHash = new BinItemHash(this);
		// With an empty selection min and max are both -1; isSelectedIndex(-1) is false, so an
		// empty hash is returned.
		for (int i = selectModel.getMinSelectionIndex(); i <= selectModel.getMaxSelectionIndex(); i++) {
			if (selectModel.isSelectedIndex(i)) {
				binItemHash.add(plotLineTableModel.getPlotLine(i).getMappedDataPointSet().getBinItem());
			}
		}
		return binItemHash;
	}

	/* (non-Javadoc)
	 * @see de.lanvevex.mapman.gui.BinItemArraySelectionHandler#putSelectedBinItems(de.lanvevex.mapman.data.BinItemHash)
	 */
	public void putSelectedBinItems(BinItemHash binItemHash) {
		// Returns without change while another programmatic selection holds the lock.
		if (!lockSelectionEvent(true)) return;
		try {
			ListSelectionModel selectModel = super.getSelectionModel();
			// Rebuilt from scratch under the lock, so plotLineTableListener is not told about
			// these changes.
			selectModel.clearSelection();
			for (int setIndex = 0; setIndex < plotLineTableModel.getRowCount(); setIndex++) {
				if (binItemHash.contains(plotLineTableModel.getPlotLine(setIndex).getMappedDataPointSet().getBinItem())) {
					selectModel.addSelectionInterval(setIndex, setIndex);
				}
			}
			// Scrolls to the first selected row; with no match the index is -1.
			super.scrollRectToVisible(super.getCellRect(selectModel.getMinSelectionIndex(), 0, true));
		} finally {
			lockSelectionEvent(false);
		}
	}

	/**
	 * export plotline data after format selection to file
	 */
	public void exportData() {
		// Created once and kept, so later exports reuse the same chooser.
		if (fileChooser == null) {
			fileChooser = new TypedFileChooser(
					TypedFileFilter.getFileFilter(new TypedFileFilter.FileType[] { TypedFileFilter.createFileType("xls", "MS Excel *.xls"), TypedFileFilter.createFileType("txt", "text file *.txt") })); // init file chooser
			fileChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
			fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		}
		try {
			// The lower-cased extension picks the format, so ".TXT" and ".txt" both work. Any
			// other name raises an exception that the catch below reports.
			if (fileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION) return; // get and process data file name
			File file = fileChooser.getSelectedFile();
			if (file.getName().toLowerCase().endsWith(".txt")) // export text file
				exportText(file);
			else if (file.getName().toLowerCase().endsWith(".xls")) // export excel file
				exportExcel(file);
			else
				throw new Exception("Unknown file type: '" + file.getName() + "'"); // unknown file type
			JOptionPane.showInternalMessageDialog(ClusterTable.this, "Exported data to '" + file.getName() + "'", "Export data to file", JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			// Export failures are shown to the user and not rethrown.
			ex.printStackTrace();
			JOptionPane.showInternalMessageDialog(ClusterTable.this, "Export data to file failed:\n" + ex.getMessage(), "Export data to file failed", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * @return clipboard text for selected areas
	 */
	public String getSelectedText() {
		StringBuffer buffer = new StringBuffer();
		// Tab-separated cells, one line per selected row; an empty selection yields an empty
		// string.
		for (int index : getSelectedRows()) {
			for (int column = 0; column < plotLineTableModel.getColumnCount(); column++) {
				if (column > 0) buffer.append("\t");
				buffer.append(plotLineTableModel.getValueAt(index, column).toString());
			}
			buffer.append("\n");
		}
		return buffer.toString();
	}

	/**
	 * Exports data to text file
	 *
	 * @param file ASCII file to store data to
	 * @throws Exception if data export fails
	 */
	public void exportText(File file) throws Exception {
		// open textfile
		FileWriter fileWriter = new FileWriter(file);
		try {
			for (int column = 0; column < plotLineTableModel.getColumnCount(); column++) {
				fileWriter.write(plotLineTableModel.getColumnName(column));
				// Tab between columns and a newline after the last, so each row is one line.
				fileWriter.write(column < (plotLineTableModel.getColumnCount() - 1) ? "\t" : "\n");
			}
			// write content
			for (int index = 0; index < plotLineTableModel.getRowCount(); index++) {
				for (int column = 0; column < plotLineTableModel.getColumnCount(); column++) {
					fileWriter.write(plotLineTableModel.getValueAt(index, column).toString());
					fileWriter.write(column < (plotLineTableModel.getColumnCount() - 1) ? "\t" : "\n");
				}
			}
		} finally {
			fileWriter.close(); // close text file
		}
	}

	/**
	 * Exports data to excel file
	 *
	 * @param file Excel file to export data to
	 * @throws Exception on export failure
	 */
	public void exportExcel(File file) throws Exception {
		// Open a new workbook, specifying the name of the file to write to
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		try {
			// create wirte sheet named "MapManExport"
			WritableSheet sheet = workbook.createSheet("MapManExport", 0);
			for (int column = 0; column < plotLineTableModel.getColumnCount(); column++) {
				sheet.addCell(new Label(column, 0, plotLineTableModel.getColumnName(column))); // add strings to columnheader
			}
			// write content
			for (int index = 0; index < plotLineTableModel.getRowCount(); index++) {
				for (int column = 0; column < plotLineTableModel.getColumnCount(); column++) {
					// STRING columns become text cells; all others are parsed to double from their
					// text, and a non-numeric value throws NumberFormatException.
					if (plotLineTableModel.getColumnType(column) == DataPlotLineTableModel.TYPE.STRING) {
						// Data rows start at index 1 because row 0 holds the column names.
						sheet.addCell(new Label(column, index + 1, plotLineTableModel.getValueAt(index, column).toString()));
					} else {
						sheet.addCell(new jxl.write.Number(column, index + 1, Double.parseDouble(plotLineTableModel.getValueAt(index, column).toString())));
					}
				}
			}
			// Nothing reaches the file before write(); close() completes it.
			workbook.write(); // write and close file
		} finally {
			workbook.close();
		}
	}

	/**
	 * selection of plotlines from the list can be triggered from other clients and selected therefore
	 *
	 * @param selectedPlotLines plotlines to select, ignored if null
	 */
	public void selectMappedDataPointSets(PlotLine selectedPlotLines[]) {
		// A null array leaves the current selection unchanged.
		if (selectedPlotLines == null) return;
		if (!lockSelectionEvent(true)) return;
		try {
			ListSelectionModel selectModel = super.getSelectionModel();
			selectModel.clearSelection();
			for (int selectedIndex = 0; selectedIndex < selectedPlotLines.length; selectedIndex++) {
				int index = plotLineTableModel.getIndexOfPlotLine(selectedPlotLines[selectedIndex]);
				// Plot lines not present in the table give -1 and are skipped.
				if (index > -1) selectModel.addSelectionInterval(index, index);
			}
		} finally {
			lockSelectionEvent(false);
		}
	}
}
