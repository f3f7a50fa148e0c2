/*
 * Builds and runs the main application window: the constructor picks a look and feel, attaches a
 * log file handler, warns about old Java runtimes and then lays out the frame, with the project
 * tree on the left and an MDI desktop on the right. The menu bar and toolbar hold fixed entries
 * plus the active document's own menus, file items and buttons, and are rebuilt each time the MDI
 * frame reports a document gaining or losing focus. As a project listener, the frame passes data
 * providers selected in the tree to the active document in a way that depends on its type, and
 * forwards activity messages to the status bar. Closing asks the MDI frame first, may ask the
 * user, then stores the project tree and ends the process.
 */
package de.lanvevex.mapman;

import de.obvania.view.gui.PageManDocument;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.gui.ImageAnnotatorHelp;
import de.lanvevex.mapman.gui.License;
import de.lanvevex.mapman.gui.StatusBar;
import de.lanvevex.mapman.gui.chromosomebrowser.ChromosomeBrowser;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.map.MapDocument;
import de.lanvevex.mapman.gui.pathway.PathwayDocument;
import de.lanvevex.mapman.gui.project.MappingContainer;
import de.lanvevex.mapman.gui.project.ProjectListener;
import de.lanvevex.mapman.gui.project.ProjectPreferences;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.mapman.gui.workflow.WorkflowPanel;
import de.lanvevex.swing.MemoryMonitor;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.ToolbarLayout;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.mdi.MDIFrame;
import de.lanvevex.swing.mdi.MDIListener;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Stardard view of mapman gui.
 * 
 */
public class ImageAnnotator extends JFrame implements
		ProjectListener, MDIListener {

	/**
	 * Shown in the window title and in the About dialog.
	 */
	public static final String VERSION = "3.5.0BETA";

	/**
	 * Built from the user's home directory and the platform separator; handed to the ProjectTree,
	 * which loads from it at startup and stores to it on exit.
	 */
	public static final String CONFIGURATION = System.getProperty("user.home")
			+ System.getProperty("file.separator")
			+ ".ImageAnnotator.xml";

	/**
	 * Log path in the user's home directory, used by the FileHandler added in the constructor.
	 */
	public static final String LOGFILE = System.getProperty("user.home")
			+ System.getProperty("file.separator")
			+ ".ImageAnnotator.log";

	/**
	 * 8 * 1024 * 1024 = 8388608 bytes, the size limit per log file; with a file count of 2 the
	 * handler keeps at most two such files.
	 */
	public static final int LOGFILE_SIZE = 8 * 1024 * 1024; // 8mb

	/**
	 * Shared logger; the constructor adds the file handler and keeps parent handlers, so records
	 * also reach the handlers above it.
	 */
	public static final Logger logger = Logger.getLogger("de.lanvevex.mapman");

	// areas
	private ProjectTree projectTree;

	/**
	 * Created once in initComponents and shown again each time the License menu item is chosen.
	 */
	private License license;

	/**
	 * Desktop holding the documents; its active document decides which extra menus and buttons
	 * appear and where selected data providers go.
	 */
	private MDIFrame mdiFrame;

	private StatusBar statusBar;

	// menu
	private JMenuBar menuBar;

	/**
	 * Holds six fixed entries (new, open, separator, preferences, separator, exit), and
	 * fixFileMenus relies on that count.
	 */
	private JMenu fileMenu;

	/**
	 * Removed and re-added at the far right each time layoutMenus runs.
	 */
	private JMenu helpMenu;

	// toolbar
	private JToolBar toolBar;

	/**
	 * Always the first toolbar button after each rebuild.
	 */
	private JButton openBtn;

	/**
	 * Always the last toolbar button, after a separator.
	 */
	private JButton helpBtn;

	/**
	 * Created only after the frame is visible and the project tree is loaded; the new-analysis
	 * menu items switch its workflow.
	 */
	private WorkflowPanel workflowPanel;

	// preload all icons
	static {
		// Calls getIcon on every IconProvider constant once, when the class is loaded.
		for (IconProvider icon : IconProvider.values()) {
			icon.getIcon();
		}
	}

	/**
	 * Creates new ImageAnnotator
	 */
	public ImageAnnotator() {
		// Remembered so it can be put back if installing the system look and feel fails.
		LookAndFeel lf = UIManager.getLookAndFeel();
		try {
			String lfName = UIManager.getSystemLookAndFeelClassName();
			System.out.println("system lf: " + lfName);
			// The system look and feel is used only if its class name contains "wind", "mac" or
			// "apple" in any case; otherwise the current one stays.
			if (lfName.toLowerCase().contains("wind")) {
				UIManager.setLookAndFeel(lfName);
			} else {
				if (lfName.toLowerCase().contains("mac")) {
					UIManager.setLookAndFeel(lfName);
				} else {
					if (lfName.toLowerCase().contains("apple")) {
						UIManager.setLookAndFeel(lfName);
					}
				}
			}
		} catch (Exception ex) {
			// On failure the look and feel saved above is restored, and a second failure is only
			// printed.
			ex.printStackTrace();
			try {
				UIManager.setLookAndFeel(lf);
			} catch (Exception lfex) {
				lfex.printStackTrace();
			}
		}
		try {
			// Appends to the existing log, rotating over two files of LOGFILE_SIZE; if the file
			// cannot be opened the error is printed and startup goes on without file logging.
			logger.addHandler(new FileHandler(LOGFILE, LOGFILE_SIZE, 2, true));
			logger.setLevel(Level.ALL);
			logger.setUseParentHandlers(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Runs before the frame is built, so the warning dialog has a frame that is not yet shown
		// as its parent.
		checkVersion();
		initComponents();
	}

	/**
	 * Builds menus, toolbar and panels and shows the frame.
	 */
	private void initComponents() {
		license = new License();

		// main frame
		setTitle("MapMan " + VERSION);
		// Every window close goes through exitFormActionPerformed, which decides whether the
		// process ends.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				exitFormActionPerformed();
			}
		});

		// project initialization
		projectTree = new ProjectTree(new File(
				ImageAnnotator.CONFIGURATION));

		// menu
		initMenuBar();

		// toolbar
		openBtn = new JButton(IconProvider.FolderOpen.getIcon());
		openBtn.setToolTipText("add data");

		openBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The toolbar open button adds data through the project tree.
				projectTree.addData();
			}
		});

		helpBtn = new JButton(IconProvider.Information.getIcon());
		helpBtn.setToolTipText("help");

		helpBtn.setHorizontalTextPosition(SwingConstants.RIGHT);
		helpBtn.setHorizontalAlignment(SwingConstants.RIGHT);

		helpBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				helpActionPerformed();
			}
		});

		toolBar = new JToolBar();
		toolBar.setLayout(new ToolbarLayout(FlowLayout.LEADING));
		toolBar.setRollover(true);
		toolBar.setFloatable(false);
		// Toolbar contents are left empty here and filled by layoutMenus.
		super.getContentPane().add(toolBar, BorderLayout.NORTH);

		// mdi frame
		mdiFrame = new MDIFrame();
		// Registers this frame for the focus callbacks that rebuild menus. The menu bar, toolbar
		// and MDI frame must all exist before layoutMenus is first called just below.
		mdiFrame.addMDIListener(this);

		// layout menus
		layoutMenus();

		// left and right panel
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				false);
		splitPane.setOneTouchExpandable(true);
		// Project panel starts 200 pixels wide and can be collapsed with the one-touch arrows.
		splitPane.setDividerLocation(200);

		statusBar = new StatusBar();

		JPanel projectPanel = new JPanel();
		projectPanel.setLayout(new BorderLayout());

		projectPanel.add(new JScrollPane(projectTree),
				BorderLayout.CENTER);
		JPanel lowerPanel = new JPanel();
		lowerPanel.setLayout(new BorderLayout());
		lowerPanel.add(statusBar, BorderLayout.SOUTH);
		// Memory monitor sits above the status bar, below the project tree.
		lowerPanel.add(new MemoryMonitor(), BorderLayout.NORTH);
		projectPanel.add(lowerPanel, BorderLayout.SOUTH);
		splitPane.setLeftComponent(projectPanel);

		splitPane.setRightComponent(mdiFrame);

		getContentPane().add(splitPane, BorderLayout.CENTER);

		setJMenuBar(menuBar);

		super.setIconImage(IconProvider.App.getIcon().getImage());

		super.validate();
		super.pack();
		// pack is followed by a fixed size of 1024 by 760, which replaces the packed size.
		super.setSize(1024, 760);
		// Shown before the configuration is loaded, so a load error dialog has a visible parent.
		super.setVisible(true);
		
		// Loads the configuration before the workflow panel, which is built from the project tree.
		initProjectTree();
		this.workflowPanel = new WorkflowPanel(this.projectTree);
		// The workflow panel is added as an MDI document and opens on the overview workflow.
		this.mdiFrame.add(this.workflowPanel);
		this.workflowPanel.activate(WorkflowPanel.WORKFLOW.OVERVIEW);
		try {
			// Maximizing can fail; the exception is only printed and the panel stays at its
			// default size.
			this.workflowPanel.setMaximum(true);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		projectTree.validate();

	}

	/**
	 * Builds the initial menu bar; layoutMenus later rebuilds it in the same order with document
	 * menus added.
	 */
	private void initMenuBar() {
		menuBar = new JMenuBar();

		fileMenu = new JMenu();
		fileMenu.setText("File");
		fileMenu.setToolTipText("file menu");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		menuBar.add(fileMenu);

		// new

		JMenu newMenu = new JMenu();
		newMenu.setText("new");
		newMenu.setMnemonic(KeyEvent.VK_N);
		newMenu.setToolTipText("choose new type of analysis to open");
		// Each new-analysis entry has an Alt accelerator and switches the workflow panel to the
		// matching workflow.
		newMenu.add(this.newMenuItem("Pathway analysis",
				"Open new Pathway View.", KeyStroke.getKeyStroke(KeyEvent.VK_P,
						ActionEvent.ALT_MASK), KeyEvent.VK_P,
				new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						workflowPanel
								.activate(WorkflowPanel.WORKFLOW.PATHWAY);
					}
				}));

		newMenu.add(this.newMenuItem("PageMan analysis",
				"Open new PageMan analysis.", KeyStroke.getKeyStroke(
						KeyEvent.VK_A, ActionEvent.ALT_MASK), KeyEvent.VK_A,
				new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						workflowPanel.activate(WorkflowPanel.WORKFLOW.PAGEMAN);
					}
				}));

		newMenu.add(this.newMenuItem("Cluster analysis",
				"Open new cluster View.", KeyStroke.getKeyStroke(
						KeyEvent.VK_C, ActionEvent.ALT_MASK), KeyEvent.VK_C,
				new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						workflowPanel.activate(WorkflowPanel.WORKFLOW.CLUSTER);
					}
				}));

		newMenu.add(this.newMenuItem("Map analysis", "Open new Map View.",
				KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.ALT_MASK),
				KeyEvent.VK_M, new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						workflowPanel.activate(WorkflowPanel.WORKFLOW.MAP);
					}
				}));

		newMenu.add(this.newMenuItem("Venn diagram", "Open new venn diagram.",
				KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.ALT_MASK),
				KeyEvent.VK_V, new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						workflowPanel.activate(WorkflowPanel.WORKFLOW.VENN);
					}
				}));
		fileMenu.add(newMenu);

		// open
		JMenu openMenu = new JMenu();
		openMenu.setText("open");
		openMenu.setMnemonic(KeyEvent.VK_O);
		openMenu.setToolTipText("reopen analysis files");
		// No accelerator here, so newMenuItem skips setAccelerator.
		openMenu.add(this.newMenuItem("PageMan analysis",
				"Reopen saved PageMan analysis.", null, KeyEvent.VK_P,
				new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						projectTree.reopenPageMan();
					}
				}));
		fileMenu.add(openMenu);
		fileMenu.addSeparator();

		// preferences
		fileMenu.add(this.newMenuItem("preferences",
				"Change general preferences!", null, KeyEvent.VK_P,
				new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						new ProjectPreferences(projectTree).setVisible(true);
					}
				}));
		fileMenu.addSeparator();

		// exit
		fileMenu.add(this.newMenuItem("exit", "Exit application.", KeyStroke
				.getKeyStroke(KeyEvent.VK_X, ActionEvent.ALT_MASK),
				KeyEvent.VK_X, new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						exitFormActionPerformed();
					}
				}));

		// Horizontal glue pushes the Help menu to the right edge.
		menuBar.add(Box.createHorizontalGlue());

		// help menu
		helpMenu = new JMenu();
		helpMenu.setText("Help");
		helpMenu.setMnemonic(KeyEvent.VK_H);
		menuBar.add(helpMenu);

		// contents
		JMenuItem contentsMenuItem = new JMenuItem();
		contentsMenuItem.setText("Help");
		contentsMenuItem.setMnemonic(KeyEvent.VK_H);
		contentsMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				helpActionPerformed();
			}
		});
		helpMenu.add(contentsMenuItem);

		// about
		JMenuItem aboutMenuItem = new JMenuItem();
		aboutMenuItem.setText("About");
		aboutMenuItem.setMnemonic(KeyEvent.VK_A);
		aboutMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				aboutMenuItemActionPerformed();
			}
		});
		helpMenu.add(aboutMenuItem);

		// license
		JMenuItem licenseMenuItem = new JMenuItem();
		licenseMenuItem.setText("License");
		licenseMenuItem.setMnemonic(KeyEvent.VK_L);
		licenseMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				licenseMenuItemActionPerformed();
			}
		});
		helpMenu.add(licenseMenuItem);
	}

	/**
	 * Creates a menu item.
	 * 
	 * @param text
	 *            java.lang.String
	 * @param toolTip
	 *            java.lang.String
	 * @param accelerator
	 *            javax.swing.KeyStroke, may be null
	 * @param mnemonic
	 *            int, 0 for none
	 */
	private JMenuItem newMenuItem(String text, String toolTip,
			KeyStroke accelerator, int mnemonic, ActionListener actionListener) {
		// A null accelerator or a mnemonic of 0 leaves that property unset.
		JMenuItem menuItem = new JMenuItem();
		menuItem.setText(text);
		menuItem.setToolTipText(toolTip);
		if (accelerator != null) {
			menuItem.setAccelerator(accelerator);
		}
		if (mnemonic != 0) {
			menuItem.setMnemonic(mnemonic);
		}
		menuItem.addActionListener(actionListener);
		return menuItem;
	}

	/**
	 * Warns if the java runtime is older than 1.5.
	 */
	private void checkVersion() {
		// Examples: "1.4.2" gives dots at 1 and 3 and sub-version 4, which is below 5 and shows
		// the warning; "1.8.0_292" gives 8 and no warning; "17.0.1" does not start with "1." and
		// returns at once; "1.5" has no second dot and returns.
		String version = System.getProperty("java.version");
		// only the old "1.x.y" scheme can denote a version below 1.5
		int firstDot = version.indexOf('.');
		int secondDot = version.indexOf('.', firstDot + 1);
		if (!version.startsWith("1.") || secondDot < 0) {
			return;
		}
		int subVersion = new Integer(version.substring(firstDot + 1,
				secondDot));
		if (subVersion < 5) {
			OptionPane.showMessageDialog(
					this, "The java version needs to be at least java 1.5! \n "
							+ "It seems you are using '" + version + "'\n "
							+ "Pathways will not come up!",
					"Java Version Incompatibility?",
					JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Document changes focus.
	 * 
	 * @param document
	 */
	public void documentActivated(MDIDocument document) {
		// Focus changes of any document rebuild menus and toolbar for the new active document.
		layoutMenus();
	}

	/**
	 * documents loses focus.
	 * 
	 * @param document
	 * 
	 */
	public void documentDeactivated(MDIDocument document) {
		// Also rebuilt on deactivation, so a closed or unfocused document's menus disappear.
		layoutMenus();
	}

	/**
	 * Inserts the file menu items of the active document into the file menu.
	 */
	private void fixFileMenus() {
		// Document items and their separator always sit from index 3 on, so removing index 3 until
		// six entries remain restores the base menu; for example two document items plus a
		// separator make nine entries and need three removals.
		while (fileMenu.getItemCount() > 6) {
			fileMenu.remove(3);
		}
		if (mdiFrame.getActiveDocument() == null) {
			return;
		}
		Vector<JMenuItem> fileMenuItems = mdiFrame.getActiveDocument()
				.getFileMenuItems();
		if ((fileMenuItems != null) && (fileMenuItems.size() > 0)) {
			// The separator goes in first at index 3 and items are inserted at 3 in reverse order,
			// so items A, B end up as A, B, separator, just before preferences.
			fileMenu.insertSeparator(3);
			for (int index = fileMenuItems.size() - 1; index >= 0; index--) {
				fileMenu.insert(fileMenuItems.elementAt(index), 3);
			}
		}
	}

	/**
	 * Rebuilds menu bar and toolbar for the active document.
	 */
	private void layoutMenus() {
		// Rebuilds the menu bar from scratch: file menu, document menus, window menu, glue, help.
		menuBar.removeAll();
		fixFileMenus();
		menuBar.add(fileMenu);
		if (mdiFrame.getActiveDocument() != null) {
			JMenu[] menus = mdiFrame.getActiveDocument()
					.getJMenus();
			for (int index = 0; index < menus.length; index++) {
				menuBar.add(menus[index]);
			}
		}
		menuBar.add(mdiFrame.getWindowMenu());
		menuBar.add(Box.createHorizontalGlue());
		menuBar.add(helpMenu);
		// toolbar
		toolBar.removeAll();
		toolBar.add(openBtn);
		if (mdiFrame.getActiveDocument() != null) {
			JComponent[] buttons = mdiFrame.getActiveDocument()
					.getJButtons();
			for (int index = 0; index < buttons.length; index++) {
				toolBar.add(buttons[index]);
			}
		}
		toolBar.addSeparator();
		toolBar.add(helpBtn);
		// Repaints so the rebuilt menu bar and toolbar show at once.
		repaint();
	}

	/**
	 * Shows given document in the mdi frame.
	 * 
	 * @param document
	 * 
	 */
	public void showDocument(MDIDocument document) {
		// A null document is ignored.
		if (document != null) {
			mdiFrame.add(document);
		}
	}

	/**
	 * Signal that given dataproviders have been selected by project tree.
	 * 
	 * @param dataProvider
	 * 
	 */

	public void dataProviderActive(final Vector<DataProvider> dataProvider) {
		try {
			// Does nothing without an active document or with a null or empty provider list.
			if ((mdiFrame.getActiveDocument() == null) || (dataProvider == null)
					|| (dataProvider.size() < 1)) {
				return;
			}
			// Pathway, map and chromosome documents get the providers through setDataProvider;
			// PageMan documents add them with a mapping the user chooses; any other document type
			// ignores them.
			if (mdiFrame.getActiveDocument() instanceof PathwayDocument) {
				((PathwayDocument) mdiFrame.getActiveDocument())
						.setDataProvider(dataProvider);
			} else {
				if (mdiFrame.getActiveDocument() instanceof MapDocument) {
					((MapDocument) mdiFrame.getActiveDocument())
							.setDataProvider(dataProvider);
				} else {
					if (mdiFrame.getActiveDocument() instanceof ChromosomeBrowser) {
						((ChromosomeBrowser) mdiFrame.getActiveDocument())
								.setDataProvider(dataProvider);
					} else if (mdiFrame.getActiveDocument() instanceof PageManDocument) {
						MappingContainer mappingContainer = this.projectTree
								.chooseMapping("");
						// A null mapping from chooseMapping leaves the PageMan document unchanged.
						if (mappingContainer != null) {
							((PageManDocument) mdiFrame.getActiveDocument())
									.addDataProvider(dataProvider,
											mappingContainer.getMappingProvider());
						}
					}
				}
			}
		} catch (Exception exception) {
			// Any failure while handing data over is logged at INFO and shown to the user instead
			// of being thrown.
			logger.log(Level.INFO, "data loading failed", exception);
			OptionPane.showMessageDialog(
					this, "Error showing data:\n" + exception.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Notify view that mappings have been changed.
	 */
	public void MappingsChanged() {
	}

	/**
	 * Show a node has been changed in appearance.
	 * 
	 * @param node
	 */
	public void nodeChanged(DefaultNode node) {
	}

	/**
	 * Starts the activity display in the status bar.
	 * 
	 * @param message
	 *            java.lang.String
	 */
	public void startActivity(String message) {
		// Activity display goes entirely through the status bar, so start, stop and interrupt only
		// affect what it shows.
		statusBar.start(message);
	}

	/**
	 * Stops the activity display in the status bar.
	 */
	public void stopActivity() {
		statusBar.stop();
	}

	/**
	 * Interrupts the activity display in the status bar.
	 */
	public void interruptActivity() {
		statusBar.interrupt();
	}

	/**
	 * HelpActionPerformed
	 */
	private void helpActionPerformed() {
		// A new help object is created for each request.
		ImageAnnotatorHelp help = new ImageAnnotatorHelp();
		help.showHelp();
	}

	/**
	 * AboutActionPerformed
	 */
	private void aboutMenuItemActionPerformed() {
		OptionPane
				.showMessageDialog(
						this,
						"MapMan Version "
								+ ImageAnnotator.VERSION
								+ "\nCopyright Example Institute 2002-2009",
						"About", JOptionPane.INFORMATION_MESSAGE);
	}

	private void licenseMenuItemActionPerformed() {
		// Shows the same License instance each time.
		license.setVisible(true);
	}

	/**
	 * ExitActionPerformed
	 */
	private void exitFormActionPerformed() {
		// Starts from the stored ask-on-exit setting.
		final JCheckBox askForExitCheckbox = new JCheckBox(
				"ask again next time?", projectTree.getGeneralSettings()
						.isAskOnExit());
		// Writes the setting at once when toggled, even if the user then cancels.
		askForExitCheckbox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				projectTree.getGeneralSettings().setAskOnExit(
						askForExitCheckbox.isSelected());
			}
		});
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(new JLabel("Really close?"), BorderLayout.NORTH);
		panel.add(askForExitCheckbox, BorderLayout.CENTER);
		// mdiFrame.closing() runs first; when it returns false no dialog appears. Otherwise the
		// confirmation is shown only while ask-on-exit is set, and exit goes ahead on OK or when
		// asking is off.
		if (mdiFrame.closing()
				&& ((!projectTree.getGeneralSettings().isAskOnExit()) || (JOptionPane
						.showConfirmDialog(this, panel, "Close MapMan",
								JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION))) {
			// The project tree is stored before the process ends.
			projectTree.store();
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			System.exit(0);
		} else {
			// Keeps the frame open when exit is refused, since the close event would otherwise use
			// the default close operation.
			setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		}
	}

	/**
	 * Initialize project tree.
	 */
	private void initProjectTree() {
		try {
			// A load failure is logged as SEVERE, reported, and ends the process with status 0.
			projectTree.load();
			// Listening starts only after a successful load.
			projectTree.addProjectListener(this);

		} catch (Exception ex) {
			logger.log(Level.SEVERE, "failed to load configuration", ex);
			OptionPane.showMessageDialog(
					this, "Unable to read configuration:\n" + ex.toString(),
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		// The constructor builds and shows the frame, so creating it is enough to start the
		// application.
		new ImageAnnotator();
	}
}
