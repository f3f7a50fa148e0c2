/*
 * Modal dialog that edits a StatsConf in place. The constructor stores the configuration, builds
 * five stacked rows whose controls are pre-filled from its current values, and places the dialog
 * relative to the shared owner frame. Nothing is written back until ok is pressed. The ok listener
 * parses the cutoff first, and only after that succeeds copies all four choices into the StatsConf
 * and disposes the dialog. Closing the window any other way leaves the configuration unchanged.
 */
package de.obvania.view.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class StatsPanelConfDialog extends JDialog {
	private JPanel mainPanel;
	private JComboBox multtestCorrectionTypeBox;
	private JComboBox summaryMethodTypeBox;
	private JComboBox fCutOff;
	private JCheckBox ignorePvals;
	private StatsConf statsConf;

	public StatsPanelConfDialog(StatsConf statsConf) {
		// JOptionPane.getFrameForComponent(null) returns the shared root frame, so that frame owns
		// this modal dialog and its position is reused below for placement.
		super(JOptionPane.getFrameForComponent(null), "Options", true);
		this.statsConf = statsConf;
		layoutComponents();
		Frame parentalFrame = JOptionPane
				.getFrameForComponent(null);
		// Places the dialog 80 pixels right of and 40 pixels below the owner frame's top-left
		// corner.
		super.setLocation(parentalFrame.getLocation().x + 80, parentalFrame
				.getLocation().y + 40);
	}
	/**
	 * Fixed 240 by 300 size that pack() in layoutComponents uses in place of a size computed from
	 * the contents.
	 */
	@Override
	public Dimension getPreferredSize(){
		return new Dimension(240,300);
		}

	/**
	 * Runs from the constructor after statsConf is assigned, because every control is pre-selected
	 * from it. The grid rows are, in order: summary method, correction, cutoff, ignore flag and
	 * the ok button.
	 */
	private void layoutComponents() {
		// MainPanel Border Panel
		mainPanel = new JPanel(new GridLayout(5, 1));

		mainPanel.setBorder(new TitledBorder(
				"Select Statistics and paramters"));

		getContentPane().add(mainPanel);

		// Summary method panel
		summaryMethodTypeBox = new JComboBox(StatsConf.SUMMARY_METHOD.values());
		// Selecting the enum constant works because the box was filled with those same constants;
		// each entry is shown by the constant's toString, which is its name.
		summaryMethodTypeBox.setSelectedItem(statsConf.getSummaryMethod());
		summaryMethodTypeBox
				.setToolTipText("Change default test summary statistics");
		JPanel summaryStatPanel = new JPanel();
		summaryStatPanel.setBorder(new TitledBorder(new EmptyBorder(3, 3, 3, 3),
		"Summary Statistics Type"));
		summaryStatPanel.setLayout(new BorderLayout(5, 5));
		summaryStatPanel.add(summaryMethodTypeBox, BorderLayout.WEST);
		mainPanel.add(summaryStatPanel);

		// Multiple testing correction panel
		multtestCorrectionTypeBox = new JComboBox(
				StatsConf.MULTIPLE_TESTING_CORRECTION.values());
		multtestCorrectionTypeBox.setSelectedItem(statsConf.getMultiTestingCorrection());
		multtestCorrectionTypeBox
				.setToolTipText("Change default multiple testing correction");
		JPanel multTestCorrectionPanel = new JPanel();
		multTestCorrectionPanel.setBorder(new TitledBorder(new EmptyBorder(3, 3, 3, 3),
				"Multiple Testing Correction"));
		multTestCorrectionPanel.setLayout(new BorderLayout(5, 5));
		multTestCorrectionPanel.add(multtestCorrectionTypeBox, BorderLayout.WEST);
		mainPanel.add(multTestCorrectionPanel);

	// FCutoff Value
		JPanel panel=new JPanel();
		panel.setLayout(new BorderLayout(5, 5));
		panel.setBorder(new TitledBorder(new EmptyBorder(3, 3, 3, 3),
				"ORA Cutoff value"));
		// Suggested cutoffs only; because the box is editable, any text can be typed instead.
		String[] patternExamples = { "1.0", "2.0", "3.0" };

		fCutOff = new JComboBox(patternExamples);
		fCutOff.setEditable(true);
		// The current cutoff is shown as its String form, so 1.0f becomes "1.0" and matches the
		// first suggestion, and values not in the list appear as edited text.
		fCutOff.setSelectedItem(String.valueOf(statsConf.getOraCutOff()));
		fCutOff.setToolTipText("Set the threshold value that has to be surpassed for counting");
		panel.add(fCutOff, BorderLayout.WEST);
		mainPanel.add(panel);	
		
	// IgnorePvalues	
		panel = new JPanel();
		panel.setLayout(new BorderLayout(5, 5));
		panel.setBorder(new TitledBorder(new EmptyBorder(3, 3, 3, 3),
				"Experts:Ignore P-value"));
		
		ignorePvals= new JCheckBox();
		ignorePvals.setSelected(statsConf.isIgnorePValues());
		ignorePvals.setToolTipText("Don't cut off p-values above 0.05.\n CAUTION only check this box, if you are absolutely sure what you are doing");
		panel.add(ignorePvals,BorderLayout.WEST);
		mainPanel.add(panel);

		// ok button
		panel = new JPanel();
		JButton button = new JButton("ok");
		button.setMnemonic(KeyEvent.VK_O);
		panel.add(button);

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Typed text also comes back as a String. Text that is not a number is reported
				// before anything is set, and the dialog stays open.
				float cutOff;
				try {
					cutOff = Float.parseFloat((String)fCutOff.getSelectedItem());
				} catch (NumberFormatException ex) {
					JOptionPane.showMessageDialog(StatsPanelConfDialog.this, "The ORA cutoff must be a number.", "Options", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// These casts hold because each box was built from its enum's values() and neither
				// box is editable.
				statsConf.setSummaryMethod((StatsConf.SUMMARY_METHOD) summaryMethodTypeBox
						.getSelectedItem());
				statsConf
						.setMultiTestingCorrection((StatsConf.MULTIPLE_TESTING_CORRECTION) multtestCorrectionTypeBox
								.getSelectedItem());
				statsConf.setOraCutOff(cutOff);
				statsConf
				.setIgnorePValues(ignorePvals.isSelected());
				// Disposing closes the modal dialog, so control returns to the code that made it
				// visible.
				StatsPanelConfDialog.this.dispose();
			}

		});
		mainPanel.add(panel);
		// pack() sizes the dialog to the fixed preferred size above, and setResizable(false) keeps
		// it at that size.
		setResizable(false);
		pack();
	}
}
