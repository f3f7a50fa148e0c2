package de.lanvevex.swing;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Helpers for containers laid out by a SpringLayout.
 */
public class SpringUtilities {

    private SpringUtilities() {
    }

    /**
     * Lays the container's components out in a grid, row by row, each column as wide as its widest
     * component and each row as high as its highest one. The container must use a SpringLayout and
     * hold rows × cols components.
     */
    public static void makeCompactGrid(final Container parent, final int rows, final int cols, final int initialX,
            final int initialY, final int xPad, final int yPad) {
        final SpringLayout layout = (SpringLayout) parent.getLayout();
        Spring x = Spring.constant(initialX);
        for (int col = 0; col < cols; col++) {
            Spring width = Spring.constant(0);
            for (int row = 0; row < rows; row++) {
                width = Spring.max(width, layout.getConstraints(cell(parent, row, col, cols)).getWidth());
            }
            for (int row = 0; row < rows; row++) {
                final SpringLayout.Constraints constraints = layout.getConstraints(cell(parent, row, col, cols));
                constraints.setX(x);
                constraints.setWidth(width);
            }
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }
        Spring y = Spring.constant(initialY);
        for (int row = 0; row < rows; row++) {
            Spring height = Spring.constant(0);
            for (int col = 0; col < cols; col++) {
                height = Spring.max(height, layout.getConstraints(cell(parent, row, col, cols)).getHeight());
            }
            for (int col = 0; col < cols; col++) {
                final SpringLayout.Constraints constraints = layout.getConstraints(cell(parent, row, col, cols));
                constraints.setY(y);
                constraints.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }
        // The container ends one padding after the last column and row.
        final SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
        parentConstraints.setConstraint(SpringLayout.SOUTH, y);
        parentConstraints.setConstraint(SpringLayout.EAST, x);
    }

    private static Component cell(final Container parent, final int row, final int col, final int cols) {
        return parent.getComponent(row * cols + col);
    }
}
