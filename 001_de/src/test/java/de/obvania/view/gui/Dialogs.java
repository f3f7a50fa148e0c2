package de.obvania.view.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Test help: answers every dialog that opens by closing it, keeping the messages it showed.
 */
public class Dialogs extends Thread {

	private static Dialogs running;

	public final Vector<String> messages = new Vector<String>();

	/** Dialogs seen showing once; each is closed on the next look, when its modal wait has begun. */
	private final Set<Window> seen = new HashSet<Window>();

	private Dialogs() {
		setDaemon(true);
		start();
	}

	/** The one closer of this test run, its messages cleared. */
	public static synchronized Dialogs closer() {
		if (running == null) {
			running = new Dialogs();
		}
		running.messages.clear();
		return running;
	}

	public void run() {
		while (true) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && !seen.add(window)) {
					seen.remove(window);
					JOptionPane pane = find((Container) window);
					messages.add(pane == null ? ((JDialog) window).getTitle() : String.valueOf(pane.getMessage()));
					window.dispose();
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static JOptionPane find(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JOptionPane) {
				return (JOptionPane) c;
			}
			if (c instanceof Container && find((Container) c) != null) {
				return find((Container) c);
			}
		}
		return null;
	}
}
