/*
 * Shows one analysis as a heat map drawn by a GraphIO, and adds the File and View actions around
 * it. A document is filled in one of three ways: from a DataPacket computed elsewhere, from a
 * saved analysis file, or from a sub-tree cut out of another document. The View menu and the
 * Options dialog write straight into the GraphIO's settings and then repaint or resize it. Save,
 * load and sub-tree windows go through files written and read by the same GraphIO. New documents
 * go to the project listener when there is one, otherwise to the enclosing MDI desktop.
 */
package de.obvania.view.gui;

import de.obvania.view.data.GraphIO;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.project.ProjectListener;
import de.lanvevex.mapman.image.FixedColorModel;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.TypedFileChooser;
import de.lanvevex.swing.TypedFileFilter;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.mdi.MDIFrame;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * A window showing an analysis as a heat map ({@link GraphIO}): from an analysis result, from a
 * saved analysis, or empty. Its File items save the analysis and export the picture; its View
 * menu sets how the heat map is drawn. New windows it opens (a sub-tree) are handed to its
 * project listener.
 */
public class PageManDocument extends MDIDocument {

	/**
	 * Protected so that subclasses can read a data file into the heat map right after
	 * construction.
	 */
	protected GraphIO graphIO;
	/**
	 * Null when the no-argument constructor is used; respawn then adds the sub-tree window to the
	 * desktop itself.
	 */
	private ProjectListener projectListener;
	/**
	 * One chooser is shared by load and save, so each dialog opens in the folder the other one
	 * last used.
	 */
	private JFileChooser fileChooser = new JFileChooser();

	/**
	 * An empty heat map.
	 */
	public PageManDocument() {
		this((ProjectListener) null);
	}

	public PageManDocument(ProjectListener projectListener) {
		this.projectListener = projectListener;
		graphIO = new GraphIO(this);
		// Tree drawing starts switched on, which matches the View menu's Tree check box being
		// created as selected.
		graphIO.setModel(FixedColorModel.BlueRed);
		graphIO.setTree(true);
		getContentPane().add(new JScrollPane(graphIO));
		setTitle("Analysis");
		setResizable(true);
		setClosable(true);
		setMaximizable(true);
		setIconifiable(true);
		setSize(700, 500);
		initMenus();
	}

	/**
	 * The heat map of an analysis result; a null result gives an empty one.
	 */
	public PageManDocument(DataPacket dataPacket, ProjectListener projectListener) {
		// Builds the empty, fully menued document first; the packet's values are then poured into
		// its GraphIO.
		this(projectListener);
		if (dataPacket != null) {
			// The packet says whether its table holds p-values or plain values, and that choice
			// decides which GraphIO input method reads it.
			if (dataPacket.isPVal()) {
				graphIO.inputPValues(dataPacket.getNames(), dataPacket.getStatsConf(), dataPacket.getPvalThres(), dataPacket.getDtable());
			} else {
				graphIO.inputFloatValues(dataPacket.getNames(), dataPacket.getStatsConf(), dataPacket.getPvalThres(), dataPacket.getDtable());
			}
			setTitle("Analysis: " + dataPacket.getStatsConf().getSummaryMethod().getText());
		}
	}

	private void initMenus() {
		JMenuItem save = new JMenuItem("Save analysis");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		addFileMenuItem(save);
		JMenuItem export = new JMenuItem("Export image");
		export.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exportImage();
			}
		});
		addFileMenuItem(export);

		JButton saveBtn = new JButton(IconProvider.Save.getIcon());
		saveBtn.setToolTipText("save analysis");
		// Reuses the single listener that was just added to the menu item, so the button and the
		// menu entry run the same save.
		saveBtn.addActionListener(save.getActionListeners()[0]);
		addJButton(saveBtn);
		JButton exportBtn = new JButton(IconProvider.SaveAsImage.getIcon());
		exportBtn.setToolTipText("export image");
		exportBtn.addActionListener(export.getActionListeners()[0]);
		addJButton(exportBtn);

		JMenu view = new JMenu("View");
		final JCheckBoxMenuItem tree = new JCheckBoxMenuItem("Tree", true);
		tree.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				graphIO.setTree(tree.isSelected());
				graphIO.repaint();
			}
		});
		view.add(tree);
		final JCheckBoxMenuItem grid = new JCheckBoxMenuItem("Grid", false);
		grid.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Sets the field directly and repaints, because no setter call here does both.
				graphIO.showGrid = grid.isSelected();
				graphIO.repaint();
			}
		});
		view.add(grid);
		final JCheckBoxMenuItem lock = new JCheckBoxMenuItem("Move annotations sideways only", true);
		lock.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				graphIO.arrowLock = lock.isSelected();
			}
		});
		view.add(lock);
		JMenuItem options = new JMenuItem("Options...");
		options.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				options();
			}
		});
		view.add(options);
		addJMenu(view);
	}

	/**
	 * Asks for the block sizes, colour scaling, colours, border and font size of the heat map.
	 */
	private void options() {
		JTextField width = new JTextField(Integer.toString(graphIO.getXSize()));
		JTextField height = new JTextField(Integer.toString(graphIO.getYSize()));
		JTextField scaling = new JTextField(Float.toString(graphIO.getScaling()));
		JComboBox<FixedColorModel> model = new JComboBox<FixedColorModel>(FixedColorModel.values());
		model.setSelectedItem(graphIO.getModel());
		JTextField border = new JTextField(Integer.toString(graphIO.getBorderSize()));
		JTextField font = new JTextField(Integer.toString(graphIO.getFontSize()));
		JPanel panel = new JPanel(new GridLayout(0, 2));
		panel.add(new JLabel("block width"));
		panel.add(width);
		panel.add(new JLabel("block height"));
		panel.add(height);
		panel.add(new JLabel("colour scaling"));
		panel.add(scaling);
		panel.add(new JLabel("colours"));
		panel.add(model);
		panel.add(new JLabel("border"));
		panel.add(border);
		panel.add(new JLabel("annotation font size"));
		panel.add(font);
		// Cancel or closing the dialog leaves every setting as it was.
		if (JOptionPane.showConfirmDialog(this, panel, "Options", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return;
		}
		// The setters run in order and a bad number stops the rest. Example: width 12 with height
		// "abc" sets the width but leaves height, scaling, colours, border and font unchanged.
		try {
			graphIO.setXSize(Integer.parseInt(width.getText().trim()));
			graphIO.setYSize(Integer.parseInt(height.getText().trim()));
			graphIO.setScaling(Float.parseFloat(scaling.getText().trim()));
			graphIO.setModel((FixedColorModel) model.getSelectedItem());
			graphIO.setBorderSize(Integer.parseInt(border.getText().trim()));
			graphIO.setFontSize(Integer.parseInt(font.getText().trim()));
		} catch (NumberFormatException e) {
			OptionPane.showMessageDialog(this, "Not a number: " + e.getMessage(), "Options", JOptionPane.ERROR_MESSAGE);
		}
		// Runs even after a parse error, so the values already applied still take effect on the
		// canvas size.
		graphIO.updateCanvasSize();
	}

	/**
	 * Asks for a saved analysis and shows it.
	 */
	public void load() {
		fileChooser.setDialogTitle("Load a previous analysis");
		if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = fileChooser.getSelectedFile();
		try {
			// A failed read leaves the old title; the repaint below runs in either case.
			graphIO.readFile(file);
			setTitle(file.getName());
		} catch (Exception e) {
			e.printStackTrace();
			OptionPane.showMessageDialog(this, "Could not load " + file.getName() + ":\n" + e.getMessage(), "Load analysis", JOptionPane.ERROR_MESSAGE);
		}
		graphIO.repaint();
	}

	private void save() {
		fileChooser.setDialogTitle("Save analysis");
		if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = fileChooser.getSelectedFile();
		try {
			graphIO.saveFile(file);
			// The title becomes the file name only after a successful save.
			setTitle(file.getName());
		} catch (Exception e) {
			e.printStackTrace();
			OptionPane.showMessageDialog(this, "Could not save " + file.getName() + ":\n" + e.getMessage(), "Save analysis", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void exportImage() {
		// Offers one file type for each image type known to TypedFileFilter, in the order of its
		// enum.
		TypedFileFilter.FileType[] types = new TypedFileFilter.FileType[TypedFileFilter.TYPE.values().length];
		for (int i = 0; i < types.length; i++) {
			types[i] = TypedFileFilter.createFileType(TypedFileFilter.TYPE.values()[i].getSuffix(), TypedFileFilter.TYPE.values()[i].getDescription());
		}
		TypedFileChooser chooser = new TypedFileChooser(TypedFileFilter.getFileFilter(types));
		chooser.setDialogTitle("Export image (the file name's ending gives the format)");
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		try {
			graphIO.export(chooser.getSelectedFile());
		} catch (Exception e) {
			// export reports its own failures
		}
	}

	/**
	 * Runs the analysis chosen in the options dialog on more data and adds its columns.
	 */
	public void addDataProvider(Vector<DataProvider> dataProviders, MappingProvider mappingProvider) {
		StatsConf statsConf = new StatsConf();
		new StatsPanelConfDialog(statsConf).setVisible(true);
		// The compute call is given this document as its owner. A null result leaves the heat map
		// unchanged.
		DataPacket dataPacket = new AnalysisTrail(this).compute(dataProviders, mappingProvider, statsConf);
		if (dataPacket == null) {
			return;
		}
		// Adds one column per result name; names[j] is paired with row j of the data table.
		for (int j = 0; j < dataPacket.getNames().length; j++) {
			graphIO.addExperimentData(dataPacket.getNames()[j], dataPacket.getDtable()[j], dataPacket.getStatsConf(), dataPacket.getPvalThres(), dataPacket.isPVal());
		}
	}

	/**
	 * Opens the bin's sub-tree of this heat map, as it is now, in a new window.
	 */
	public void respawn(String binCode) {
		try {
			// The current state goes through a temporary save file, so the sub-tree shows any
			// unsaved changes.
			File file = File.createTempFile("subtree", ".txt");
			graphIO.saveFile(file);
			// Marks the temp file and its two companions, the same name plus .NOD and .DON, for
			// deletion when the JVM exits.
			for (String suffix : new String[] { "", ".NOD", ".DON" }) {
				new File(file.getPath() + suffix).deleteOnExit();
			}
			// The new window shares this document's project listener, so its own sub-trees are
			// handed on the same way.
			PageManDocument document = new PageManDocument(projectListener);
			// Reads back only the part of the saved map under the given bin code.
			document.graphIO.readFile(file, binCode);
			document.setTitle(getTitle() + ": " + binCode);
			if (projectListener != null) {
				projectListener.showDocument(document);
			} else {
				((MDIFrame) getDesktopPane()).add(document);
			}
		} catch (Exception e) {
			e.printStackTrace();
			OptionPane.showMessageDialog(this, "Could not show " + binCode + ":\n" + e.getMessage(), "Sub-tree", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Asks whether to save unsaved changes.
	 */
	public boolean closing() {
		// exitOK reports that nothing needs saving, so the window may close without asking.
		if (graphIO.exitOK()) {
			return true;
		}
		switch (JOptionPane.showConfirmDialog(this, "Save changes of " + getTitle() + " ?", "save?", JOptionPane.YES_NO_CANCEL_OPTION)) {
			case JOptionPane.YES_OPTION:
				save();
				// Asks exitOK again, so a cancelled or failed save keeps the window open.
				return graphIO.exitOK();
			case JOptionPane.NO_OPTION:
				return true;
			// Cancel, or closing the dialog, keeps the document open.
			default:
				return false;
		}
	}
}
