package de.lanvevex.mapman.image;

import java.awt.Color;

/**
 * Turns a value, already divided by the scaling, into a colour. Values outside -1..1 get the
 * colour of the nearest end.
 */
public interface ColorModel {
    Color calcColor(float value);
}
