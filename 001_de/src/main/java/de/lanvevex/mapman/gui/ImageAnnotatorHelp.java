/*
 * Help window that loads the bundled HTML help page from the classpath into a read-only,
 * scrollable editor pane and follows activated links inside the same pane. showHelp centres the
 * window on the screen and shows it.
 */
package de.lanvevex.mapman.gui;

import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The help window: the HTML page /de/lanvevex/mapman/gui/help/ImageAnnotatorHelp.html, whose
 * links open in the same window.
 */
public class ImageAnnotatorHelp extends JFrame {

	public static final String PAGE = "/de/lanvevex/mapman/gui/help/ImageAnnotatorHelp.html";

	private JEditorPane page = new JEditorPane();

	public ImageAnnotatorHelp() {
		super("Help");
		page.setEditable(false);
		page.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					if (e.getURL() == null) {
						// A link with no URL is taken as a reference within the page: the first
						// character of its description is dropped and the pane scrolls to the
						// rest.
						page.scrollToReference(e.getDescription().substring(1));
						return;
					}
					try {
						page.setPage(e.getURL());
					} catch (IOException ex) {
						page.setText(ex.toString());
					}
				}
			}
		});
		try {
			// If the resource cannot be found or read, an error text is shown in place of the
			// page.
			page.setPage(ImageAnnotatorHelp.class.getResource(PAGE));
		} catch (Exception ex) {
			page.setText("help page " + PAGE + " not found: " + ex);
		}
		getContentPane().add(new JScrollPane(page));
		setSize(new Dimension(640, 600));
	}

	public void showHelp() {
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
