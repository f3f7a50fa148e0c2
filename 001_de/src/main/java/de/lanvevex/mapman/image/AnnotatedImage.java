package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappedDataProvider;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.svg.BufferedSVGImage;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.ImageObserver;

/**
 * AnnotatedImage object containing all Annotations and Link Positions for an image
 */
public class AnnotatedImage implements ImageObserver {

    /**
     * Indexed by the vector's background colour value, which must be 0 to 2 or painting throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final Color[] BACKGROUND = new Color[]{Color.LIGHT_GRAY, Color.GRAY, Color.DARK_GRAY};
    public static final Color MARKED_COLOR = Color.blue;
    /**
     * Recomputed by setDatasize as datasize / 4 in integer arithmetic. For example, 10 gives 2 and
     * 3 gives 0. It keeps 1 until then.
     */
    public int datamargin = 1;
    private Image image = null;
    private int imageWidth, imageHeight;
    //attributes
    private AnnotatedImageVector annotatedImageVector;
    private MappedDataProvider mappedDataProvider;
    private VISUALIZER visualizationType = VISUALIZER.INDIVIDUAL;
    private final ImageAreaVisualizer histogramVisualizer;
    private final PointVisualizer pointVisualizer;
    private final ClusterImageVisualizer clusterVisualizer;
    private final AnnotatedImageLegend legend;
    private final AnnotatedImageLabel label;
    private boolean selectionEnabled = false;

    /**
     * Visualizers, legend and label start from the vector's current scaling, model, origins and
     * name. Later changes go through the setters below.
     */
    public AnnotatedImage(AnnotatedImageVector annotatedImageVector) {
        this.annotatedImageVector = annotatedImageVector;
        histogramVisualizer = new HistogramVisualizer(this.annotatedImageVector.getScaling(), this.annotatedImageVector.getModel());
        pointVisualizer = new PointVisualizer(this.annotatedImageVector.getScaling(), this.annotatedImageVector.getModel(), this.annotatedImageVector.getMarkMode());
        clusterVisualizer = new ClusterImageVisualizer(this.annotatedImageVector.getScaling(), this.annotatedImageVector.getModel());
        legend = new AnnotatedImageLegend("", this.annotatedImageVector.getLegendOrigin().x, this.annotatedImageVector.getLegendOrigin().y, this.annotatedImageVector.getModel(), this.annotatedImageVector.getScaling());
        label = new AnnotatedImageLabel(new Point(this.annotatedImageVector.getLabelOrigin().x, this.annotatedImageVector.getLabelOrigin().y), this.annotatedImageVector.getName(), "");
    }

    /**
     * The label shows, for example, "mapped: 40 of 100 data points" and then "visible: 25 data
     * points". With a null provider the total is 0.
     */
    public void setMappedDataProvider(MappedDataProvider mappedDataProvider, int countMappedDataPoints, int countVisibleDataPoints) {
        setMappedDataProvider(mappedDataProvider);
        label.setInfo("mapped: " + countMappedDataPoints + " of " + (mappedDataProvider != null ? mappedDataProvider.getNoOfDataPoints() : 0) + " data points ");
        label.addInfo("visible: " + countVisibleDataPoints + " data points");
    }

    /**
     * A null provider leaves the label's mapping and data text unchanged. A single provider names
     * only its first data provider, so it needs at least one.
     */
    public void setMappedDataProvider(MappedDataProvider mappedDataProvider) {
        this.mappedDataProvider = mappedDataProvider;
        if (mappedDataProvider != null) {
            label.setMapping(mappedDataProvider.getMappingProvider().getName());
            if (mappedDataProvider instanceof SingleMappedDataProvider) {
                label.setData(((SingleMappedDataProvider) mappedDataProvider).getDataProvider().elementAt(0).getName());
            } else if (mappedDataProvider instanceof MappedDataSetProvider) {
                label.newData();
                for (DataProvider dataProvider : ((MappedDataSetProvider) mappedDataProvider).getDataProvider()) {
                    label.addData(dataProvider.getName());
                }
            }
        }
    }

    /**
     * set the visualization type for this image
     */
    public void setVisualizationType(VISUALIZER visualizationType) {
        this.visualizationType = visualizationType;
    }

    public VISUALIZER getVisualizationType() {
        return this.visualizationType;
    }

    /**
     * return the cluster visualizer
     */
    public ClusterImageVisualizer getClusterImageVisualizer() {
        return clusterVisualizer;
    }

    /**
     * set the marked mode to be applied to this image
     */
    public void setMarkedMode(int markMode) {
        annotatedImageVector.setMarkMode(markMode);
        pointVisualizer.setMarkedMode(markMode);
    }

    /**
     * get the marked mode of this image
     */
    public int getMarkedMode() {
        return annotatedImageVector.getMarkMode();
    }

    /**
     * returns the visualizer for the given requested visualization type
     */
    public ImageAreaVisualizer getVisualizer(VISUALIZER requestedVisualizationType) {
        // Any data-set provider always uses the cluster visualizer, whatever type is requested.
        if (mappedDataProvider instanceof MappedDataSetProvider) {
            return clusterVisualizer;
        }
        // POINTS and SYMBOLS share one visualizer and only toggle its symbol flag, so the last
        // request wins. INDIVIDUAL and any other type fall back to points. A null type throws
        // NullPointerException in the switch.
        switch (requestedVisualizationType) {
            case POINTS:
                pointVisualizer.setShowSymbols(false);
                return pointVisualizer;
            case SYMBOLS:
                pointVisualizer.setShowSymbols(true);
                return pointVisualizer;
            case HISTOGRAM:
                return histogramVisualizer;
        }
        // default 
        return pointVisualizer;
    }

    /**
     * set image for this annotated image and store image dimensions
     */
    public void setImage(int imageWidth, int imageHeight, Image image) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.image = image;
        // The label sits to the right of the image at the top, which is why getWidth adds the
        // label's width.
        label.setX(imageWidth);
        label.setY(0);
    }

    /**
     * set the scaling for this image
     */
    public void setScaling(float scaling) {
        legend.setRange(scaling);
        pointVisualizer.setScaling(scaling);
        histogramVisualizer.setScaling(scaling);
        clusterVisualizer.setScaling(scaling);
        annotatedImageVector.setScaling(scaling);
    }

    /**
     * set the model for this image
     */
    public void setModel(FixedColorModel model) {
        legend.setModel(model);
        pointVisualizer.setModel(model);
        histogramVisualizer.setModel(model);
        clusterVisualizer.setModel(model);
        annotatedImageVector.setModel(model);
    }

    /**
     * get the scaling of this image
     */
    public float getScaling() {
        return annotatedImageVector.getScaling();
    }

    /**
     * get the model of this image
     */
    public FixedColorModel getModel() {
        return annotatedImageVector.getModel();
    }

    /**
     * set the data circle size
     */
    public void setDatasize(int datasize) {
        annotatedImageVector.setDatasize(datasize);
        datamargin = datasize / 4;
    }

    /**
     * get the data circle size
     */
    public int getDatasize() {
        return annotatedImageVector.getDatasize();
    }

    public int getDatamargin() {
        return datamargin;
    }

    /**
     * returns the data slot
     */
    public MappedDataProvider getMappedDataProvider() {
        return mappedDataProvider;
    }

    /**
     * get the annotation vector object of this image
     */
    public AnnotatedImageVector getAnnotatedImageVector() {
        return annotatedImageVector;
    }

    /**
     * get plot lines
     */
    public PlotLine[] getPlotLines(AnnotatedImageArea annotatedImageArea) {
        return clusterVisualizer.getPlotLinesByCoordinates(annotatedImageArea);
    }

    /**
     * resets selected PlotLines
     */
    public void resetSelectedPlotLines() {
        clusterVisualizer.resetSelectedPlotLines();
    }

    /**
     * returns the width of this image...
     */
    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * returns the height of this image...
     */
    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * returns the width of this objects surface...
     */
    public int getWidth() {
        return imageWidth + label.getOuterRect().width;
    }

    /**
     * returns the height of this objects surface...
     */
    public int getHeight() {
        // The surface is as tall as the taller of the image and the label.
        return (imageHeight > label.getOuterRect().height ? imageHeight : label.getOuterRect().height);
    }

    /**
     * gets the index for the background color
     */
    public int getBackgroundColorIndex() {
        return annotatedImageVector.getBackgroundColor();
    }

    /**
     * get the background color
     */
    public Color getBackgroundColor() {
        return (AnnotatedImage.BACKGROUND[annotatedImageVector.getBackgroundColor()]);
    }

    /**
     * set the background color
     */
    public void setBackgroundColor(int index) {
        annotatedImageVector.setBackgroundColor(index);
    }

    /**
     * set selection enabled status
     */
    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
        // Turning selection off clears all marks in the data provider.
        if (!this.selectionEnabled && mappedDataProvider != null) {
            mappedDataProvider.resetAllMarks();
        }
    }

    /**
     * look wether a legend exists at that coordinate
     */
    public AnnotatedImageLegend findLegend(int x, int y) {
        if ((annotatedImageVector != null) && (legend.getOuterRect().contains(x, y))) {
            return legend;
        }
        return null;
    }

    /**
     * look wether a label exists at that coordinate
     */
    public AnnotatedImageLabel findLabel(int x, int y) {
        if ((annotatedImageVector != null) && (label.getOuterRect().contains(x, y))) {
            return label;
        }
        return null;
    }

    /**
     * finds the image area under the given coordinates
     * the method checks first if the workingArea is not null and caontains the given coordinates,
     * if not it searches in the image annotation vector
     * returns null if no image area under the given coordinates exist
     */
    public AnnotatedImageArea findImageAnnotationArea(int x, int y, AnnotatedImageArea annotatedImageArea) {
        // check working area
        if (annotatedImageArea != null) {
            // With INDIVIDUAL each area uses its own type; any other global type overrides every
            // area. The passed area is tested first, so it wins where areas overlap.
            ImageAreaVisualizer imageAreaVisualizer = getVisualizer(visualizationType == VISUALIZER.INDIVIDUAL ? annotatedImageArea.getVisualizationType() : visualizationType);
            if (imageAreaVisualizer.contains(x, y, mappedDataProvider, annotatedImageArea, annotatedImageVector.getDatasize(), datamargin)) {
                // workingArea found, return it...
                return annotatedImageArea;
            }
        }
        // search in the image annotation vector
        for (int row = 0; row < annotatedImageVector.length(); row++) {
            // Otherwise the first area in vector order that contains the point is returned.
            annotatedImageArea = annotatedImageVector.annotatedImageAreaAt(row);
            ImageAreaVisualizer imageAreaVisualizer = getVisualizer(visualizationType == VISUALIZER.INDIVIDUAL ? annotatedImageArea.getVisualizationType() : visualizationType);
            if (imageAreaVisualizer.contains(x, y, mappedDataProvider, annotatedImageArea, annotatedImageVector.getDatasize(), datamargin)) {
                // found...
                return annotatedImageArea;
            }
        }
        return null;
    }

    public ColouredDataPoint getColouredDataPointByCoordinates(int hitX, int hitY, AnnotatedImageArea annotationArea) {
        ImageAreaVisualizer imageAreaVisualizer = getVisualizer(visualizationType == VISUALIZER.INDIVIDUAL ? annotationArea.getVisualizationType() : visualizationType);
        // Only the point visualizer can resolve a single data point; histogram and cluster
        // visualizers yield null.
        if (imageAreaVisualizer instanceof PointVisualizer) {
            return ((PointVisualizer) imageAreaVisualizer).getColouredDataPointByCoordinates(hitX, hitY, mappedDataProvider, annotationArea, annotatedImageVector.getDatasize(), datamargin);
        }
        return null;
    }

    /**
     * gets infos for the given point if there is an area on this point
     */
    public String getInfoByCoordinates(int hitX, int hitY, AnnotatedImageArea annotationArea) {
        ImageAreaVisualizer imageAreaVisualizer = getVisualizer(visualizationType == VISUALIZER.INDIVIDUAL ? annotationArea.getVisualizationType() : visualizationType);
        return imageAreaVisualizer.getInfoByCoordinates(hitX, hitY, mappedDataProvider, annotationArea, annotatedImageVector.getDatasize(), datamargin);
    }

    /**
     * gets id for the given point if there is an area on this point
     */
    public String getIdByCoordinates(int hitX, int hitY, AnnotatedImageArea annotationArea) {
        ImageAreaVisualizer imageAreaVisualizer = getVisualizer(visualizationType == VISUALIZER.INDIVIDUAL ? annotationArea.getVisualizationType() : visualizationType);
        return imageAreaVisualizer.getIdByCoordinates(hitX, hitY, mappedDataProvider, annotationArea, annotatedImageVector.getDatasize(), datamargin);
    }

    /**
     * gets links for the given point if there is an area on this point
     */
    public String getLinkOutByCoordinates(int hitX, int hitY, AnnotatedImageArea annotationArea) {
        ImageAreaVisualizer imageAreaVisualizer = getVisualizer(visualizationType == VISUALIZER.INDIVIDUAL ? annotationArea.getVisualizationType() : visualizationType);
        return imageAreaVisualizer.getLinkOutByCoordinates(hitX, hitY, mappedDataProvider, annotationArea, annotatedImageVector.getDatasize(), datamargin);
    }

    /**
     * creates the InfoLocations for the given area under the given dataspace and datasize
     */
    public InfoLocation[] getInfoLocations(AnnotatedImageArea annotationArea, int datasize, int dataspace) {
        ImageAreaVisualizer imageAreaVisualizer = getVisualizer(visualizationType == VISUALIZER.INDIVIDUAL ? annotationArea.getVisualizationType() : visualizationType);
        return imageAreaVisualizer.getInfoLocations(mappedDataProvider, annotationArea, datasize, dataspace);
    }

    /**
     * paint the annotated image and the image itself to the given graphics object
     */
    public void paint(Graphics g) {
        // prepare surface...
        g.setColor(Color.WHITE);
        // The white fill covers the label area too. Without an image only this blank surface is
        // painted.
        g.fillRect(0, 0, this.getWidth(), getHeight());

        if (image == null) {
            return;
        }
        // Requires a Graphics2D, otherwise ClassCastException.
        paintPathway((Graphics2D) g);
        paintOverlay((Graphics2D) g);
    }

    /**
     * paint the annotated image and the image itself to the given graphics object, accepts a scaling factor
     */
    public void paintScaled(Graphics2D g, double s) throws Exception {
        // prepare surface...
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, (int) (this.getWidth() * s), (int) (getHeight() * s));

        // paint the pathway image
        if (image instanceof BufferedSVGImage) {
            ((BufferedSVGImage) image).drawSVG(g, s);
        } else {
            // The image is drawn already at the scaled size, so the scale transform is applied
            // only afterwards, for the overlay. The temporary copy is flushed after drawing.
            Image scaledImage = image.getScaledInstance((int) (image.getWidth(this) * s), (int) (image.getHeight(this) * s), Image.SCALE_REPLICATE | Image.SCALE_SMOOTH);
            g.drawImage(scaledImage, 0, 0, this);
            scaledImage.flush();
        }

        // scaling necessary ?
        g.scale(s, s);

        // paint overlay onto image
        paintOverlay(g);

        // paint the annotations
        legend.paint(g);
        label.paint(g);
    }

    /**
     * paint pathway image
     */
    public void paintPathway(Graphics2D g) {
        g.drawImage(image, 0, 0, this);
    }

    /**
     * paint image annotations
     */
    public void paintOverlay(Graphics2D g) {
        // Antialiasing stays switched on in g after this call.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // paints the legend
        legend.paint(g);
        // paints the label
        label.paint(g);
        // paint all image annotation areas
        if (annotatedImageVector != null) {
            // loop over annotated areas 
            for (int i = 0; i < annotatedImageVector.length(); i++) {
                // paint selected last
                final AnnotatedImageArea annotationArea = annotatedImageVector.annotatedImageAreaAt(i);
                // Two passes: unselected areas first, then selected ones, so selections are drawn
                // on top.
                if (!annotationArea.isSelected()) {
                    drawAnnotationArea(g, annotationArea);
                }
            }
        }
        //loop again to paint the selected on top 
        for (int i = 0; i < annotatedImageVector.length(); i++) {
            // paint selected last
            final AnnotatedImageArea annotationArea = annotatedImageVector.annotatedImageAreaAt(i);
            if (annotationArea.isSelected()) {
                drawAnnotationArea(g, annotationArea);
            }
        }
    }

    private void drawAnnotationArea(Graphics2D g, AnnotatedImageArea annotationArea) {
        // Sets the default colour before the visualizer draws.
        g.setColor(getBackgroundColor());
        ImageAreaVisualizer imageAreaVisualizer = getVisualizer(visualizationType == VISUALIZER.INDIVIDUAL ? annotationArea.getVisualizationType() : visualizationType);
        imageAreaVisualizer.draw(g, mappedDataProvider, annotationArea, annotatedImageVector.getDatasize(), datamargin, AnnotatedImage.BACKGROUND[annotatedImageVector.getBackgroundColor()], annotationArea.isSelected(), selectionEnabled);
    }

    /**
     * always requests further image updates
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        // Returning true keeps this observer receiving updates for the image.
        return (true);
    }

    /**
     * mark all bins in this AnnotatedImage, where the searchString matches the bincode name
     */
    public int searchString(String searchString) throws Exception {
        // do nothing if no data slot is available...
        if (mappedDataProvider == null) {
            return (0);
        }
        // do nothing if no annotations are available...	
        if (annotatedImageVector == null) {
            return (0);
        }
        // create a string array of all annotated bin identifiers...
        String[] binCodes = new String[annotatedImageVector.length()];
        // fill the arrays with the bincodes of the annotated images...
        for (int row = 0; row < annotatedImageVector.length(); row++) {
            // Identifiers are passed in vector order, one per area.
            binCodes[row] = annotatedImageVector.annotatedImageAreaAt(row).getIdentifier();
        }
        int hits = mappedDataProvider.searchString(binCodes, searchString);
        // Any hit turns selection on. Zero hits turns it off without resetting marks, unlike
        // setSelectionEnabled(false).
        selectionEnabled = hits > 0;
        return (hits);
    }
}
