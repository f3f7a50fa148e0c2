/*
 * Loads the help HTML from the classpath into a read-only editor pane shown in a scrolling window.
 */
package de.obvania.view.gui;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * A window showing the help page shipped with the program.
 */
public class Help extends JFrame {

	public Help() {
		JEditorPane page = new JEditorPane();
		page.setEditable(false);
		try {
			page.setPage(Help.class.getResource("/de/obvania/view/gui/help/Help.html"));
		} catch (Exception e) {
			// When the resource is missing or unreadable, the pane shows the error text, so the
			// window still opens.
			page.setText("The help page could not be read: " + e.getMessage());
		}
		getContentPane().add(new JScrollPane(page), BorderLayout.CENTER);
		setTitle("Help");
		setSize(640, 480);
	}
}
