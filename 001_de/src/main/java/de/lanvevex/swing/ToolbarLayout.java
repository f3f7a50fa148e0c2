package de.lanvevex.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A FlowLayout whose preferred size wraps the components onto as many rows as the width of the
 * container needs, so a tool bar grows in height instead of hiding the buttons that do not fit.
 */
public class ToolbarLayout extends FlowLayout {

    public ToolbarLayout(final int align) {
        super(align);
    }

    @Override
    public Dimension preferredLayoutSize(final Container target) {
        return size(target, true);
    }

    @Override
    public Dimension minimumLayoutSize(final Container target) {
        return size(target, false);
    }

    private Dimension size(final Container target, final boolean preferred) {
        synchronized (target.getTreeLock()) {
            final Insets insets = target.getInsets();
            // Before the first layout the width is 0: then everything goes on one row.
            final int maxWidth = target.getWidth() > 0
                    ? target.getWidth() - insets.left - insets.right - 2 * getHgap()
                    : Integer.MAX_VALUE;
            int width = 0;
            int height = 0;
            int rowWidth = 0;
            int rowHeight = 0;
            for (Component component : target.getComponents()) {
                if (!component.isVisible()) {
                    continue;
                }
                final Dimension d = preferred ? component.getPreferredSize() : component.getMinimumSize();
                if (rowWidth > 0 && rowWidth + getHgap() + d.width > maxWidth) {
                    width = Math.max(width, rowWidth);
                    height += rowHeight + getVgap();
                    rowWidth = 0;
                    rowHeight = 0;
                }
                rowWidth += (rowWidth > 0 ? getHgap() : 0) + d.width;
                rowHeight = Math.max(rowHeight, d.height);
            }
            width = Math.max(width, rowWidth);
            height += rowHeight;
            return new Dimension(width + insets.left + insets.right + 2 * getHgap(),
                    height + insets.top + insets.bottom + 2 * getVgap());
        }
    }
}
