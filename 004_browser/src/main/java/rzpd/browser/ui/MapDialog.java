/*
 * Builds a dialog that shows a map in a scrollable MapPanel, with a toolbar for zooming, printing,
 * SVG export and toggling the zero-based start. One MapEventHandler turns mouse events on map
 * elements into marking, tooltips and console output, and a panel subclass supplies the popup
 * actions. The same Map instance is given to the panel, used by the click handler to clear marks
 * and written out by the export.
 */
package rzpd.browser.ui;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.Pageable;
import java.awt.print.PrinterJob;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import rzpd.browser.LocusElement;
import rzpd.browser.Map;
import rzpd.browser.MapPanel;
import rzpd.browser.MapSliceElement;
import rzpd.browser.SVG;
import rzpd.browser.gui.event.MapEvent;
import rzpd.browser.gui.event.MapEventHandler;
import rzpd.browser.icons.IconProvider;

public class MapDialog extends JDialog {

	//gui
	private MapPanel mapPanel;
	/**
	 * Kept so the click handler and save() can reach the map the panel was built with.
	 */
	private Map map;

	public MapDialog(Map map) {
		this.map=map;
		
		init();
	}

	private void init() {

		mapPanel = new MapPanel(map) {			
			// Returns null, offering no actions, when the event has no source element; otherwise
			// it offers a single action labelled with that element's short info.
			public Vector<Action> getPopupActions(final MapEvent mapEvent) {
				if (mapEvent.getSource()==null) return null;
				final Vector<Action> actions = new Vector<Action>();
				actions.add(new AbstractAction() {								
					{
						putValue(Action.NAME, "handle "+mapEvent.getSource().shortInfo()+" ;-)");
						putValue(Action.SMALL_ICON, IconProvider.ZoomIn.getIcon());
						putValue(Action.SHORT_DESCRIPTION, "handle map slice element popup");
						putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_M));}									
					
					public void actionPerformed(ActionEvent e) { 
						System.out.println("popup action on "+mapEvent.getSource().getId());
						}});				
				return actions;
			}
		};
				
		mapPanel.addMapEventHandler(new MapEventHandler() {			
			public void clicked(MapEvent mapEvent) {
				//perform graphics stuff
				map.resetLocusMarks();
				if (mapEvent.getSource()!=null) {mapEvent.getSource().setMark(true);}
				mapPanel.repaint();				
			}
			
			public void doubleClicked(MapEvent mapEvent) {
				MapSliceElement mse = mapEvent.getSource();
				// A null source prints a note; the instanceof test below is false for null, so
				// nothing else runs.
				if (mse==null) {System.out.println("empty double");}				
				if (mse instanceof LocusElement) {
					LocusElement gle = (LocusElement) mse;
					System.out.println("double click"+gle.getName());					
				}				
			}
			
			public void mouseEnter(MapEvent mapEvent) {
				MapSliceElement mse = mapEvent.getSource();
				if (mse instanceof LocusElement) {
					LocusElement le = (LocusElement) mse;
					// For a locus named X spanning 10 to 20 the tooltip reads "X (10,20)".
					mapPanel.setToolTipText(""+le.getName()+" ("+le.getStart()+","+le.getEnd()+")");					
				}
			}
			
			public void mouseExit(MapEvent mapEvent) {
				MapSliceElement mse = mapEvent.getSource();
				if (mse instanceof LocusElement) {
					// The generic hint is restored only when the pointer leaves a locus element,
					// not other element types.
					mapPanel.setToolTipText("mouse over for info");					
				}
			}
			
			public void popUp(MapEvent mapEvent) {
				MapSliceElement mse = mapEvent.getSource();
				if (mse instanceof LocusElement) {
					LocusElement gle = (LocusElement) mse;
					System.out.println("popup "+gle.getName());					
				}				
			}
			});	
		
		JToolBar jToolBar = new JToolBar();
		
		JButton jbZoomIn = new JButton(IconProvider.ZoomIn.getIcon());
		jbZoomIn.setToolTipText("zoom in");
		jbZoomIn.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {mapPanel.zoomIn();}});
		jToolBar.add(jbZoomIn);
		JButton jbZoomOut = new JButton(IconProvider.ZoomOut.getIcon());
		jbZoomOut.setToolTipText("zoom out");
		jbZoomOut.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {mapPanel.zoomOut();}});
		jToolBar.add(jbZoomOut);
		
		JButton jbPrint = new JButton(IconProvider.Print.getIcon());
		jbPrint.setToolTipText("print");
		jbPrint.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {print();}});
		jToolBar.add(jbPrint);
		
		JButton jbSave = new JButton(IconProvider.Save.getIcon());
		jbSave.setToolTipText("save");
		jbSave.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {save();}});
		jToolBar.add(jbSave);
		
		JButton jbStartZero = new JButton("0");
		jbStartZero.setToolTipText("show from 0 position");
		// Toggles the flag by reading the current value from the panel's map and setting its
		// inverse; any exception is only printed.
		jbStartZero.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {
			try {
				mapPanel.setShowFromZero(!mapPanel.getMap().isShowFromZero());} catch (Exception ex) {ex.printStackTrace();}}});
		jToolBar.add(jbStartZero);
		

		getContentPane().setLayout(new BorderLayout());
		// Scroll bars appear only when the panel's preferred size exceeds the visible area; the
		// toolbar sits above the map.
		getContentPane().add(new JScrollPane(mapPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED),BorderLayout.CENTER);
		getContentPane().add(jToolBar,BorderLayout.NORTH);
	}
	
	private void print() {
		
		PrinterJob printerJob = PrinterJob.getPrinterJob();	
		// The job name includes the user name reported by the printer job.
		printerJob.setJobName("MapMan: "+printerJob.getUserName());		
				
		// The panel supplies its pages for the default page format, and the page count is echoed
		// to the console before the dialog opens.
		Pageable p = mapPanel.getPageable(printerJob.defaultPage());
		System.out.println(p.getNumberOfPages());
		printerJob.setPageable(p);
		// Cancelling the print dialog returns without printing; print failures are shown in an
		// error message box.
		if (!printerJob.printDialog()) return;
		try {
			printerJob.print();
		} catch(Exception e) {
			JOptionPane.showMessageDialog(this,"Error printing image:"+e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
		}		
	}
	
	private void save() {
		
		FileDialog fileDialog = new FileDialog(this,"Export Map",FileDialog.SAVE);
		// The AWT file dialog is modal, so getFile is read only after the user has closed it.
		fileDialog.setVisible(true);		
		String file = fileDialog.getFile();
		// dialog was cancelled
		if (file==null) return;
		String dir = fileDialog.getDirectory();
		// getFile gives only the name, so the chosen directory is prefixed to build the full path.
		file=dir+file;
		try {					
			// The map is written as SVG through a new FileWriter; failures show the same error box
			// as printing.
			SVG.getSVG(map,new FileWriter(file));	
		} catch(Exception e) {
			JOptionPane.showMessageDialog(this,"Error printing image:"+e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
		}		
		
	}		

}
