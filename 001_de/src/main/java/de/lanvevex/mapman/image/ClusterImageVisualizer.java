/*
 * Draws one ClusterImage per annotated image area and answers hit and info queries for it from the
 * data point sets of a MappedDataSetProvider. Every public query except getPlotLinesByCoordinates
 * first calls checkCache, which drops all cached images when a different provider instance
 * arrives; getClusterImage then builds or reuses the image stored under the area's identifier. The
 * vertical scale is either each image's own data bounds (autoScales) or the symmetric range
 * -scaling to scaling, and the setters push a change of mode or scaling into every cached image.
 * Images are sized from the area's datasize and rebuilt when the computed width changes.
 */
package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.MappedDataPointSet;
import de.lanvevex.mapman.data.MappedDataProvider;
import de.lanvevex.mapman.data.MappedDataSetProvider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

public class ClusterImageVisualizer extends ImageAreaVisualizer {
    /**
     * Image size at a datasize of 12; the size grows in proportion to datasize - 2.
     */
    private static final int MAXWIDTH = 160;
    private static final int MAXHEIGHT = 120;

    /**
     * Images keyed by area identifier, valid only for lastMappedDataProvider.
     */
    private HashMap<String, ClusterImage> cache = new HashMap<>();
    private MappedDataSetProvider lastMappedDataProvider;
    private boolean autoScales = false;

    public ClusterImageVisualizer(float scaling, ColorModel model) {
        super(scaling, model);
    }

    /**
     * Nothing changes unless the mode actually flips. Turning auto scaling on gives each image its
     * own data bounds back, since getMin and getMax return those bounds; turning it off fixes
     * every image to -scaling .. scaling.
     */
    public void setAutoScales(boolean autoScales) {
        if (this.autoScales != autoScales) {
            this.autoScales = autoScales;
            if (this.autoScales) {
                for(ClusterImage clusterImage : cache.values()) {
                    clusterImage.setMin(clusterImage.getMin());
                    clusterImage.setMax(clusterImage.getMax());
                    clusterImage.rescale();
                }
            } else {
                for(ClusterImage clusterImage : cache.values()) {
                    clusterImage.setMin(-scaling);
                    clusterImage.setMax(scaling);
                    clusterImage.rescale();
                }
            }
        }
    }

    public boolean isAutoScales() {
        return autoScales;
    }

    /**
     * With auto scaling on, the cached images keep their own bounds and only the base class sees
     * the new value.
     */
    public synchronized void setScaling(float scaling) {
        super.setScaling(scaling);
        if (autoScales)
            return;

        for(ClusterImage clusterImage : cache.values()) {
            clusterImage.setMin(-scaling);
            clusterImage.setMax(scaling);
            clusterImage.rescale();
        }
    }

    @Override
    public boolean contains(int x, int y, MappedDataProvider mappedDataProvider,
                            AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        checkCache((MappedDataSetProvider)mappedDataProvider);

        // get image
        ClusterImage clusterImage = getClusterImage(annotatedImageArea.getIdentifier(), datasize);
        // An image that could not be built covers nothing.
        if (clusterImage == null)
            return false;
        // getMax and getMin report the data bounds, so with a fixed scale this resets the image to
        // -scaling .. scaling whenever those bounds are not exactly that range.
        if (!autoScales && (clusterImage.getMax() != scaling ||
            clusterImage.getMin() != -scaling)) {
            clusterImage.setMax(scaling);
            clusterImage.setMin(-scaling);
            clusterImage.rescale();
        }
        // check size
        return
            x > annotatedImageArea.x && y > annotatedImageArea.y &&
            x < annotatedImageArea.x + clusterImage.getSize().width &&
            y < annotatedImageArea.y + clusterImage.getSize().height;
    }

    /**
     * The image is drawn in its own coordinates: the origin moves to the area corner and drawing
     * is clipped to the image size. The previous transform and clip are then restored so later
     * drawing is unaffected. The selection state given to the image comes from the area, not from
     * the selected argument.
     */
    public void draw(Graphics g, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea,
                     int datasize, int dataspace, Color bgcolor,
                     boolean selected, boolean selectionEnabled) {
        checkCache((MappedDataSetProvider)mappedDataProvider);

        // get image
        ClusterImage clusterImage = getClusterImage(annotatedImageArea.getIdentifier(), datasize);

        if (clusterImage != null) {
            Graphics2D g2d = (Graphics2D) g;
            AffineTransform transform = g2d.getTransform();
            Shape lastClip = g2d.getClip();
            // translate origin to image origin
            g2d.translate(annotatedImageArea.x, annotatedImageArea.y);
            // set clipping to image size
            g2d.clip(new Rectangle(0, 0, clusterImage.getSize().width, clusterImage.getSize().height));
            // draw image
            clusterImage.draw(g2d, annotatedImageArea.isSelected());
            // restore old context
            g2d.setTransform(transform);
            g2d.setClip(lastClip);
        }
    }

    /**
     * Only keeps the cache in step with the provider; this view offers no HTML.
     */
    public String getHtmlByCoordinates(int x, int y, MappedDataProvider mappedDataProvider,
                                       AnnotatedImageArea annotatedImageArea,
                                       int datasize, int dataspace) {

        checkCache((MappedDataSetProvider)mappedDataProvider);
        return null;
    }

    public String getIdByCoordinates(int x, int y, MappedDataProvider mappedDataProvider,
                                     AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        checkCache((MappedDataSetProvider)mappedDataProvider);
        return null;
    }

    public String getInfoByCoordinates(int x, int y, MappedDataProvider mappedDataProvider,
                                       AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        checkCache((MappedDataSetProvider)mappedDataProvider);
        return null;
    }

    /**
     * Reads only the cache, so it returns null for an area whose image has not yet been built by a
     * draw or another query.
     */
    public PlotLine[] getPlotLinesByCoordinates(AnnotatedImageArea annotatedImageArea) {

        ClusterImage clusterImage = cache.get(annotatedImageArea.getIdentifier());
        if (clusterImage == null)
            return null;
        return clusterImage.getPlotLines();
    }

    /**
     * Clears the selection flag of every line in every cached image, the statistics lines
     * included.
     */
    public void resetSelectedPlotLines() {
        for (ClusterImage clusterImage : cache.values()) {
            for (PlotLine pl : clusterImage.getPlotLines()) {
                pl.setSelected(false);
            }
        }
    }

    public InfoLocation[] getInfoLocations(MappedDataProvider mappedDataProvider,
                                           AnnotatedImageArea annotatedImageArea,
                                           int datasize, int dataspace) {
        // check cache
        checkCache((MappedDataSetProvider)mappedDataProvider);

        // get data
        ClusterImage clusterImage = getClusterImage(annotatedImageArea.getIdentifier(), datasize);
        // An image that could not be built has no info.
        if (clusterImage == null)
            return new InfoLocation[0];
        // set info location to the whole image
        InfoLocation[] infoLocations = new InfoLocation[1];
        // The count includes the three statistics lines, so five data series report "8 elements".
        infoLocations[0] = new InfoLocation(clusterImage.getPlotLines().length + " elements", "",
                annotatedImageArea.x, annotatedImageArea.y, clusterImage.getSize().width, clusterImage.getSize().height);
        return infoLocations;
    }

    public String getLinkOutByCoordinates(int x, int y, MappedDataProvider mappedDataProvider,
                                          AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        checkCache((MappedDataSetProvider)mappedDataProvider);
        return null;
    }

    /**
     * Checks the Cache and clears it if the data provider has changed.
     *
     * @param mappedDataProvider New Data provider
     */
    private void checkCache(MappedDataSetProvider mappedDataProvider) {
        // The comparison is by reference, so an equal but distinct provider still clears the
        // cache.
        if (lastMappedDataProvider == mappedDataProvider)
            return;
        // reset caches
        lastMappedDataProvider = mappedDataProvider;
        cache = new HashMap();
    }

    /**
     * lastMappedDataProvider is declared as MappedDataSetProvider, so the instanceof test only
     * rejects null. Datasize 12 gives 160 by 120 pixels and datasize 7 gives 80 by 60, and a
     * cached image whose width differs is replaced. A build that throws returns null and is not
     * cached, so the next call tries again.
     */
    private ClusterImage getClusterImage(String code, int dataSize) {
        // check if last data provider supports getDataPoints
        if (!(lastMappedDataProvider instanceof MappedDataSetProvider))
            return null;

        // get MappedDataSetProvider
        MappedDataSetProvider mappedDataSetProvider = lastMappedDataProvider;
        // get clusterImage from cache or create a new one
        ClusterImage clusterImage = cache.get(code);
        // get dimension for image size
        Dimension clusterDimension = new Dimension((MAXWIDTH * (dataSize - 2)) / 10, (MAXHEIGHT * (dataSize - 2)) / 10);
        // if image cache exists check wether width changed
        if (clusterImage != null && clusterImage.getSize().width != clusterDimension.width)
            clusterImage = null;
        try {
            // Every image built here is transparent, so ClusterImage.draw paints it directly and
            // never uses its cached bitmap.
            if (clusterImage == null) {
                // get binsets
                MappedDataPointSet[] mappedDataSetPoints = mappedDataSetProvider.getDataPoints(code, 0);
                // A provider without point sets for this code yields an empty image, which keeps
                // the default -1 to 1 scale and is cached like any other.
                if (mappedDataSetPoints == null) {
                    clusterImage = new ClusterImage(new DataPlotLine[0], clusterDimension, "", true);
                } else {
                    // create lines
                    DataPlotLine[] plotLines = new DataPlotLine[mappedDataSetPoints.length];
                    for(int i = 0; i < mappedDataSetPoints.length; i++)
                        plotLines[i] = new DataPlotLine(mappedDataSetPoints[i]);
                    // create image
                    clusterImage = new ClusterImage(plotLines, clusterDimension, "", true);
                    // The fixed scale is set before the single rescale call, replacing the data
                    // bounds that the constructor's own rescale used.
                    if (!autoScales) {
                        clusterImage.setMin(-scaling);
                        clusterImage.setMax(scaling);
                    }
                    clusterImage.rescale();
                }
                // add to cache
                cache.put(code, clusterImage);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            clusterImage = null;
        }
        return clusterImage;
    }
}
