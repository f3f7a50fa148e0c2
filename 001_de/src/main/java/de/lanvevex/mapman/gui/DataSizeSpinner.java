package de.lanvevex.mapman.gui;

import java.awt.Dimension;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Toolbar spinner for the size of the data boxes (and of the cluster plots) in pixels.
 */
public class DataSizeSpinner extends JSpinner {
    private static final int MIN = 3;
    private static final int MAX = 60;

    public DataSizeSpinner(int initialSize) {
        super(new SpinnerNumberModel(Math.max(MIN, Math.min(MAX, initialSize)), MIN, MAX, 1));
        setToolTipText("data size");
    }

    public int getDataSize() {
        return ((Number) getValue()).intValue();
    }

    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
}
