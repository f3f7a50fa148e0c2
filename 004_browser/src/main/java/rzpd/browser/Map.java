package rzpd.browser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Vector;

/**
 * Represents a picture/plot of one or more group of elements.
 * These elements maybe grouped in some logical way like Locus/Chromosomes
 * How the groups/elements are to drawn/presented is the responsibility of
 * the classes extending the MapSlice class.
 */
public class Map {

    /**
     * The different colors used for the Map.
     */
  public enum COLOR {
    MARKED, SCALE, SCALE_GRID, SCALE_TEXT, LOCUS, LOCUS_ELEMENT, LOCUS_HEADER, CONNECTION
  };

    /**
     * The different fonts used for the Map.
     */
  public enum FONT {
    HEADER, ELEMENT, SCALE
  };

  private HashMap<FONT, Font> fonts = new HashMap<FONT, Font>() {
    {
      this.put(FONT.HEADER, new Font("DIALOG", Font.ITALIC, 12));
      this.put(FONT.ELEMENT, new Font("Dialog", Font.BOLD, 8));
      this.put(FONT.SCALE, new Font("DIALOG", Font.PLAIN, 10));
    }
  };

  private HashMap<COLOR, Color> colors = new HashMap<COLOR, Color>() {
    {
      this.put(COLOR.MARKED, Color.RED);
      this.put(COLOR.SCALE, Color.LIGHT_GRAY);
      this.put(COLOR.SCALE_TEXT, Color.GRAY);
      this.put(COLOR.SCALE_GRID, Color.LIGHT_GRAY);
      this.put(COLOR.LOCUS, Color.LIGHT_GRAY);
      this.put(COLOR.LOCUS_ELEMENT, Color.DARK_GRAY);
      this.put(COLOR.LOCUS_HEADER, Color.DARK_GRAY);
      this.put(COLOR.CONNECTION, Color.DARK_GRAY);
    }
  };

  /**
   * When true, resize starts every slice from the smallest getStart() among the Locus slices (from 0
   * when there is none); when false, it starts them from 0.
   */
  private boolean showFromZero = true;

  private Vector<MapSlice> mapSlices = new Vector<MapSlice>();

  private float scale;

  private int headerOffset = 0;

  private Dimension dim;

  public Map() {
  };

  public Map(float scale) {
    this.scale = scale;
  };

  /**
     * Constructs the Map.
     * @param mapSlices
     */
  public Map(Vector<MapSlice> mapSlices) {
    // Colors and fonts go to the slices before the first resize. A resize failure is ignored here,
    // so getDimension returns null until a later resize succeeds.
    this.mapSlices = mapSlices;
    updateColorsAndFonts();
    try {
      resize();
    } catch (Exception ex) {
      // Don't do anything
    }
  };

    /**
     * Sets the color.
     * @param colorFor
     * @param color
     */
  public void setColor(COLOR colorFor, Color color) {
    colors.put(colorFor, color);
    updateColorsAndFonts();
  } // setColor

  public void setFont(FONT fontFor, Font font) {
    fonts.put(fontFor, font);
    updateColorsAndFonts();
  } // setFont

  private void updateColorsAndFonts() {
    for (MapSlice mapSlice : mapSlices) {
      mapSlice.setColors(colors);
      mapSlice.setFonts(fonts);
    } // for
  } // updateColorsAndFonts

  public void resetLocusMarks() {
    for (int i = 0; i < mapSlices.size(); i++)
      mapSlices.elementAt(i).resetMarks();
  } // resetLocusMarks

  public void resize() throws UnableToScaleException {
    float startFrom = 0;
    if (showFromZero) {
      float minStart = Float.MAX_VALUE;
      for (MapSlice mapSlice : mapSlices) {
        if ((mapSlice instanceof Locus) && (mapSlice.getStart() < minStart)) {
          minStart = mapSlice.getStart();
        } // if
      } // for
      if (minStart < Float.MAX_VALUE)
        startFrom = minStart;
    } // if
    int width = 0;
    int height = 0;
    // Reset before taking the maximum, so a smaller header after a change also shrinks the offset.
    headerOffset = 0;
    for (MapSlice mapSlice : mapSlices) {
      mapSlice.setStartFrom(startFrom);
      // Slices sit side by side: widths add up, while height and header offset take the largest
      // value.
      width += mapSlice.getWidth();
      if (mapSlice.getHeight() > height)
        height = mapSlice.getHeight();
      if (mapSlice.getHeaderOffset() > headerOffset)
        headerOffset = mapSlice.getHeaderOffset();
    } // for
    // Example: widths 200 and 300, heights 400 and 350, header offset 20 give 600 x 430.
    dim = new Dimension(width + 100, height + headerOffset + 10);
  } // resize

    /**
     * Sets the MapSlices.
     * @param mapSlices
     * @throws Exception
     */
  public void setMapSlices(Vector<MapSlice> mapSlices) throws Exception {
    this.mapSlices = mapSlices;
    updateColorsAndFonts();
    resize();
  } // setMapSlices

  public Vector<MapSlice> getMapSlices() {
    return mapSlices;
  } // getMapSlices

  public void addMapSlice(MapSlice mapSlice) throws Exception {
    mapSlices.add(mapSlice);
    mapSlice.setColors(colors);
    mapSlice.setFonts(fonts);
    resize();
  } // addMapSlice

  public void setScale(float scale) throws Exception {
    this.scale = scale;
    // Set the new scale for each MapSlice
    for (MapSlice mapSlice : mapSlices) {
      // If one slice throws UnableToScaleException, the slices before it and this.scale keep the
      // new value.
      mapSlice.setScale(scale);
    } // for
    resize();
  } // setScale

  public float getScale() {
    return scale;
  }

  /**
   * Float.MAX_VALUE when there are no slices, or when no slice sets a limit.
   */
  public float getMinimumScale() {
    float value = Float.MAX_VALUE;
    for (MapSlice mapSlice : mapSlices) {
      if (mapSlice.getMinimumScale() < value)
        value = mapSlice.getMinimumScale();
    } // for
    return value;
  } // getMinimumScale

  public void setShowFromZero(boolean showFromZero)
      throws UnableToScaleException {
    this.showFromZero = showFromZero;
    resize();
  } // setShowFromZero

  public boolean isShowFromZero() {
    return showFromZero;
  }

  public Dimension getDimension() {
    return dim;
  }

  public void draw(Graphics g) throws UnableToScaleException {

    // The cast requires a Graphics2D, which screen, print and SVG graphics all are.
    Graphics2D g2 = (Graphics2D) g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    int w = 0;
    MapSlice mapSlice;
    for (int i = 0; i < mapSlices.size(); i++) {
      mapSlice = mapSlices.elementAt(i);
      // Each slice's x origin is the sum of the widths before it, matching the width sum in
      // resize.
      mapSlice.draw(g, new Point(w, headerOffset));
      w += mapSlice.getWidth();
    }

  } // draw(java.awt.Graphics)

} // class Map
