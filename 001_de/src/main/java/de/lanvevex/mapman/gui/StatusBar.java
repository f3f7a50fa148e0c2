package de.lanvevex.mapman.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Status line of the main frame: the message of the running activity beside a busy indicator.
 */
public class StatusBar extends JPanel {

	private JLabel message = new JLabel(" ");
	private JProgressBar progress = new JProgressBar();

	public StatusBar() {
		super(new BorderLayout());
		super.setBorder(BorderFactory.createLoweredBevelBorder());
		progress.setVisible(false);
		super.add(message, BorderLayout.CENTER);
		super.add(progress, BorderLayout.EAST);
	}

	/**
	 * Shows the message and starts the busy indicator.
	 */
	public void start(String message) {
		this.message.setText(message);
		progress.setIndeterminate(true);
		progress.setVisible(true);
	}

	/**
	 * The activity has ended: clears the message and stops the indicator.
	 */
	public void stop() {
		message.setText(" ");
		progress.setIndeterminate(false);
		progress.setVisible(false);
	}

	/**
	 * The activity was broken off: stops the indicator and says so.
	 */
	public void interrupt() {
		message.setText(message.getText() + " interrupted");
		progress.setIndeterminate(false);
		progress.setVisible(false);
	}
}
