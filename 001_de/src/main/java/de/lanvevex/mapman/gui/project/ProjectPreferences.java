package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.gui.project.preferences.PreferencesPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * The preferences of the project: the data directory and "ask on exit". OK saves them into the
 * project and stores the project; cancel drops the changes.
 */
public class ProjectPreferences extends JDialog {

	private ProjectTree projectTree;

	private PreferencesPanel preferencesPanel;

	private JCheckBox askOnExit;

	public ProjectPreferences(ProjectTree projectTree) {
		super(JOptionPane.getFrameForComponent(projectTree), "Preferences", true);
		this.projectTree = projectTree;
		preferencesPanel = new PreferencesPanel(projectTree.getDataDirectory());
		askOnExit = new JCheckBox("ask before exit", projectTree.getGeneralSettings().isAskOnExit());
		JPanel generalPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		generalPanel.setBorder(new TitledBorder("General"));
		generalPanel.add(askOnExit);

		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				preferencesPanel.reset();
				dispose();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		getContentPane().add(preferencesPanel, BorderLayout.NORTH);
		getContentPane().add(generalPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Saves the panel's directory (an unusable one is reported and the dialog stays open) and the
	 * setting into the project, then stores the project.
	 */
	private void save() {
		try {
			preferencesPanel.save();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), "Preferences", JOptionPane.ERROR_MESSAGE);
			return;
		}
		projectTree.setDataDirectory(preferencesPanel.getDataDirectory());
		projectTree.getGeneralSettings().setAskOnExit(askOnExit.isSelected());
		projectTree.store();
		dispose();
	}
}
