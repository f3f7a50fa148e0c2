package de.obvania.view.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A file chooser for one step of a wizard: beside the file list it shows the step's title and an
 * HTML explanation of the file wanted.
 */
public class WizardDialog extends JFileChooser {

	public WizardDialog(String htmlExplanation, String stepTitle) {
		super();
		JEditorPane explanation = new JEditorPane("text/html", "<html>" + htmlExplanation + "</html>");
		explanation.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(explanation);
		scrollPane.setPreferredSize(new Dimension(260, 200));
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(stepTitle));
		panel.add(scrollPane, BorderLayout.CENTER);
		super.setAccessory(panel);
	}

	/**
	 * Asks a yes/no question.
	 * 
	 * @return 0 (YES_OPTION, the same as APPROVE_OPTION) for yes
	 */
	public static int wdialog(String title, String question) {
		return JOptionPane.showConfirmDialog(null, question, title, JOptionPane.YES_NO_OPTION);
	}

	/**
	 * Shows a message.
	 */
	public static void wMessage(String title, String message) {
		JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE);
	}
}
