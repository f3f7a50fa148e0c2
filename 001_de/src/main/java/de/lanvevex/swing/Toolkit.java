package de.lanvevex.swing;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.FontRenderContext;
import java.util.Arrays;

/**
 * Font helpers.
 */
public class Toolkit {

    private Toolkit() {
    }

    /**
     * @return a plain 12 point font of the family, or null when the family is not available
     */
    public static Font getFont(final String family) {
        final String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        return Arrays.asList(families).contains(family) ? new Font(family, Font.PLAIN, 12) : null;
    }

    /**
     * @return the width of the text in the font, in pixels, rounded up
     */
    public static int getLength(final Font font, final String text) {
        return (int) Math.ceil(font.getStringBounds(text, new FontRenderContext(null, true, true)).getWidth());
    }
}
