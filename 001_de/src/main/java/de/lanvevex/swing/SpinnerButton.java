/*
 * Builds a lowered etched panel that holds a label and a spinner in one row, with a 4 pixel strut
 * before, between and after them. The label and the inner row share the tool tip. Change listeners
 * are registered on the spinner itself, so they hear each change of its value.
 */
package de.lanvevex.swing;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeListener;

/**
 * A label and a number spinner side by side inside an etched border, like ComboBoxButton.
 */
public class SpinnerButton extends JPanel {

    private final JSpinner spinner;

    public SpinnerButton(final SpinnerNumberModel model, final String label, final String toolTip) {
        this.spinner = new JSpinner(model);
        // Capping the spinner at its preferred size keeps BoxLayout from stretching it across the
        // row.
        this.spinner.setMaximumSize(this.spinner.getPreferredSize());
        final JLabel jLabel = new JLabel(label);
        jLabel.setToolTipText(toolTip);
        final JPanel innerComp = new JPanel();
        innerComp.setLayout(new BoxLayout(innerComp, BoxLayout.LINE_AXIS));
        final int STRUT_SIZE = 4;
        innerComp.add(Box.createHorizontalStrut(STRUT_SIZE));
        innerComp.add(jLabel);
        innerComp.add(Box.createHorizontalStrut(STRUT_SIZE));
        innerComp.add(this.spinner);
        innerComp.add(Box.createHorizontalStrut(STRUT_SIZE));
        // The tool tip is set on the row as well, so it also appears over the struts between the
        // parts.
        innerComp.setToolTipText(toolTip);
        super.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        super.setLayout(new BorderLayout());
        super.add(innerComp, BorderLayout.CENTER);
    }

    /**
     * The listener is told of every change of the spinner's value.
     */
    public void addChangeListener(final ChangeListener changeListener) {
        this.spinner.addChangeListener(changeListener);
    }
}
