/*
 * Combo box offering every FixedColorModel, each drawn as a strip of its colours instead of a
 * name, and passing the user's choice to a Colourable. The updating flag separates the two
 * directions. A user's selection reaches the Colourable through the action listener. A selection
 * made through this class's setMode only shows the model, so the box can follow the Colourable
 * without calling it back.
 */
package de.lanvevex.mapman.gui;

import de.lanvevex.mapman.image.FixedColorModel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Toolbar item choosing the colour model of a Colourable; each model is shown as its colour scale.
 */
public class ColouringOption extends JComboBox<FixedColorModel> {
    /**
     * True only while setMode changes the selection, so the action event it fires is ignored.
     */
    private boolean updating = false;

    public ColouringOption(final Colourable colourable) {
        super(FixedColorModel.values());
        setToolTipText("colour model");
        setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // The label's text is cleared so that only the scale icon shows.
                setText("");
                setIcon(new ScaleIcon((FixedColorModel) value));
                return this;
            }
        });
        addActionListener(e -> {
            if (!updating && getSelectedItem() != null) {
                colourable.setMode((FixedColorModel) getSelectedItem());
            }
        });
        // Fixed at its preferred size so that layouts honouring the maximum size do not widen it.
        setMaximumSize(getPreferredSize());
    }

    /**
     * shows the given model without passing it on
     */
    public void setMode(FixedColorModel mode) {
        updating = true;
        setSelectedItem(mode);
        updating = false;
    }

    private static class ScaleIcon implements Icon {
        private final FixedColorModel model;

        ScaleIcon(FixedColorModel model) {
            this.model = model;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            for (int i = 0; i < getIconWidth(); i++) {
                // Maps column i of the 60 to a value from -1 to 1: i = 0 gives -1, i = 59 gives 1,
                // i = 29 gives about -0.017; a null model paints the component background instead.
                g.setColor(model == null ? c.getBackground() : model.calcColor(2f * i / (getIconWidth() - 1) - 1f));
                g.drawLine(x + i, y, x + i, y + getIconHeight() - 1);
            }
        }

        public int getIconWidth() {
            return 60;
        }

        public int getIconHeight() {
            return 14;
        }
    }
}
