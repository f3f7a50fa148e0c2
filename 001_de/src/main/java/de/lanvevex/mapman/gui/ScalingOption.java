package de.lanvevex.mapman.gui;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Toolbar item setting the scaling of a Scalable, and optionally its auto scaling.
 */
public class ScalingOption extends JPanel {
    private final Scalable scalable;
    private final JSpinner spinner;
    private final JCheckBox autoBox = new JCheckBox("auto");
    private boolean updating = false;

    /**
     * @param withAutoScaling whether a box for auto scaling is shown; it takes effect only while
     *                        the scalable allows auto scaling
     */
    public ScalingOption(final Scalable scalable, boolean withAutoScaling) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        this.scalable = scalable;
        spinner = new JSpinner(new SpinnerNumberModel(1.0, 0.01, 10000.0, 0.1));
        spinner.setToolTipText("scaling: values of this size get the full colour");
        spinner.addChangeListener(e -> {
            if (!updating) {
                scalable.setScaling(((Number) spinner.getValue()).floatValue());
            }
        });
        add(new JLabel("scale:"));
        add(spinner);
        if (withAutoScaling) {
            autoBox.setToolTipText("scale each plot to its data (several data sets only)");
            autoBox.addActionListener(e -> {
                if (updating) {
                    return;
                }
                if (scalable.allowsAutoScaling()) {
                    scalable.setAutoScales(autoBox.isSelected());
                } else {
                    autoBox.setSelected(false);
                }
            });
            add(autoBox);
        }
    }

    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    /**
     * shows the given scaling without passing it on
     */
    public void setScaling(float scaling) {
        updating = true;
        spinner.setValue((double) Math.max(0.01f, scaling));
        updating = false;
    }

    /**
     * shows the given auto scaling state without passing it on
     */
    public void setAutoScales(boolean autoScales) {
        updating = true;
        autoBox.setSelected(autoScales);
        updating = false;
    }
}
