package de.lanvevex.mapman.gui.stat;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;

/**
 * Holds the cluster panels in a scroll pane. Under a FlowLayout the panels wrap at the width of
 * the view, and the container grows downwards, so the vertical scrollbar follows the panels.
 */
public class ClusterContainer extends JPanel implements Scrollable {

	@Override
	public Dimension getPreferredSize() {
		if (!(super.getLayout() instanceof FlowLayout) || !(super.getParent() instanceof JViewport)) {
			return super.getPreferredSize();
		}
		FlowLayout layout = (FlowLayout) super.getLayout();
		Insets insets = super.getInsets();
		int width = super.getParent().getWidth();
		int maxWidth = width - insets.left - insets.right - 2 * layout.getHgap();
		int x = 0, rowHeight = 0, height = insets.top + insets.bottom + layout.getVgap();
		for (Component component : super.getComponents()) {
			Dimension size = component.getPreferredSize();
			if (x > 0 && x + size.width > maxWidth) {
				height += rowHeight + layout.getVgap();
				x = 0;
				rowHeight = 0;
			}
			x += size.width + layout.getHgap();
			rowHeight = Math.max(rowHeight, size.height);
		}
		return new Dimension(width, height + rowHeight + layout.getVgap());
	}

	/**
	 * Lays out the panels and, when the height they need differs from the present one, has the
	 * scroll pane take the new size.
	 */
	@Override
	public void doLayout() {
		super.doLayout();
		if (super.getParent() instanceof JViewport
				&& super.getHeight() != Math.max(getPreferredSize().height, super.getParent().getHeight())) {
			super.revalidate();
		}
	}

	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 16;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return visibleRect.height;
	}

	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public boolean getScrollableTracksViewportHeight() {
		return super.getParent() instanceof JViewport
				&& getPreferredSize().height < super.getParent().getHeight();
	}
}
