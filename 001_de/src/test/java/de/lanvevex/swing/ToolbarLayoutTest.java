package de.lanvevex.swing;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * A tool bar too narrow for its buttons grows by a row instead of hiding them.
 */
public class ToolbarLayoutTest {

    @Test
    public void testWrapsOntoSecondRow() {
        final JPanel toolBar = new JPanel(new ToolbarLayout(FlowLayout.LEADING));
        for (int i = 0; i < 3; i++) {
            final JPanel button = new JPanel();
            button.setPreferredSize(new Dimension(40, 20));
            toolBar.add(button);
        }
        // unsized: one row of 3 × 40 plus 4 gaps of 5
        assertEquals(new Dimension(140, 30), toolBar.getPreferredSize());
        toolBar.setSize(100, 30);
        assertEquals(new Dimension(95, 55), toolBar.getPreferredSize());
        toolBar.doLayout();
        assertEquals(toolBar.getComponent(0).getY() + 25, toolBar.getComponent(2).getY());
    }
}
