package de.lanvevex.mapman.gui;

import de.lanvevex.mapman.image.ColorModel;
import de.lanvevex.mapman.image.FixedColorModel;

/**
 * Something drawn with a colour model that the user may change (see ColouringOption).
 */
public interface Colourable {
    ColorModel getMode();

    void setMode(FixedColorModel mode);
}
