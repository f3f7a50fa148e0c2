/*
 * Draws one pseudo-chromosome as a vertical column of coloured buckets, using a provider that
 * supplies elements with pixel positions and values. The constructor reserves header space from
 * the width of the provider name. rescale asks the provider to rebuild its windows for the current
 * scale and bucket size. draw writes a rotated name header, then fills one rectangle per element,
 * coloured by the colour model from the value divided by colorScale. draw also records its origin
 * in offset and top, which getMapSliceElementByCoordinates uses for hit testing, so hit tests only
 * line up after a draw; slices sort by chromosome number.
 */
package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.chromosome.MappedPseudoChromosomeElement;
import de.lanvevex.mapman.data.chromosome.MappedPseudoChromosomeProvider;
import de.lanvevex.mapman.data.chromosome.MappedPseudoChromosomeWindow;
import de.lanvevex.swing.Toolkit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Collection;
import java.util.HashMap;

import rzpd.browser.Map;
import rzpd.browser.MapSlice;
import rzpd.browser.MapSliceElement;
import rzpd.browser.MapSliceLocation;
import rzpd.browser.UnableToScaleException;

public class PseudoChromosomeMapSlice extends MapSlice implements Comparable<PseudoChromosomeMapSlice> {

    private static final Color headerColor = Color.darkGray;
    private static final int FONTSIZE = 12;
    /**
     * Pixel height of every element rectangle and of the hit-test band; it is also passed to the
     * provider's windowMap on rescale.
     */
    public int bucketSize = 2;
    public static final int GENE_SIZE = 10;
    public static final int SPACE = 4;
    private MappedPseudoChromosomeProvider mappedPseudoChromosomeProvider;
    /**
     * Origin x and y of the most recent draw call, kept so that mouse coordinates can be mapped
     * back to elements.
     */
    private int offset = 0;
    private int top = 0;
    private int headerOffset = 0;
    /**
     * Divisor applied to each element value before the colour model turns it into a colour.
     */
    private float colorScale;
    private ColorModel colorModel = FixedColorModel.BlueRed;

    public PseudoChromosomeMapSlice(MappedPseudoChromosomeProvider mappedPseudoChromosomeProvider, float scale, float scaling, int bucketSize) {
        super(scale, 0);
        this.colorScale = scaling;
        this.bucketSize = bucketSize;
        this.mappedPseudoChromosomeProvider = mappedPseudoChromosomeProvider;
        Font font = Toolkit.getFont("Serif");
        // The header space is the pixel width of the provider name in 12-point Serif plus a
        // 20-pixel margin. If no Serif font is available, it is a flat 130 pixels.
        this.headerOffset = font == null ? 130 : Toolkit.getLength(font.deriveFont((float) FONTSIZE), mappedPseudoChromosomeProvider.getName()) + 20;
    }

    protected int getHeaderOffset() {
        return this.headerOffset;
    }

    /**
     * Only stores the divisor and does not call rescale, so the new scaling shows on the next
     * draw.
     */
    public void setScaling(float scaling) throws UnableToScaleException {
        this.colorScale = scaling;
    }

    public void setColorModel(ColorModel colorModel) {
        this.colorModel = colorModel;
    }


    public int getChromosomeNo() {
        return this.mappedPseudoChromosomeProvider.getChromosomeNo();
    }

    public int compareTo(PseudoChromosomeMapSlice o) {
        // Orders slices by ascending chromosome number: this slice on chromosome 3 against one on
        // chromosome 5 gives -1.
        return o.getChromosomeNo() == this.getChromosomeNo() ? 0 : (o.getChromosomeNo() > this.getChromosomeNo() ? -1 : 1);
    }

    public float getStart() {
        return this.mappedPseudoChromosomeProvider.getStart();
    }

    public float getEnd() {
        return this.mappedPseudoChromosomeProvider.getEnd();
    }

    public int getHeight() {
        // Pixel height is the covered range divided by the scale, truncated: start 0, end 1000 and
        // scale 2.5 give 400.
        return new Float((this.mappedPseudoChromosomeProvider.getEnd() - this.mappedPseudoChromosomeProvider.getStart()) / this.getScale()).intValue();
    }

    public int getWidth() {
        // A fixed 18 pixels: the 10-pixel gene column plus 4 pixels of space on each side.
        return GENE_SIZE + (SPACE * 2);
    }

    public Collection<MapSliceLocation> getInfoLocations() {
        return null;
    }

    public MapSliceElement getMapSliceElementByCoordinates(int x, int y) {
        // Only x positions inside the gene column count, edges included. The offset and top come
        // from the last draw call, so they are 0 until the slice has been drawn once.
        if (x >= this.offset + SPACE && x <= this.offset + SPACE + GENE_SIZE) {
            y = y - this.top;
            for (MappedPseudoChromosomeElement mappedPseudoChromosomeElement : mappedPseudoChromosomeProvider) {
                // The band is (position, position + bucketSize], so a click exactly on an
                // element's top row misses it; the first element in provider order that matches
                // wins.
                if (y > mappedPseudoChromosomeElement.getPosition() && y <= mappedPseudoChromosomeElement.getPosition() + bucketSize) {
                    return mappedPseudoChromosomeElement;
                }
            }
        }
        return null;
    }


    public void resetMarks() {
        for (MappedPseudoChromosomeElement mappedPseudoChromosomeElement : this.mappedPseudoChromosomeProvider) {
            mappedPseudoChromosomeElement.setMark(false);
        }
    }

    public void setBucketSize(int bucketSize) throws UnableToScaleException {
        this.bucketSize = bucketSize;
        // The provider windows are rebuilt at once so that positions match the new bucket size
        // before the next draw.
        rescale();
    }

    public int getBucketSize() {
        return this.bucketSize;
    }

    public void rescale() throws UnableToScaleException {
        this.mappedPseudoChromosomeProvider.windowMap(this.getScale(), this.bucketSize);
    }


        /**
         * The text is rotated 45 degrees counter-clockwise about its own anchor, so it rises to
         * the right from that point. The font is forced to 12 point on the passed Graphics and
         * stays that way after the call, while the old transform is put back so that later fills
         * are not rotated.
         */
        private void drawDiagonalString(final Graphics g, final String s, final int posX, final int posY) {

            Graphics2D g2d = (Graphics2D) g;
            if (g2d.getFont().getSize() != FONTSIZE) {
                g2d.setFont(g.getFont().deriveFont(Font.PLAIN, FONTSIZE));
            }

            final AffineTransform oldTransform = g2d.getTransform();
            final AffineTransform textTransform = (AffineTransform) oldTransform.clone();

            textTransform.rotate(Math.toRadians(-45), posX, posY);
            g2d.setTransform(textTransform);
            g2d.drawString(s, posX, posY);
            g2d.setTransform(oldTransform);
        }

    public void draw(final Graphics g, final Point origin) throws UnableToScaleException {
        Rectangle clip = g.getClipBounds();
        int CLIP_SAFE = 100;
        int clipYStart = clip != null && clip.y > CLIP_SAFE ? clip.y - CLIP_SAFE : 0;
        int clipYStop = (clip != null && (clip.y + clip.height + CLIP_SAFE < Integer.MAX_VALUE)) ? (clip.y + clip.height + CLIP_SAFE) : Integer.MAX_VALUE;

        g.setColor(headerColor);
        // The name is anchored 10 pixels right of and 10 pixels above the origin, in the header
        // space above the column.
        drawDiagonalString(g, this.mappedPseudoChromosomeProvider.getName(), origin.x + 10, origin.y - 10);

        this.offset = origin.x;
        this.top = origin.y;
        for (MappedPseudoChromosomeElement mappedPseudoChromosomeElement : this.mappedPseudoChromosomeProvider) {
            final int yStart = mappedPseudoChromosomeElement.getPosition() + origin.y;
            // A NaN value is drawn light gray; otherwise, for example, a value of 1.5 with
            // colorScale 3 hands 0.5 to the colour model.
            final Color color = Float.isNaN(mappedPseudoChromosomeElement.getValue())
                    ? Color.LIGHT_GRAY
                    : this.colorModel.calcColor(mappedPseudoChromosomeElement.getValue() / this.colorScale);
            g.setColor(color);
            if (mappedPseudoChromosomeElement instanceof MappedPseudoChromosomeWindow) {
                int valueCount = ((MappedPseudoChromosomeWindow) mappedPseudoChromosomeElement).getValueCount();
                // A window is as wide as its value count, capped at 10, and centred: 4 values give
                // width 4 and an indent of (10 - 4) / 2 = 3, so x = origin.x + 7.
                int width = valueCount < GENE_SIZE ? valueCount : GENE_SIZE;
                g.fillRect(origin.x + SPACE + (width < GENE_SIZE ? (GENE_SIZE - width) / 2 : 0), yStart, width, this.bucketSize);
            } else {
                // Plain elements always use the full 10-pixel gene width.
                g.fillRect(origin.x + SPACE, yStart, GENE_SIZE, this.bucketSize);
            }
        }
    }

    public String getName() {
        return this.mappedPseudoChromosomeProvider.getName();
    }

    public void setColors(final HashMap<Map.COLOR, Color> colors) {
        // This method intentionally left blank.
    }

    public void setFonts(final HashMap<Map.FONT, Font> fonts) {
        // This method intentionally left blank.
    }
}
