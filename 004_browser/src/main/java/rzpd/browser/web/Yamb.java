/*
 * Applet that reads the locus data sets named in its parameters, lays them out in sequence with a
 * connection slice between each pair of neighbours and a scale slice in front, and shows them in a
 * titled MapPanel with zoom buttons. init builds the slices and hands them to showMapBrowser,
 * which creates the Map and the panel. zoomIn and zoomOut then rescale that map through the panel.
 * Any exception during init replaces the display with a text area holding its message.
 */
package rzpd.browser.web;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

import rzpd.browser.ConnectionSlice;
import rzpd.browser.Locus;
import rzpd.browser.LocusReader;
import rzpd.browser.Map;
import rzpd.browser.MapPanel;
import rzpd.browser.MapSlice;
import rzpd.browser.ScaleSlice;
import rzpd.browser.icons.IconProvider;

public class Yamb extends JApplet {
	
	/**
	 * Base address to which linkOut appends an object id before opening it in the browser window
	 * named BrowserInfo.
	 */
	private static final String URL = "https://maps.example/database/cgi-bin/GreenCards.pl.cgi?Mode=ShowBioObject&BioObjectId=";
	private static final Color BGCOLOR = Color.LIGHT_GRAY;
	private static final Color FGCOLOR = new Color(0,32,0);

	
	//gui
	private MapPanel mapPanel;
	private Map map;

	@Override
	public void init() {
		try {
				
			
			Vector<LocusReader> locusReaders = new Vector<LocusReader>();				
			
			/* READERS */
						
			// read parameters	
			float scale =  Float.parseFloat(getParameter("Scale"));	
			// Maps is a comma-separated list, and each entry is appended to the Url parameter; for
			// example, Url "data?m=" with Maps "a,b" reads "data?m=a" and then "data?m=b".
			String[] maps = getParameter("Maps").split(",");
			// locus	
			for (int i = 0; i < maps.length; i++) {
				locusReaders.add(new RemoteLocusReader(getParameter("Url")+maps[i],this));
			}						
			
			/* SLICES */
			Vector<MapSlice> mapSlices = new Vector<MapSlice>();							
			// locus
			Locus locus = new Locus(scale,locusReaders.elementAt(0),Locus.Label.RIGHT_ALIGNED);
			mapSlices.add(locus);			
			for (int i = 1; i < locusReaders.size(); i++) {
				// With three readers the loci get RIGHT, CENTER and LEFT labels in that order.
				// Each locus after the first is preceded by a ConnectionSlice to the locus added
				// just before it, giving locus, connection, locus, connection, locus.
				Locus locus2 = new Locus(scale,locusReaders.elementAt(i),i<locusReaders.size()-1?Locus.Label.CENTER_ALIGNED:Locus.Label.LEFT_ALIGNED);
				// connection to the previous locus
				ConnectionSlice connectionSlice = new ConnectionSlice(scale, (Locus) mapSlices.elementAt(mapSlices.size()-1), locus2);
				mapSlices.add(connectionSlice);
				mapSlices.add(locus2);	
			}							
								
			/* MAPS */			
			MapSlice mapSliceItems[] = new MapSlice[mapSlices.size()+1];				
			// Slot 0 of mapSliceItems is reserved for the scale slice, so layout slices are copied
			// shifted by one; start and end begin at the extremes so the first locus sets both.
			float start = Float.MAX_VALUE;
			float end = -Float.MAX_VALUE;
			int length = 0;				
			for (int i = 0; i < mapSlices.size(); i++) {
				mapSliceItems[i+1] = mapSlices.elementAt(i);				
				if (mapSliceItems[i+1] instanceof Locus) {
					Locus l = (Locus) mapSliceItems[i+1];
					if (l.getStart()<start) start = l.getStart();
					if (l.getEnd()>end) end = l.getEnd();									
				}
				// Widths of all slices, connections included, are summed into the total length
				// passed to the scale slice.
				length+=mapSliceItems[i+1].getWidth();
			}
			// The scale slice spans the smallest start and largest end over all loci but takes its
			// unit from the first data set only.
			mapSliceItems[0] = new ScaleSlice(scale, start, end, length, locusReaders.elementAt(0).getUnit());			
			
			// make browser
			showMapBrowser(getParameter("MapName"), scale, mapSliceItems);
	
		} catch (Exception e) {
			// The error message replaces the browser in the applet area, and the stack trace goes
			// to standard output.
			JTextArea jTextArea = new JTextArea(e.getLocalizedMessage());
			getContentPane().add(jTextArea);		
			e.printStackTrace(System.out);
		}
	}
	
    public void showMapBrowser(String title, float scale, MapSlice[] mapSlices) throws Exception {
    	
    	JPanel jPanel = new JPanel();
    	setDefault(jPanel);
    	getContentPane().add(jPanel);
    	jPanel.setLayout(new BorderLayout());
    	jPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(), title));
    	map = new Map(scale);
    	mapPanel = new MapPanel(map);
    	setDefault(mapPanel);
    	mapPanel.setScale(scale);
    	// Slices are added in array order, so the scale slice comes first.
    	for (int i = 0; i < mapSlices.length; i++) {    		
    		map.addMapSlice(mapSlices[i]);
    	}
    	jPanel.add(mapPanel,BorderLayout.CENTER);
    	JToolBar jToolBar = new JToolBar();
    	final JButton jbZoomIn = new JButton(IconProvider.ZoomIn.getIcon());
        jbZoomIn.setToolTipText("zoom in");
    	jbZoomIn.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {zoomIn();}});
    	final JButton jbZoomOut = new JButton(IconProvider.ZoomOut.getIcon());
        jbZoomOut.setToolTipText("zoom out");
    	jbZoomOut.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {zoomOut();}});
    	jToolBar.add(jbZoomIn);
    	jToolBar.add(jbZoomOut);
    	setDefault(jToolBar);
    	jPanel.add(jToolBar,BorderLayout.NORTH);
    }   
    
    /**
     * Applied to the outer panel, the map panel and the toolbar so they share one colour scheme.
     */
    public void setDefault(JComponent c) {
		c.setBackground(BGCOLOR);
		c.setForeground(FGCOLOR);
    }    
    
    /**
     * Dividing by 1.5 zooms in, so a scale of 3.0 becomes 2.0. If setting the new scale throws,
     * the previous scale is restored and a second failure is ignored. Both zoom methods
     * synchronize on the applet, so they never run at the same time.
     */
    public synchronized void zoomIn() {
    	float scale = map.getScale();
    	try {
    		mapPanel.setScale(scale/1.5f);
    		repaint();
    	} catch (Exception e) {try{mapPanel.setScale(scale);} catch (Exception ee) {}}
    }
    
    /**
     * Multiplying by 1.5 zooms out, so a scale of 2.0 becomes 3.0, with the same rollback on
     * failure as zoomIn.
     */
    public synchronized void zoomOut() {
    	float scale = map.getScale();
    	try {
    		mapPanel.setScale(scale*1.5f);
    		repaint();
    	} catch (Exception e) {try{mapPanel.setScale(scale);} catch (Exception ee) {}}
    }

	/**
	 * These lifecycle hooks are empty: nothing is started, stopped or released beyond what init
	 * builds.
	 */
	@Override
	public void start() {}

	@Override
	public void stop() {}

	@Override
	public void destroy() {}
	
	/**
	 * Opens the info page for id in the named browser window; errors such as a malformed URL are
	 * only printed.
	 */
	public synchronized void linkOut(String id) {
		try {
			String myURL = URL+id;	
			super.getAppletContext().showDocument(new URL(myURL),"BrowserInfo");			
		} catch (Exception e) {e.printStackTrace();}			
	}

}
