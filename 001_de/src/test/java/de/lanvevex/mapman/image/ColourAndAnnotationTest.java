package de.lanvevex.mapman.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import de.lanvevex.mapman.data.SourceDataPoint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.xml.sax.SAXException;

public class ColourAndAnnotationTest {

    @Test
    public void colourScaleRunsFromLowOverMiddleToHighAndStopsAtTheEnds() {
        FixedColorModel model = FixedColorModel.BlueRed;
        assertEquals(Color.BLUE, model.calcColor(-1f));
        assertEquals(Color.WHITE, model.calcColor(0f));
        assertEquals(new Color(255, 128, 128), model.calcColor(0.5f));
        assertEquals(Color.RED, model.calcColor(7f));
        // a value is divided by the scaling first; a missing one is grey
        assertEquals(new Color(255, 128, 128), new ColouredDataPoint(new SourceDataPoint("x", 1f), 2f, model, 1).getColor());
        assertEquals(ColouredDataPoint.MISSING_COLOR, new ColouredDataPoint(new SourceDataPoint("x", Float.NaN), 2f, model, 1).getColor());
        for (FixedColorModel each : FixedColorModel.values()) {
            assertEquals(each, FixedColorModel.getByNo(each.no()));
        }
    }

    /** a cluster plot over a single data set */
    @Test
    public void aClusterPlotOfOneValueALineIsDrawn() {
        new ClusterImage(new PlotLine[] { new PlotLine(new float[] { 1 }) }, new Dimension(48, 36), "", true);
    }

    /** with a top margin only, the line from min to max runs from the bottom to the margin */
    @Test
    public void aClusterPlotKeepsItsTopMargin() {
        ClusterImage image = new ClusterImage(new PlotLine[] { new PlotLine(new float[] { -1, 1 }) }, new Dimension(100, 110), "", true);
        image.setInsets(new Insets(10, 0, 0, 0));
        assertNotNull(image.getHit(new Point(50, 60)));
    }

    /**
     * an unreadable annotation is not taken for a missing one (which the document offers to
     * overwrite)
     */
    @Test(expected = SAXException.class)
    public void anAnnotationWithABadValueIsRejected() throws Exception {
        new AnnotatedImageVector("p.png").loadFromXML(new ByteArrayInputStream("<pathway><area id=\"1\" x=\"a\" y=\"2\"/></pathway>".getBytes()));
    }
}
