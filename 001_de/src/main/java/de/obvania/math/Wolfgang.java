/*
 * Builds the main window: a frame with a menu bar, a tool bar and an MDIFrame in the centre, whose
 * menus and buttons are rebuilt from scratch each time the active document changes. The load menu
 * item and the open button both run dataMan, which loads an experiment file into
 * combinedDataProvider and combinedDataModel, asks for a gene, reads all data and opens a Cortable
 * document with that gene's correlations to every identifier. Closing the window and the exit item
 * both go through exitFormActionPerformed, which lets mdiFrame.closing() decide whether the
 * program ends.
 */
package de.obvania.math;

import de.lanvevex.mapman.gui.License;
import de.obvania.view.gui.Help;
import de.obvania.view.gui.PageManDocument;
import de.obvania.view.gui.WizardDialog;
import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappedDataProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.model.CombinedDataModel;
import de.lanvevex.mapman.gui.CombinedDataChooser;
import de.lanvevex.swing.UniversalFileFilter;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.mdi.MDIFrame;
import de.lanvevex.swing.mdi.MDIListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * MarkMan main class. A MDI (Multiple Document Interface) Frame with
 * MDIDocument subwindows
 */
public class Wolfgang extends JFrame  implements MDIListener{


	/**
	 * Built once at class load from the user.home and file.separator system properties, so it
	 * names a file directly in the home directory.
	 */
	public final static String CONFIGURATION = System.getProperty("user.home") + System.getProperty("file.separator") + ".ImageAnnotator.xml";


	private JMenuBar       menuBar;
	    private JMenu          fileMenu;
		private JMenu          helpMenu;

		private JToolBar       toolBar;
		private JButton         openBtn;
		private JButton         helpBtn;

		private MDIFrame       mdiFrame;

		private License		   license;



		/**
		 * Filled by dataMan after a successful load and read again in its later steps, so they
		 * always hold the most recently loaded experiment.
		 */
		CombinedDataProvider combinedDataProvider;
		CombinedDataModel combinedDataModel;
		/**
		 * Sampled rows from sampleRead, passed to combinedDataModel.init; the later Object[][]
		 * data in dataMan is a separate local that hides this field.
		 */
		String[][] data;
		MappingProvider mappingProvider;
		MappedDataProvider mappedDataProvider;




		//inits and shows GUI
		Wolfgang (){
	        // initComponents also shows the frame, so constructing an instance is all main needs
	        // to do.
	        this.initComponents();
		}

		/**
		 * Sets up main objects such as GUI components (buttons, menus, ...)
		 * and starts the MDI frame
		 */
		private void initComponents (){
			// Routing the close button here means the default close operation set inside
			// exitFormActionPerformed is already in place when JFrame applies it after the
			// listeners run.
			addWindowListener(new WindowAdapter(){
	                public void windowClosing(WindowEvent evt){
	                    exitFormActionPerformed();
	                }
	            });

			menuBar = new JMenuBar();
			fileMenu = new JMenu();
			fileMenu.setText("File");
			fileMenu.setToolTipText("file menu");
			fileMenu.setMnemonic(KeyEvent.VK_F);
			menuBar.add(fileMenu);


			// Alt+E or mnemonic E adds a fresh PageManDocument to the MDI frame on each use.
			JMenuItem newViewerMenuItem = newMenuItem("New Viewer",
														  "Create a New false Color View",
														  KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_MASK),
														  KeyEvent.VK_E);
			newViewerMenuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				mdiFrame.add(new PageManDocument() );
			}
		});
			fileMenu.add(newViewerMenuItem);

			JMenuItem addDataMenuItem = newMenuItem("Load Experiment Data",
														  "Load Experiment Data.",
														  KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.ALT_MASK),
														  KeyEvent.VK_D);
			addDataMenuItem.addActionListener(new ActionListener(){
										  public void actionPerformed(ActionEvent evt){
											  dataMan();
										  }
									  });
			fileMenu.add(addDataMenuItem);



			// The menu holds only two items at this point, so index 7 lies past the end and the
			// separator is appended after them, just before the exit item.
			fileMenu.insertSeparator(7);

			JMenuItem exitMenuItem = newMenuItem("exit", "Exit application.", KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK), KeyEvent.VK_X);
			exitMenuItem.addActionListener(new ActionListener(){
	                public void actionPerformed(ActionEvent evt){
	                    exitFormActionPerformed();
	                }
	            });
			fileMenu.add(exitMenuItem);


			// This first layout is replaced when layoutMenus runs below, which adds the same glue
			// and help menu again.
			menuBar.add(Box.createHorizontalGlue());
			helpMenu = new JMenu();
			helpMenu.setText("Help");
			menuBar.add(helpMenu);

			JMenuItem contentsMenuItem = new JMenuItem();
			contentsMenuItem.setText("Help");
			contentsMenuItem.setMnemonic(KeyEvent.VK_H);
			contentsMenuItem.addActionListener(new ActionListener(){
	                public void actionPerformed(ActionEvent evt){
	                    new Help().setVisible(true);
	                }
	            });
			helpMenu.add(contentsMenuItem);

			JMenuItem aboutMenuItem = new JMenuItem();
			aboutMenuItem.setText("About");
			aboutMenuItem.setMnemonic(KeyEvent.VK_A);
			aboutMenuItem.addActionListener(new ActionListener(){
	                public void actionPerformed(ActionEvent evt){
	                    aboutMenuItemActionPerformed();
	                }
	            });
			helpMenu.add(aboutMenuItem);



			JMenuItem licenseMenuItem = new JMenuItem();
			licenseMenuItem.setText("License");
			licenseMenuItem.setMnemonic(KeyEvent.VK_L);
			licenseMenuItem.addActionListener(new ActionListener(){
	                public void actionPerformed(ActionEvent evt){

						// Each click creates and shows a new License window, replacing the
						// reference kept in the field.
						license = new License();
						license.setVisible(true);
	                }
	            });
			helpMenu.add(licenseMenuItem);

			openBtn = new JButton();

			openBtn.setToolTipText("add data");
			// Runs the same dataMan flow as the "Load Experiment Data" menu item.
			openBtn.addActionListener(new ActionListener(){
	                public void actionPerformed(ActionEvent e){
	                    dataMan();
	                }
	            });

			helpBtn = new JButton();
			helpBtn.setToolTipText("help");
			helpBtn.setHorizontalTextPosition(SwingConstants.RIGHT);
			helpBtn.setHorizontalAlignment(SwingConstants.RIGHT);
			helpBtn.addActionListener(new ActionListener(){
	                public void actionPerformed(ActionEvent e){
	                    new Help().setVisible(true);
	                }
	            });

			toolBar = new JToolBar();
			// Left empty here; layoutMenus fills it.
			super.getContentPane().add(toolBar, BorderLayout.NORTH);


			// The MDI frame must exist before layoutMenus, which reads its active document and
			// window menu.
			mdiFrame = new MDIFrame();
			mdiFrame.addMDIListener(this);

			layoutMenus();
			getContentPane().add(mdiFrame, BorderLayout.CENTER);

			this.setJMenuBar(menuBar);
			super.validate();
			// pack is followed by setSize, so the window opens at 800 by 600 whatever the packed
			// size was.
			super.pack();
			super.setSize(800, 600);
			super.setVisible(true);
		}


		/**
		 * A null accelerator or a mnemonic of 0 leaves that property unset.
		 */
		private JMenuItem newMenuItem(String text, String toolTip, KeyStroke accelerator, int mnemonic)
		{
	        JMenuItem menuItem = new JMenuItem();
	        menuItem.setText(text);
	        menuItem.setToolTipText(toolTip);

	        if (accelerator != null)
	            menuItem.setAccelerator(accelerator);

	        if (mnemonic != 0)
	            menuItem.setMnemonic(mnemonic);

	        return menuItem;
		}



		/**
		 * Both activation and deactivation rebuild the bars, so the merged menus always follow the
		 * current active document.
		 */
		public void documentActivated(MDIDocument document) {
	        this.layoutMenus();
		}

		public void documentDeactivated(MDIDocument document) {
	        this.layoutMenus();
		}

		/**
		 * (Re)creates menus, if a new subwindow containing a document
		 * has been opened or closed
		 */
		private void layoutMenus() {

	        // Clearing first keeps menus from piling up across calls; the order is File, the
	        // active document's menus, the window menu, glue, then Help on the right.
	        this.menuBar.removeAll();
	        this.menuBar.add(this.fileMenu);


	        if (this.mdiFrame.getActiveDocument() != null) {
	            JMenu[] menus = this.mdiFrame.getActiveDocument().getJMenus();
	            for (int i=0; i < menus.length; i++)
	                this.menuBar.add(menus[i]);
	        }

	        this.menuBar.add(this.mdiFrame.getWindowMenu());

	        this.menuBar.add(Box.createHorizontalGlue());
	        this.menuBar.add(this.helpMenu);


	        // tool bar

	        this.toolBar.removeAll();
	        // The tool bar was cleared just above; it becomes the open button, then the active
	        // document's buttons, then the help button.
	        this.toolBar.add(this.openBtn);

	        if (this.mdiFrame.getActiveDocument() != null) {
	            JComponent[] buttons = this.mdiFrame.getActiveDocument().getJButtons();
	            for (int i=0; i < buttons.length; i++)
	                this.toolBar.add(buttons[i]);
	        }

	        this.toolBar.add(this.helpBtn);

	        this.repaint();
		}

		private void aboutMenuItemActionPerformed()
		{
			JOptionPane.showMessageDialog(this,
										  "MarkMan Version 0.1 Alpha \nCopyright Sample Lab 2006",
										  "About", JOptionPane.INFORMATION_MESSAGE);
		}




		/**
		 * Loops until an experiment file loads. The method returns if the chooser is not approved
		 * or if the retry question is not answered with yes.
		 */
		private void dataMan(){
			// Each pass shows the chooser again; the loop ends only after a full load succeeds.
			boolean step = false;
			while(step!=true){
				WizardDialog fc = new WizardDialog("First choose your Experiment file.\n<br>Usually this is a tab seperated txt or xls file. <br>It might look like this\n<table border=\"0\" cellspacing=\"0\" font size=3><tr><td>Identi</td>Sugarstarved<td>Poisoned</td></tr><tr><td>pgm</td><td>3.4</td><td>-1.2</td></tr><tr><td>agene</td><td>2.4</td><td>-1.21</td></tr></table>","Step 1 Experiment File");

				fc.setDialogTitle("add data file");
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fc.setFileFilter(new UniversalFileFilter(new String[] { ".xls", ".txt" },
														 "data files, *.xls, *.txt"));
				fc.setAcceptAllFileFilterUsed(false);
				fc.setApproveButtonText("open file");
				int returnVal = fc.showOpenDialog(this);
				if (returnVal==JFileChooser.APPROVE_OPTION){
					System.out.println("before loading"+Runtime.getRuntime().freeMemory()/1024);
					try{
					// getDataProvider, sampleRead, init and the configuration dialog run in this
					// order; any exception skips setting step, so nothing here is treated as
					// loaded.
					this.combinedDataProvider = CombinedDataProvider.getDataProvider(fc.getSelectedFile(), null);
					combinedDataModel = this.combinedDataProvider.getCombinedDataModel();
					System.out.println("before data"+Runtime.getRuntime().freeMemory()/1024);
					data = this.combinedDataProvider.sampleRead();
					System.out.println("before init"+Runtime.getRuntime().freeMemory()/1024);
					combinedDataModel.init(data);
					System.out.println(CombinedDataChooser.showConfigurationDialog(this.combinedDataProvider));
					this.combinedDataProvider.setCombinedDataModel(combinedDataModel);
					step = true;
					}catch( Exception e){
						// Any failure in the steps above lands here; answering yes goes round the
						// loop and shows the chooser again.
						int userInput = WizardDialog.wdialog("There is a a problem with your Experiment",
								"Somehow that did not work, I got an error\n" + e.getMessage() + "\nShould we try again ?");
						if (userInput != JOptionPane.YES_OPTION) {
							return;
						}
						step = false;
					}
				}else{
					return;
				}
			}
			step = false;


			// Returns null on cancel; equals then never matches below, so the search ends in the
			// "Gene not found" exception and its dialog.
			String myGene = javax.swing.JOptionPane.showInputDialog(this,"Enter the gene","");


			// Full read after the sample read, needed before values are fetched below.
			try{
				// A failure here is shown, and the steps below do not run.
				this.combinedDataProvider.read(true);
			}catch(Exception e){
				WizardDialog.wMessage("There is a a problem with your Experiment", e.getMessage());
				return;
			}



			try{
 				// Supplies the extra text for column 3 of each row, looked up by identifier.
 				Inforeader information = new Inforeader("C:\\cor\\map.txt");

		 		// Identifiers come from the data set at index 1, while the values below use every
		 		// data set from index 0.
		 		DataProvider dataProvider = this.combinedDataProvider.getDataProvider(combinedDataModel.getDataSet(1));
		 		String[] genes = dataProvider.getIdentifiers();

				int i;
		 		int found = 0;
		 		// Linear search; on a match i is set to genes.length so the loop stops. With genes
		 		// {a, b, c} and gene b, the match is at i = 1 and no later entry is checked.
		 		for (i = 0;i<genes.length;i++){
		 			if ((genes[i]).equals(myGene)) {
		 				i = genes.length;
		 				found = 1;
		 			}
		 		}
		 		if (found == 0) {
		 			throw new Exception("Gene not found exception");
		 		}

		 		// One row per identifier, four columns: identifier, Pearson, Spearman, info text.
		 		Object [][] data = new Object[genes.length][];
		 		for (int row = 0;row<genes.length;row++){
		 			data[row] = new Object[4];
		 		}


		 		System.out.println("l\ufffdnge"+combinedDataModel.dataSetCount());
				 // selGen holds the chosen gene's value in each data set; feindGen is one buffer
				 // overwritten for every candidate gene.
				 double[] selGen = new double[combinedDataModel.dataSetCount()];
		 		 double feindGen[] = new double[combinedDataModel.dataSetCount()];

				int zahl;
		 		for (zahl = 0;zahl<combinedDataModel.dataSetCount();zahl++){
		 		selGen[zahl] = this.combinedDataProvider.getDataProvider(combinedDataModel.getDataSet(zahl)).getSourceDataPoint(myGene).getValue();
		 		}

		 		for (i = 0;i<genes.length;i++){
		 			String fGen = genes[i];
		 			for (zahl = 0;zahl<combinedDataModel.dataSetCount();zahl++){


		 				// With three data sets each candidate gets a vector of three values,
		 				// paired index by index with selGen.
		 				feindGen[zahl] = this.combinedDataProvider.getDataProvider(combinedDataModel.getDataSet(zahl)).getSourceDataPoint(fGen).getValue();
		 			}
				 	data[i][3] = information.getProperty(fGen);
		 			data[i][2] = new Double(Distances.getSpearman(selGen,feindGen));
					data[i][1] = new Double(Distances.getPearson(selGen,feindGen));
                    data[i][0] = fGen;

				}
				System.out.println("constructing");
    			// The finished table opens as a new MDI document.
    			this.mdiFrame.add(new Cortable(data));

			} catch(Exception e){
				// Any failure in this block, including an unknown gene, is shown in a dialog and
				// printed; no table is added.
				WizardDialog.wdialog("Sranje",e.getMessage());
				System.out.println(e);
                e.printStackTrace();
				System.out.println("DUCK");
			}
		}





		    private void exitFormActionPerformed()
			    {
			        // closing() decides whether the program exits or the close is ignored.
			        if (this.mdiFrame.closing()) {
			            // When closing() returns false, DO_NOTHING_ON_CLOSE keeps the window open
			            // even though the close event has already fired.
			            this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			            System.exit(0);
			        } else
			            this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			    }


		    /**
		     * @param args the command line arguments
		     */
		    public static void main(String args[])
		    {

			try {
			    // Set before any component is built so the whole UI uses the system look; a
			    // failure leaves the default look in place.
			    UIManager
				.setLookAndFeel(UIManager
					.getSystemLookAndFeelClassName());
			} catch (Exception e) {
			}



				new Wolfgang();

		    }

}
