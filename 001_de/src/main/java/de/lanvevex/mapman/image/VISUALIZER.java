package de.lanvevex.mapman.image;

/**
 * How the data of an annotated area is drawn. INDIVIDUAL, as the image's global type, lets every
 * area use its own type.
 */
public enum VISUALIZER {
    INDIVIDUAL, POINTS, SYMBOLS, HISTOGRAM
}
