/*
 * Shows a window whose first tab holds the main HTML license page; clicking a link there finds the
 * matching bundled license through the LICENSE enum, opens it in a new tab the first time, and
 * selects its tab. Each LICENSE constant pairs a tab title with a classpath resource. Opened panes
 * are kept in a map keyed by license, so clicking the same link again reuses the existing tab
 * rather than adding another. Closing the window only hides it, so the frame and its open tabs
 * survive and it can be shown again.
 */
package de.lanvevex.mapman.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class License extends JFrame {
	public enum LICENSE {
    	APACHE_SOFTWARE_20("Apache Software License 2.0", "/de/lanvevex/mapman/gui/license/ApacheSoftwareLicense_2.0.html"),
    	LGPL_21("GNU LESSER GENERAL PUBLIC LICENSE, 2.1", "/de/lanvevex/mapman/gui/license/GNU_Lesser_Public_License_2.1.html"),
    	JENA("Jena License Copyright", "/de/lanvevex/mapman/gui/license/JenaLicenseCopyright.html"),
    	DOM4J("Dom4J License MetaStuff Limited", "/de/lanvevex/mapman/gui/license/Dom4JLicense.html"),
    	COMMON_PUBLIC_LICENSE("Common Public License", "/de/lanvevex/mapman/gui/license/CommonPublicLicense.html"),
    	ICU4J("ICU4J License", "/de/lanvevex/mapman/gui/license/ICU4License.html"),
    	HSQLDB("HSQLDB License", "/de/lanvevex/mapman/gui/license/HSQLDBLicense.html");
    	
    	private String name;
    	private String path;
    	
    	private LICENSE(String name, String path) {
    		this.name = name;
    		this.path = path;
    	}
    	public String getTitle() {
    		return name;
    	}
    	public URL getURL() {
    		return License.class.getResource(path);
    	}
    	/**
    	 * Scans the constants in declaration order and returns the first whose resource path ends
    	 * with the link's path, so a link resolved against License.html matches the bundled file's
    	 * full path; returns null when no constant matches.
    	 */
    	public static LICENSE getLicense(URL url) {
    		for (LICENSE license: LICENSE.values() ) {
    			if (license.getURL().getPath().endsWith(url.getPath())) {
    				return license;
    			}
    		}
    		return null;
    	}
	}
	
	/**
	 * Holds every license pane opened so far; showApplicableLicense checks it first, so each
	 * license gets at most one tab.
	 */
	private HashMap<LICENSE, JEditorPane> additionalLicenses = new HashMap<LICENSE, JEditorPane>();
	private JEditorPane licenseContent = new JEditorPane();
	
	private JTabbedPane tabbedPane = new JTabbedPane();

	public License() {
		/*content*/
		try {
			licenseContent.setEditable(false);
			licenseContent.setContentType("text/html");
			URL url = License.class.getResource("/de/lanvevex/mapman/gui/license/License.html");
			licenseContent.setPage(url);
			licenseContent.addHyperlinkListener(
				new HyperlinkListener() {
		            public void hyperlinkUpdate(HyperlinkEvent event) {
		            	// Reacts only to clicks; entering or leaving a link while hovering is
		            	// ignored.
		            	if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
		            		try { showApplicableLicense(event.getURL()); }
							catch (IOException exception) { exception.printStackTrace(); } 
		            	}
		            }
				});
		}
		catch(Exception ex){
			// If the main page fails to load, the error is printed and the frame is still built,
			// with the first tab left empty.
			ex.printStackTrace();
		}
		tabbedPane.addTab("MapMan License", new JScrollPane(licenseContent));
		getContentPane().add(tabbedPane, BorderLayout.CENTER);
		/*frame*/
		setTitle("License");
		addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent evt ) {
				// Hiding rather than disposing keeps the frame and its tabs, so calling
				// setVisible(true) later shows the same state.
				setVisible( false );
			}
		});
		setSize( 640, 480 );
	}
	
	private void showApplicableLicense(URL url) throws IOException {
		LICENSE license = LICENSE.getLicense(url);
		// An unmatched link ends up printed by the hyperlink listener and opens no tab.
		if (license == null)
			throw new IOException(url + "not found");
		/*open or select additional licenses*/
		JEditorPane applicableLicensePane = additionalLicenses.get(license);
		if (applicableLicensePane == null) {
			applicableLicensePane = new JEditorPane();
			applicableLicensePane.setPage(license.getURL());
			applicableLicensePane.setEditable(false);
			applicableLicensePane.setContentType("text/html");
			tabbedPane.add(license.getTitle(), new JScrollPane(applicableLicensePane));
			additionalLicenses.put(license, applicableLicensePane);
		}
		// Finds the tab whose scroll pane shows this editor, whether it was added just now or
		// earlier, and makes it the selected tab.
		for (Component component : tabbedPane.getComponents()) {
			if (component instanceof JScrollPane) {
				if (((JScrollPane)component).getViewport().getView().equals(applicableLicensePane)) {
					tabbedPane.setSelectedComponent(component);
				}
			}
		}
	}
}
