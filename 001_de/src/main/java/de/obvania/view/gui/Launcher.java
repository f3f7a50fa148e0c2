/*
 * Builds the main application window: a menu bar and toolbar around an MDI document area, with
 * menu items and buttons wired to loading a previous analysis, running a new analysis, converting
 * cluster files, help and exit. The menu bar and toolbar are rebuilt by layoutMenus each time a
 * document is activated or deactivated, merging the active document's file items, menus and
 * buttons with the fixed ones. An analysis runs on a background thread that reads the experiment
 * data and a mapping, takes a statistics configuration, computes a DataPacket through
 * AnalysisTrail and opens it in a new PageManDocument. Several listener callbacks are left empty.
 */
package de.obvania.view.gui;

import de.obvania.view.data.PreProcessCluster;
import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.model.CombinedDataModel;
import de.lanvevex.mapman.gui.License;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.project.ProjectListener;
import de.lanvevex.swing.UniversalFileFilter;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.mdi.MDIFrame;
import de.lanvevex.swing.mdi.MDIListener;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

/**
 *
 * This class represents start of the programm
 */
public class Launcher extends JFrame implements MDIListener, ProjectListener {

    /**
     * Built from the user.home and file.separator system properties, so it names a hidden
     * .ImageAnnotator.xml file directly in the user's home directory.
     */
    public final static String CONFIGURATION = System.getProperty("user.home") + System.getProperty("file.separator") + ".ImageAnnotator.xml";
    private JMenuBar menuBar;
    private JMenu fileMenu;
    private JMenu helpMenu;
    private JToolBar toolBar;
    private JButton helpBtn;
    private JButton analyzeBtn;
    private MDIFrame mdiFrame;
    private License license;
    private Help help;
    /**
     * Set by the background thread in dataMan and then passed to the new document; each analysis
     * run overwrites it with the newest result, or with null when compute returns null.
     */
    public DataPacket dataPacket;

    /**
     * The window appears as soon as it is constructed, because initComponents ends by calling
     * setVisible(true).
     */
    public Launcher() {
        this.initComponents();

    }

    /**
     * Same effect as showDocument: the document is handed to the MDI frame.
     */
    public void addDocument(MDIDocument document) {
        this.mdiFrame.add(document);
    }

    /**
     * These project and MDI callbacks have empty bodies, so the events they report leave this
     * window unchanged.
     */
    public void dataProviderActive(Vector<DataProvider> dataProvider) {
    }

    public void interruptActivity() {
    }

    public void MappingsChanged() {
    }

    public void nodeChanged(DefaultNode node) {
    }

    public void showDocument(MDIDocument document) {
        this.mdiFrame.add(document);
    }

    public void startActivity(String message) {
    }

    public void stopActivity() {
    }

    /**
     * The File menu must hold exactly five fixed entries before layoutMenus runs, because
     * layoutMenus keeps the first five and removes everything after them.
     */
    private void initComponents() {
//        Menu
        this.addWindowListener(new WindowAdapter() {

            // Closing the window goes through the same check as the Exit item, so the MDI frame
            // can keep the application open.
            public void windowClosing(WindowEvent evt) {
                exitFormActionPerformed();
            }
        });

        // This first menu bar content is temporary; layoutMenus clears and refills the bar further
        // down.
        this.menuBar = new JMenuBar();

        // Raw data section in top menu

        this.fileMenu = new JMenu();
        this.fileMenu.setText("File");
        this.fileMenu.setToolTipText("file menu");
        this.fileMenu.setMnemonic(KeyEvent.VK_F);
        this.menuBar.add(this.fileMenu);

        // Alt+L opens an empty document and adds it to the frame before load() runs, so the
        // document is already shown while it loads its data.
        JMenuItem loadAnalysisMenuItem = this.newMenuItem("Load a previous analysis", "Create a New false Color View and load the data from a file", KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.ALT_MASK), KeyEvent.VK_L);
        loadAnalysisMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                PageManDocument pageManDocument = new PageManDocument(Launcher.this);
                showDocument(pageManDocument);
                pageManDocument.load();
            }
        });
        this.fileMenu.add(loadAnalysisMenuItem);


        // Alt+D starts the same dataMan run as the Start Analysis toolbar button.
        JMenuItem addDataMenuItem = this.newMenuItem("Analyze Experiment Data", "Analyze Experiment Data.", KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.ALT_MASK), KeyEvent.VK_D);
        addDataMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                dataMan();
            }
        });
        this.fileMenu.add(addDataMenuItem);

        JMenuItem addClusterMenuItem = this.newMenuItem("Prepare Cluster Sets for Analysis", "Prepare a Cluster Set for overrepresntation of classes in that cluster", KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.ALT_MASK), KeyEvent.VK_C);
        addClusterMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                prepareCluster();
            }
        });
        this.fileMenu.add(addClusterMenuItem);

        // exit
        this.fileMenu.addSeparator();
        // Exit is the fifth fixed entry, after three actions and the separator, which is where
        // layoutMenus' limit of five comes from.
        JMenuItem exitMenuItem = this.newMenuItem("Exit", "Exit application.", KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.ALT_MASK), KeyEvent.VK_X);
        exitMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                exitFormActionPerformed();
            }
        });
        this.fileMenu.add(exitMenuItem);
        this.fileMenu.revalidate();

        // add help
        this.menuBar.add(Box.createHorizontalGlue());
        // The horizontal glue added just before pushes the Help menu to the right edge;
        // layoutMenus repeats this arrangement.
        this.helpMenu = new JMenu();
        this.helpMenu.setText("Help");
        this.menuBar.add(this.helpMenu);

        JMenuItem contentsMenuItem = new JMenuItem();
        contentsMenuItem.setText("Help");
        contentsMenuItem.setMnemonic(KeyEvent.VK_H);
        contentsMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Each click creates a new Help window; the field only keeps the most recent one.
                help = new Help();
                help.setVisible(true);
            }
        });
        this.helpMenu.add(contentsMenuItem);

        JMenuItem aboutMenuItem = new JMenuItem();
        aboutMenuItem.setText("About");
        aboutMenuItem.setMnemonic(KeyEvent.VK_A);
        aboutMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                aboutMenuItemActionPerformed();
            }
        });
        this.helpMenu.add(aboutMenuItem);

        JMenuItem licenseMenuItem = new JMenuItem();
        licenseMenuItem.setText("License");
        licenseMenuItem.setMnemonic(KeyEvent.VK_L);
        licenseMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                license = new License();
                license.setVisible(true);
            }
        });
        this.helpMenu.add(licenseMenuItem);

//        Tool Bar
        this.helpBtn = new JButton(IconProvider.Information.getIcon());
        // The two toolbar buttons are only created here; layoutMenus adds them to the toolbar
        // after any buttons of the active document.
        this.helpBtn.setToolTipText("help");
        this.helpBtn.setHorizontalTextPosition(SwingConstants.RIGHT);
        this.helpBtn.setHorizontalAlignment(SwingConstants.RIGHT);
        this.helpBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                help = new Help();
                help.setVisible(true);
            }
        });

        this.analyzeBtn = new JButton(IconProvider.Analyze.getIcon());
        this.analyzeBtn.setToolTipText("Start Analysis");
        this.analyzeBtn.setHorizontalTextPosition(SwingConstants.RIGHT);
        this.analyzeBtn.setHorizontalAlignment(SwingConstants.RIGHT);
        this.analyzeBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                dataMan();
            }
        });

        this.toolBar = new JToolBar();
        super.getContentPane().add(this.toolBar, BorderLayout.NORTH);

        // Registering this window as listener is what makes documentActivated and
        // documentDeactivated call layoutMenus.
        this.mdiFrame = new MDIFrame();
        this.mdiFrame.addMDIListener(this);

        // Must run after mdiFrame exists, because layoutMenus asks it for the active document and
        // the window menu.
        this.layoutMenus();

        this.getContentPane().add(this.mdiFrame, BorderLayout.CENTER);

        super.setJMenuBar(this.menuBar);
        super.setTitle("PageMan");
        super.setIconImage(IconProvider.PageMan.getIcon().getImage());
        super.validate();
        super.pack();
        // Overrides the packed size, so the window always opens at 800 by 600 pixels.
        super.setSize(800, 600);
        // Applies to the shared tooltip manager, so every tooltip in the application waits 1000 ms
        // before appearing.
        ToolTipManager.sharedInstance().setInitialDelay(1000);
        super.setVisible(true);
    }

    /***
     * Util method to create a new menu item.
     */
    private JMenuItem newMenuItem(String text, String toolTip, KeyStroke accelerator, int mnemonic) {
        // A null accelerator or a mnemonic of 0 means the item gets none, so callers can skip
        // either setting.
        JMenuItem menuItem = new JMenuItem();
        menuItem.setText(text);
        menuItem.setToolTipText(toolTip);
        if (accelerator != null) {
            menuItem.setAccelerator(accelerator);
        }
        if (mnemonic != 0) {
            menuItem.setMnemonic(mnemonic);
        }
        return (menuItem);
    }

    public void documentActivated(MDIDocument document) {
        this.layoutMenus();
    }

    public void documentDeactivated(MDIDocument document) {
        this.layoutMenus();
    }

    /***
     * Re-layouts the unified menus bar at top of window.
     */
    private void layoutMenus() {

        // The bar is rebuilt in a fixed order: File, the active document's menus, the window menu,
        // glue, then Help.
        this.menuBar.removeAll();

        // set file menu and start adding
        while (this.fileMenu.getItemCount() > 5) {
            // Removes document items left from the previously active document, keeping only the
            // three actions, the separator and Exit at positions 0 to 4.
            this.fileMenu.remove(5);
        }

        // add seperator only if document items are present
        if (this.mdiFrame.getActiveDocument() != null) {
            // The separator is added only when the document supplies at least one item, so an
            // empty list leaves Exit as the last entry.
            Vector<JMenuItem> fileitems = this.mdiFrame.getActiveDocument().getFileMenuItems();
            if (fileitems.size() > 0) {
                this.fileMenu.addSeparator();
            }
            for (int i = 0; i < fileitems.size(); i++) {
                this.fileMenu.add(fileitems.elementAt(i));
            }
        }

        this.menuBar.add(this.fileMenu);

        // add ActiveDocument menus
        if (this.mdiFrame.getActiveDocument() != null) {
            JMenu[] menus = this.mdiFrame.getActiveDocument().getJMenus();
            for (int i = 0; i < menus.length; i++) {
                this.menuBar.add(menus[i]);
            }
        }

        // add window menu
        this.menuBar.add(this.mdiFrame.getWindowMenu());

        //add help menu
        this.menuBar.add(Box.createHorizontalGlue());
        this.menuBar.add(this.helpMenu);

        //remove and repaint toolBar
        this.toolBar.removeAll();
        //add ActiveDocument buttons
        if (this.mdiFrame.getActiveDocument() != null) {
            // Document buttons come first, so the help and analyze buttons always end the toolbar
            // whatever document is active.
            JComponent[] buttons = this.mdiFrame.getActiveDocument().getJButtons();
            for (int i = 0; i < buttons.length; i++) {
                this.toolBar.add(buttons[i]);
            }
        }
        this.toolBar.add(this.helpBtn);
        this.toolBar.add(this.analyzeBtn);
        // Repaint so that the rebuilt menu bar and toolbar show at once.
        this.repaint();
    }

    private void aboutMenuItemActionPerformed() {
        JOptionPane.showMessageDialog(this, "PageMan Version 0.13\n" + "Copyright Example Lab 2006-2007\n" + "By Jane Doe and John Roe", "About", JOptionPane.INFORMATION_MESSAGE);
    }

    private void dataMan() {

        // make progress dialog
        new ProgressMonitor(this, "Adding Data...", "", 0, 30);
        this.setVisible(true);

        // The reading and computing run on a separate thread, away from the Swing event thread;
        // the thread ends quietly whenever the experiment or the mapping reader returns null.
        new Thread() {

            @Override
            public void run() {

                CombinedDataProvider combinedDataProvider;
                combinedDataProvider = AnalysisTrail.readExperiment(Launcher.this);
                if (combinedDataProvider == null) {
                    return;
                }
                MappingProvider mappingProvider;
                mappingProvider = AnalysisTrail.readMapping();

                if (mappingProvider == null) {
                    return;
                }

                StatsConf statsConf = new StatsConf();
                // The same statsConf object given to the dialog is later passed to compute and so
                // reaches the DataPacket.
                new StatsPanelConfDialog(statsConf).setVisible(true);

                // create data provider vector
                Vector<DataProvider> dataProvider = new Vector<DataProvider>();
                try {
                    CombinedDataModel combinedDataModel = combinedDataProvider.getCombinedDataModel();

                    // One DataProvider per data set, in the data model's order, so vector index i
                    // matches data set i.
                    for (int i = 0; i < combinedDataModel.dataSetCount(); i++) {
                        dataProvider.add(combinedDataProvider.getDataProvider(combinedDataModel.getDataSet(i)));
                    }

                } catch (Exception ex) {
                    // Any failure while collecting providers is rethrown unchecked, which ends
                    // this thread before compute is reached.
                    throw new RuntimeException("Failed to load data provider by data model", ex);
                }

                // get data packet
                dataPacket = new AnalysisTrail(Launcher.this).compute(dataProvider, mappingProvider, statsConf);

                // With no packet, only a console message is printed and no document is opened.
                if (dataPacket == null) {
                    System.out.println("data provider is null!");
                    return;
                }

                // show data packet in new window
                // The document is built from the packet just stored in the public dataPacket
                // field.
                showDocument(new PageManDocument(dataPacket, Launcher.this));
            }
        }.start();

    }

    /**
     * Converts a clustering file into a cluster matrix file usable for ORA.
     *
     * The clustering is read from a file that was selected by the user.
     */
    private void prepareCluster() {
        // Declared final so it can be read inside this method; the dialog both chooses the input
        // file and shows the result message.
        final WizardDialog fileChooser;

        //me make the Wizard
        fileChooser = new WizardDialog("Choose your ClusteringFile.\n<br>Usually this is a tab seperated txt or xls file. " + "<br>It might look like this\n"
                + "<table border=\"0\" cellspacing=\"0\" font size=3>" + "<tr><td>Identi</td><td>Cluster</td></tr><tr><td>pgm</td><td>1</td>" + "</tr><tr><td>agene</td><td>2</td></tr></table>It will then be safed as a matrix with"
                + "<br>the same name as your original file +.asCluseter.txt" + "<br>which you can use for ORA (not for Wilcoxon)",
                "Convert Clustering Data File");
        fileChooser.setDialogTitle("Read Cluster Data for Conversion");
        fileChooser.setFileSelectionMode(WizardDialog.FILES_ONLY);
        fileChooser.setFileFilter(new UniversalFileFilter(new String[]{".xls", ".txt"}, "data files, *.xls, *.txt"));
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setApproveButtonText("open file");

        // now we pick the file
        if (fileChooser.showOpenDialog(null) != WizardDialog.APPROVE_OPTION) {
            // Cancelling or closing the dialog ends the conversion without touching any file.
            return;
        }
        // The success message names the input's canonical path with .asCluster.txt appended, e.g.
        // data.txt becomes data.txt.asCluster.txt; it appears only when convertFile returns true.
        try {
            //do the work
            if (PreProcessCluster.convertFile(fileChooser.getSelectedFile().getCanonicalPath())) {
                //All is fine and I inform the user of this fact
                WizardDialog.wMessage("Cluster conversion",
                        "Converted Clustering data\nThe file was saved as:\n" + fileChooser.getSelectedFile().getCanonicalPath() + ".asCluster.txt");
            }
        } catch (Exception e) {
        }
    }

    private void exitFormActionPerformed() {
        // The MDI frame decides whether closing may proceed; when it agrees the JVM exits,
        // otherwise DO_NOTHING_ON_CLOSE keeps the window open.
        if (this.mdiFrame.closing()) {
            this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            System.exit(0);
        } else {
            this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        }
    }

    public static void main(String[] args) {
        // The constructor builds and shows the whole interface; no reference to the window is
        // kept.
        new Launcher();
    }
}
