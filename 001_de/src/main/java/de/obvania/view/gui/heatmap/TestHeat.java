/*
 * Main window that hosts heat-map documents in a multi-document frame and rebuilds its menu bar
 * and toolbar to match the active document. initComponents creates the File and Help menus, the
 * help button and the MDIFrame, and registers this window as the frame's listener. It then lays
 * out the menus and shows the window. From then on, each document activation or deactivation calls
 * layoutMenus again. Loading a file adds a new HeatMapMDIDocument to the frame. As a Printable,
 * the class prints the panel given to its one-argument constructor on a single page; that
 * constructor builds no window.
 */
package de.obvania.view.gui.heatmap;

import de.obvania.view.gui.Help;
import de.obvania.view.gui.WizardDialog;
import de.lanvevex.mapman.gui.License;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.mdi.MDIFrame;
import de.lanvevex.swing.mdi.MDIListener;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

public class TestHeat extends JFrame implements MDIListener, Printable {
	/**
	 * Set only by the one-argument constructor; print draws it.
	 */
	JPanel frameToPrint;
	/**
	 * Deactivation also rebuilds the menus, so the menus and buttons of the document that lost
	 * focus are removed.
	 */
	public void documentDeactivated(MDIDocument document) {
		layoutMenus();

	}

	/**
	 * Used for printing only: initComponents is not called, so the menu, toolbar and MDI fields
	 * stay null.
	 */
	TestHeat(JPanel f){
		frameToPrint=f;
	}
	/**
	 * Builds and shows the full window; main reaches it through this package-private constructor.
	 */
	TestHeat() {
		initComponents();

	}

	public void documentActivated(MDIDocument document) {
		layoutMenus();
	}

	private void aboutMenuItemActionPerformed() {
		JOptionPane.showMessageDialog(this,
				"HeatGirl Version 0.0.5\nCopyright Example Institute 2007\nBy Alex Example and Sam Sample",
				"About", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * JFrame applies its default close operation after window listeners run. Setting
	 * DO_NOTHING_ON_CLOSE here when the frame refuses to close therefore keeps the window open for
	 * this close request.
	 */
	private void exitFormActionPerformed() {
		if (mdiFrame.closing()) {
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			System.exit(0);
		} else
			setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * A null accelerator or a zero mnemonic leaves that property unset on the new item.
	 */
	private JMenuItem newMenuItem(String text, String toolTip,
			KeyStroke accelerator, int mnemonic) {
		JMenuItem menuItem = new JMenuItem();
		menuItem.setText(text);
		menuItem.setToolTipText(toolTip);
		if (accelerator != null) {
			menuItem.setAccelerator(accelerator);
		}
		if (mnemonic != 0) {
			menuItem.setMnemonic(mnemonic);
		}
		return menuItem;
	}

	/**
	 * Rebuilds the bar from scratch on each call. The File menu keeps its first three entries
	 * (Load Data, separator, Exit) and loses everything after them, so items from a previous
	 * document don't pile up.
	 */
	private void layoutMenus() {
		menuBar.removeAll();
		while (fileMenu.getItemCount() > 3) {
			fileMenu.remove(3);
		}
		if (mdiFrame.getActiveDocument() != null) {
			Vector<JMenuItem> fileitems = mdiFrame.getActiveDocument()
					.getFileMenuItems();
			// A separator is added only when the document contributes items, so an empty list
			// leaves Exit as the last entry.
			if (fileitems.size() > 0) {
				fileMenu.addSeparator();
			}
			for (int index = 0; index < fileitems.size(); index++)
				fileMenu.add(fileitems.elementAt(index));
		}
		// Resulting bar order: File, the document's menus, the frame's window menu, glue that
		// pushes Help to the right edge, then Help.
		menuBar.add(fileMenu);

		if (mdiFrame.getActiveDocument() != null) {
			JMenu[] menus = mdiFrame.getActiveDocument().getJMenus();
			for (int index = 0; index < menus.length; index++)
				menuBar.add(menus[index]);
		}
		menuBar.add(mdiFrame.getWindowMenu());
		menuBar.add(Box.createHorizontalGlue());
		menuBar.add(helpMenu);
		// The toolbar is rebuilt the same way: the active document's buttons first, with the help
		// button always last.
		toolBar.removeAll();
		if (mdiFrame.getActiveDocument() != null) {
			JComponent[] buttons = mdiFrame.getActiveDocument().getJButtons();
			for (int index = 0; index < buttons.length; index++) {
				toolBar.add(buttons[index]);
			}
		}
		toolBar.add(helpBtn);
		this.repaint();
	}

	private JMenuBar menuBar;
	private JMenu fileMenu;
	private JMenu helpMenu;
	private JToolBar toolBar;
	private MDIFrame mdiFrame;
	private JButton helpBtn;

	/**
	 * Creates every field that layoutMenus uses, then calls layoutMenus itself once the MDI frame
	 * exists and this listener is registered.
	 */
	private void initComponents() {
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				exitFormActionPerformed();
			}
		});

		// Create the menu bar and menus.
		menuBar = new JMenuBar();
		fileMenu = new JMenu();
		fileMenu.setText("File");
		fileMenu.setToolTipText("file menu");
		fileMenu.setMnemonic(java.awt.event.KeyEvent.VK_F);
		menuBar.add(fileMenu);
		JMenuItem loadDataMenuItem = newMenuItem("Load Data",
				"Create a New Heat MapView and load the data from a file",
				KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_L,
						InputEvent.ALT_MASK),
				java.awt.event.KeyEvent.VK_L);
		loadDataMenuItem.addActionListener(new java.awt.event.ActionListener() {
							public void actionPerformed(java.awt.event.ActionEvent evt) {
								WizardDialog fd = new WizardDialog(
										"Load a file for HeatMap display",
										"Load heatmappable File");
								int returnVal = fd
										.showOpenDialog(mdiFrame);
								// Process the results.
								if (returnVal == JFileChooser.APPROVE_OPTION) {
									String fName = fd.getSelectedFile()
											.getPath();
									System.out
											.println("You chose to open this file: "
													+ fName);
									if (fName != null) {
										try {
											// The wait cursor is shown while the document is
											// built, and the finally block restores the default
											// cursor whether loading succeeds or fails.
											setCursor(Cursor
													.getPredefinedCursor(Cursor.WAIT_CURSOR));
											mdiFrame.add(new HeatMapMDIDocument(
													fName));
										} catch (OutOfMemoryError e) {
											// OutOfMemoryError is an Error rather than an
											// Exception, so it needs this separate catch to be
											// reported instead of propagating.
											WizardDialog
													.wMessage("Problem loading file.",
															" The file seems to be too big and/or your memory too smallP.\n This is what java has to say:\n"
																	+ e.getMessage()
																	+ e);
										} catch (Exception e) {
											WizardDialog
													.wMessage(
															"Problem loading file",
															"Problem\n"
																	+ e
																			.getMessage()
																	+ e);
										} finally {
											setCursor(Cursor.getDefaultCursor());

										}
									}
								}
							}
						});
		fileMenu.add(loadDataMenuItem);

		fileMenu.addSeparator();
		JMenuItem exitMenuItem = newMenuItem("Exit", "Exit application.",
				KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_X,
						InputEvent.ALT_MASK), java.awt.event.KeyEvent.VK_X);
		exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				exitFormActionPerformed();
			}
		});
		fileMenu.add(exitMenuItem);
		fileMenu.revalidate();

		// Glue placed before Help pushes the Help menu to the right end of the bar.
		menuBar.add(Box.createHorizontalGlue());
		helpMenu = new JMenu();

		helpMenu.setText("Help");
		menuBar.add(helpMenu);

		JMenuItem contentsMenuItem = new JMenuItem();
		contentsMenuItem.setText("Help");
		contentsMenuItem.setMnemonic(KeyEvent.VK_H);
		contentsMenuItem
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						new Help().setVisible(true);
					}
				});
		helpMenu.add(contentsMenuItem);

		JMenuItem aboutMenuItem = new JMenuItem();
		aboutMenuItem.setText("About");
		aboutMenuItem.setMnemonic(KeyEvent.VK_A);
		aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aboutMenuItemActionPerformed();
			}
		});
		helpMenu.add(aboutMenuItem);
		JMenuItem licenseMenuItem = new JMenuItem();
		licenseMenuItem.setText("License");
		licenseMenuItem.setMnemonic(KeyEvent.VK_L);
		licenseMenuItem
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						new License().setVisible(true);
					}
				});
		helpMenu.add(licenseMenuItem);

		// Create the toolbar and buttons.
		helpBtn = new JButton(IconProvider.Information.getIcon());
		helpBtn.setToolTipText("help");
		helpBtn.setHorizontalTextPosition(SwingConstants.RIGHT);
		helpBtn.setHorizontalAlignment(SwingConstants.RIGHT);
		helpBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				new Help().setVisible(true);
			}
		});
		toolBar = new JToolBar();
		getContentPane().add(toolBar, BorderLayout.NORTH);
		// Create and add main mdi frame panel to display form.
		mdiFrame = new MDIFrame();
		// Registering here makes later document switches call back into documentActivated and
		// documentDeactivated.
		mdiFrame.addMDIListener(this);
		layoutMenus();
		getContentPane().add(mdiFrame, BorderLayout.CENTER);
		setJMenuBar(menuBar);
		// Set the window's title and size, and make visible.
		this.setTitle("HeatLass");
		this.validate();
		this.pack();
		// setSize after pack() overrides the packed size, so the window opens at 800 by 600.
		this.setSize(800, 600);
		// The shared tooltip manager is used, so every tooltip in the application appears after
		// one second.
		ToolTipManager.sharedInstance().setInitialDelay(1000);
		this.setVisible(true);
	}

	public int print(Graphics g, PageFormat pf, int page) throws PrinterException
	   {
	      if (page > 0) { /* We have only one page, and 'page' is zero-based */
	         return NO_SUCH_PAGE;
	      }
	      Graphics2D g2d = (Graphics2D)g;
	      // Moves the origin to the printable area so page margins don't clip the panel; g and g2d
	      // are the same object, so printAll(g) sees this translation.
	      g2d.translate(pf.getImageableX(), pf.getImageableY());
	      frameToPrint.printAll(g);
	      return PAGE_EXISTS;
	   }
	   /**
	    * A failed look-and-feel change is ignored and the default look stays; the constructor has
	    * already shown the window, so setVisible here repeats that.
	    */
	   public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}
		TestHeat f = new TestHeat();
		f.setVisible(true);
	}

}
