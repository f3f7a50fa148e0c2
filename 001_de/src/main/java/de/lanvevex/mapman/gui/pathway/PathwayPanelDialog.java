/*
 * Collects a bin code, an item type and a visualization in one form that the constructor builds
 * once and both the add and the edit paths reuse. ask presets the controls and shows the form.
 * Each path acts only when ask returns true; it then reads the controls back, changes the vector
 * or the area, and flags the pathway document's data as changed.
 */
package de.lanvevex.mapman.gui.pathway;

import de.lanvevex.mapman.image.AnnotatedImageArea;
import de.lanvevex.mapman.image.AnnotatedImageVector;
import de.lanvevex.mapman.image.VISUALIZER;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Modal dialog to add an annotated area at a point of the pathway, or to change one: bin code (or
 * item identifier), item type (0 for all) and visualization. OK changes the annotation and marks it
 * changed.
 */
public class PathwayPanelDialog {
    private final PathwayPanel pathwayPanel;
    private final JTextField identifierField = new JTextField(15);
    /**
     * Item type 0 stands for all types, as the label says; the spinner keeps the value between 0
     * and 127.
     */
    private final JSpinner dataTypeSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 127, 1));
    private final JComboBox<VISUALIZER> visualizerBox = new JComboBox<>(VISUALIZER.values());
    private final JPanel form = new JPanel(new GridLayout(3, 2, 4, 4));

    public PathwayPanelDialog(PathwayPanel pathwayPanel) {
        this.pathwayPanel = pathwayPanel;
        form.add(new JLabel("bin code:"));
        form.add(identifierField);
        form.add(new JLabel("item type (0 = all):"));
        form.add(dataTypeSpinner);
        form.add(new JLabel("visualization:"));
        form.add(visualizerBox);
    }

    /**
     * asks for the fields; true when confirmed with a bin code
     */
    private boolean ask(String title, String identifier, int dataType, VISUALIZER visualizer) {
        identifierField.setText(identifier);
        dataTypeSpinner.setValue(dataType);
        visualizerBox.setSelectedItem(visualizer);
        // Cancelling, closing, or confirming with a blank or whitespace-only bin code all return
        // false, so in those cases nothing is added or changed.
        return JOptionPane.showConfirmDialog(pathwayPanel, form, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION
                && !identifierField.getText().trim().isEmpty();
    }

    public void showAddAnnotatedImageArea(AnnotatedImageVector vector, int x, int y, String code) {
        // A null code opens the form with an empty field; the new area starts with item type 0 and
        // individual visualization and is placed at the given x and y.
        if (ask("Add annotation", code == null ? "" : code.trim(), 0, VISUALIZER.INDIVIDUAL)) {
            vector.addAnnotatedImageArea(new AnnotatedImageArea(identifierField.getText().trim(),
                    ((Number) dataTypeSpinner.getValue()).intValue(), (VISUALIZER) visualizerBox.getSelectedItem(), x, y));
            pathwayPanel.getPathwayDocument().setDataChanged(true);
        }
    }

    public void showEditAnnotatedImageArea(AnnotatedImageVector vector, AnnotatedImageArea area) {
        if (ask("Edit annotation", area.getIdentifier(), area.getDataType(), area.getVisualizationType())) {
            area.setIdentifier(identifierField.getText().trim());
            area.setDataType(((Number) dataTypeSpinner.getValue()).intValue());
            area.setVisualizationType((VISUALIZER) visualizerBox.getSelectedItem());
            pathwayPanel.getPathwayDocument().setDataChanged(true);
        }
    }
}
