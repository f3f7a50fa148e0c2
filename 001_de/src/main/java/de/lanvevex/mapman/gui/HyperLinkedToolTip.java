/*
 * Tooltip content that renders the tip as HTML in a read-only editor pane filling the component,
 * and opens activated links in the user's browser through BrowserLauncher.
 */
package de.lanvevex.mapman.gui;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import de.lanvevex.swing.InterActiveToolTipComponent;
import edu.stanford.ejalbert.BrowserLauncher;

/**
 * Tooltip content showing the tip as HTML whose links open in the user's browser.
 */
public class HyperLinkedToolTip extends InterActiveToolTipComponent<String> {

	private JEditorPane editorPane = new JEditorPane("text/html", "");

	public HyperLinkedToolTip() {
		editorPane.setEditable(false);
		editorPane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						// A link with no usable URL has a null URL, so its raw description text is
						// passed on instead; a failure to launch the browser is only printed.
						BrowserLauncher.openURL(e.getURL() != null ? e.getURL().toString() : e.getDescription());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		super.setLayout(new BorderLayout());
		super.add(editorPane, BorderLayout.CENTER);
	}

	@Override
	protected void displayTip(String tip) {
		editorPane.setText(tip);
	}
}
