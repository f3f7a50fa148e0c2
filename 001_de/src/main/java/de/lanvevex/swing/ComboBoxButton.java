/*
 * Puts a label and a combo box in a row, with 4-pixel struts before, between and after them,
 * inside a panel with a lowered etched border. Selection, editability and action listeners are all
 * passed through to the inner combo box.
 */
package de.lanvevex.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class ComboBoxButton extends JPanel {

    private JComboBox comboBox;
    private JLabel label;

    public ComboBoxButton(Object[] items, String label, String toolTip) {
        // The maximum size is pinned to the minimum size so that the horizontal BoxLayout does not
        // stretch the combo box across the full panel width.
        this.comboBox = new JComboBox(items) {
            @Override
            public Dimension getMaximumSize() {
                return comboBox.getMinimumSize();
            }
        };
        this.label = new JLabel(label);
        init(toolTip);
    }

    public void setSelectedItem(final Object item) {
        comboBox.setSelectedItem(item);
    }

    public Object getSelectedItem() {
        return comboBox.getSelectedItem();
    }

    public void setEditable(final boolean editable) {
        comboBox.setEditable(editable);
    }

    public void addActionListener(final ActionListener actionListener) {
        comboBox.addActionListener(actionListener);
    }

    /**
     * Called by the constructor once label and comboBox exist; it builds the whole layout.
     */
    public void init(final String toolTip) {

        label.setToolTipText(toolTip);
        final JPanel InnerComp = new JPanel();
        InnerComp.setLayout(new BoxLayout(InnerComp, BoxLayout.LINE_AXIS));
        final int STRUT_SIZE = 4;
        InnerComp.add(Box.createHorizontalStrut(STRUT_SIZE));
        InnerComp.add(label);
        InnerComp.add(Box.createHorizontalStrut(STRUT_SIZE));
        InnerComp.add(comboBox);
        InnerComp.add(Box.createHorizontalStrut(STRUT_SIZE));
        // The tooltip is set on both the label and the inner panel, so it appears when hovering
        // over either one.
        InnerComp.setToolTipText(toolTip);
        super.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        super.setLayout(new BorderLayout());
        super.add(InnerComp, BorderLayout.CENTER);
    }
}
