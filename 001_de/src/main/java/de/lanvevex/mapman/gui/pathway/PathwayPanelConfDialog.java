/*
 * Shows a modal OK/Cancel form of the pathway's display options, preset from the caller's values,
 * and on OK passes the edited values to the document through setOptions. The controls are fields,
 * so each call to setConfiguration presets them again. The chosen colour model lives in the model
 * field, which the colour option reads and writes through its callback. The mark mode is kept in
 * its combo box as an index and translated to and from the PointVisualizer constants on the way in
 * and out.
 */
package de.lanvevex.mapman.gui.pathway;

import de.lanvevex.mapman.gui.ColouringOption;
import de.lanvevex.mapman.gui.DataSizeSpinner;
import de.lanvevex.mapman.image.ColorModel;
import de.lanvevex.mapman.image.FixedColorModel;
import de.lanvevex.mapman.image.PointVisualizer;
import de.lanvevex.mapman.image.VISUALIZER;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The pathway's Options dialog: scaling, colour model, data size, background, visualization and
 * how marked data is shown. OK hands the values to the document.
 */
public class PathwayPanelConfDialog {
    /**
     * The selected index of this box is passed as the background index, so the order matters: 0 is
     * light grey and 2 is dark grey.
     */
    private static final String[] BACKGROUNDS = {"light grey", "grey", "dark grey"};
    /**
     * Index 0 stands for PointVisualizer.MARK_FRAME and index 1 for MARK_FILL; setConfiguration
     * translates between them.
     */
    private static final String[] MARK_MODES = {"blue frame", "blue fill"};

    private final PathwayDocument pathwayDocument;
    private final JSpinner scalingSpinner = new JSpinner(new SpinnerNumberModel(1.0, 0.01, 10000.0, 0.1));
    /**
     * Shared with the anonymous callback below, so a model picked in the colour option is the one
     * OK hands to the document.
     */
    private FixedColorModel model;
    private final ColouringOption modelBox = new ColouringOption(new de.lanvevex.mapman.gui.Colourable() {
        public ColorModel getMode() {
            return model;
        }

        public void setMode(FixedColorModel mode) {
            model = mode;
        }
    });
    private final DataSizeSpinner dataSizeSpinner = new DataSizeSpinner(10);
    private final JComboBox<String> backgroundBox = new JComboBox<>(BACKGROUNDS);
    private final JComboBox<VISUALIZER> visualizerBox = new JComboBox<>(VISUALIZER.values());
    private final JComboBox<String> markModeBox = new JComboBox<>(MARK_MODES);

    public PathwayPanelConfDialog(PathwayDocument pathwayDocument) {
        this.pathwayDocument = pathwayDocument;
    }

    /**
     * shows the dialog with the given values; OK sets them on the document
     */
    public void setConfiguration(float scaling, FixedColorModel model, int datasize, int backgroundColorIndex, VISUALIZER visualizationType, int markMode) {
        scalingSpinner.setValue((double) scaling);
        this.model = model;
        modelBox.setMode(model);
        dataSizeSpinner.setValue(datasize);
        backgroundBox.setSelectedIndex(backgroundColorIndex);
        visualizerBox.setSelectedItem(visualizationType);
        // Any mark mode other than MARK_FILL shows as the frame entry, and OK then returns
        // MARK_FRAME.
        markModeBox.setSelectedIndex(markMode == PointVisualizer.MARK_FILL ? 1 : 0);

        JPanel form = new JPanel(new GridLayout(6, 2, 4, 4));
        form.add(new JLabel("scaling:"));
        form.add(scalingSpinner);
        form.add(new JLabel("colour model:"));
        form.add(modelBox);
        form.add(new JLabel("data size:"));
        form.add(dataSizeSpinner);
        form.add(new JLabel("background:"));
        form.add(backgroundBox);
        form.add(new JLabel("visualization:"));
        form.add(visualizerBox);
        form.add(new JLabel("marked data:"));
        form.add(markModeBox);
        if (JOptionPane.showConfirmDialog(pathwayDocument, form, "Pathway options", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            pathwayDocument.setOptions(((Number) scalingSpinner.getValue()).floatValue(), this.model, dataSizeSpinner.getDataSize(),
                    backgroundBox.getSelectedIndex(), (VISUALIZER) visualizerBox.getSelectedItem(),
                    markModeBox.getSelectedIndex() == 1 ? PointVisualizer.MARK_FILL : PointVisualizer.MARK_FRAME, true);
        }
    }
}
