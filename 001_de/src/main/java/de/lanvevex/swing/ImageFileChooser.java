/*
 * Adds an accessory panel to a save dialog for images. The panel has a "set resolution" checkbox
 * above a three-by-three grid holding a width field in millimetres, a dpi field and a smooth
 * checkbox. A change listener enables or disables every grid control and label to follow the
 * checkbox. It is run once at the end of the constructor, so the grid starts disabled while the
 * checkbox is unselected. The getters parse field text on each call.
 */
package de.lanvevex.swing;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ImageFileChooser extends TypedFileChooser {

    public static final float MM_PER_INCH = 25.4f;
    public static final int STANDARD_RESOLUTION = 300;
    /**
     * Default text of the width field, which is labelled in millimetres, so the dialog starts at
     * 1024 mm.
     */
    public static final int STANDARD_WIDTH = 1024;
    private JTextField widthOption;
    private JTextField dpiOption;
    private JCheckBox smoothOption;
    private JCheckBox rescaleOption;

    public ImageFileChooser() {
        super.setDialogTitle("save image file");
        super.setApproveButtonText("save image as");

        // Two rows: the "set resolution" checkbox row on top and the parameter grid below.
        final JPanel mainPanel = new JPanel(new GridLayout(2, 1));
        mainPanel.setBorder(new TitledBorder("Image Parameters"));


        final JPanel panel = new JPanel(new SpringLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Resolution Params"));
        final JLabel widthLabel;
        final JLabel mmLabel;
        final JLabel dpiLabel;
        final JLabel smoothLabel;
        this.widthOption = new JTextField(Integer.toString(STANDARD_WIDTH));
        this.widthOption.setColumns(7);
        widthLabel = new JLabel("width:", SwingConstants.TRAILING);
        widthLabel.setLabelFor(this.widthOption);
        mmLabel = new JLabel("mm", SwingConstants.LEADING);
        mmLabel.setLabelFor(this.widthOption);
        panel.add(widthLabel);
        panel.add(this.widthOption);
        panel.add(mmLabel);

        this.dpiOption = new JTextField(Integer.toString(STANDARD_RESOLUTION));
        this.dpiOption.setColumns(7);
        final JLabel resolutionLabel = new JLabel("resolution:", SwingConstants.TRAILING);
        resolutionLabel.setLabelFor(this.dpiOption);
        dpiLabel = new JLabel("dpi (dots/inch)", SwingConstants.LEADING);
        dpiLabel.setLabelFor(this.dpiOption);
        panel.add(resolutionLabel);
        panel.add(this.dpiOption);
        panel.add(dpiLabel);

        this.smoothOption = new JCheckBox();
        smoothLabel = new JLabel("smooth", SwingConstants.LEADING);
        // An empty label fills the first column of the smooth row, so the checkbox lines up under
        // the two text fields.
        final JLabel emptySmoothLabel = new JLabel("", SwingConstants.LEADING);
        smoothLabel.setLabelFor(this.smoothOption);
        emptySmoothLabel.setLabelFor(this.smoothOption);
        panel.add(emptySmoothLabel);
        panel.add(this.smoothOption);
        panel.add(smoothLabel);
        // The nine components were added row by row as label, control and unit, matching the 3
        // rows by 3 columns passed here, with 6-pixel offsets and padding.
        SpringUtilities.makeCompactGrid(panel, 3, 3, 6, 6, 6, 6);

        this.rescaleOption = new JCheckBox();
        final ChangeListener changeListener = new ChangeListener() {

            // Only the grid controls and their labels follow the checkbox; the rescale checkbox
            // and its own label always stay enabled.
            public void stateChanged(final ChangeEvent e) {
                widthLabel.setEnabled(ImageFileChooser.this.rescaleOption.isSelected());
                resolutionLabel.setEnabled(ImageFileChooser.this.rescaleOption.isSelected());
                smoothLabel.setEnabled(ImageFileChooser.this.rescaleOption.isSelected());
                ImageFileChooser.this.widthOption.setEnabled(ImageFileChooser.this.rescaleOption.isSelected());
                mmLabel.setEnabled(ImageFileChooser.this.rescaleOption.isSelected());
                ImageFileChooser.this.dpiOption.setEnabled(ImageFileChooser.this.rescaleOption.isSelected());
                dpiLabel.setEnabled(ImageFileChooser.this.rescaleOption.isSelected());
                ImageFileChooser.this.smoothOption.setEnabled(ImageFileChooser.this.rescaleOption.isSelected());
            }
        };
        this.rescaleOption.addChangeListener(changeListener);
        final JPanel doRescalePanel = new JPanel(new BorderLayout());
        doRescalePanel.add(this.rescaleOption, BorderLayout.WEST);
        doRescalePanel.add(new JLabel("set resolution"), BorderLayout.CENTER);
        mainPanel.add(doRescalePanel);

        panel.setMinimumSize(panel.getPreferredSize());
        mainPanel.add(panel);
        super.setAccessory(mainPanel);
        // The listener ignores its event, so null can be passed to apply the initial enabled
        // state.
        changeListener.stateChanged(null);
    }

    public void setResolution(final int resolution) {
        this.dpiOption.setText(Integer.toString(resolution));
    }

    public int getResolution() {
        // Integer.parseInt throws NumberFormatException for blank or decimal text such as "300.5".
        return Integer.parseInt(this.dpiOption.getText());
    }

    public void setImageWidth(final float width) {
        // Float.toString writes 1024 as "1024.0", which getImageWidth reads back unchanged.
        this.widthOption.setText(Float.toString(width));
    }

    public float getImageWidth() {
        return Float.parseFloat(this.widthOption.getText());
    }

    public void setSmooth(final boolean smooth) {
        this.smoothOption.setSelected(smooth);
    }

    public boolean getSmooth() {
        return this.smoothOption.isSelected();
    }

    public void setRescale(final boolean rescale) {
        this.rescaleOption.setSelected(rescale);
    }

    public boolean getRescale() {
        return this.rescaleOption.isSelected();
    }
}
