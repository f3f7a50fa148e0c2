/*
 * Loads an SVG file with Batik into a tree of graphics nodes, makes a raster image of the
 * document's size and paints the tree into it once at scale 1. The node is built before the
 * superclass constructor runs, because that constructor needs the width and height. The private
 * Loaded holder carries the node and the size through that call. drawSVG later repaints the same
 * node at any scale on any Graphics2D.
 */
package de.lanvevex.svg;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.svg.SVGDocument;

/**
 * An SVG file as an image: rendered once at its own size for the screen, and drawn again as
 * vectors at any scale by drawSVG.
 */
public class BufferedSVGImage extends BufferedImage {
    private final GraphicsNode graphicsNode;

    /**
     * Java needs the this call first, so the file is loaded inside its argument. Loading errors
     * reach the caller before any image exists.
     */
    public BufferedSVGImage(File svgFile) throws IOException {
        this(load(svgFile));
    }

    private BufferedSVGImage(Loaded loaded) {
        super(loaded.width, loaded.height, BufferedImage.TYPE_INT_ARGB);
        this.graphicsNode = loaded.node;
        Graphics2D g = createGraphics();
        drawSVG(g, 1.0);
        g.dispose();
    }

    private static class Loaded {
        GraphicsNode node;
        int width;
        int height;
    }

    private static Loaded load(File svgFile) throws IOException {
        SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
        SVGDocument document = factory.createSVGDocument(svgFile.toURI().toString());
        UserAgentAdapter userAgent = new UserAgentAdapter();
        BridgeContext context = new BridgeContext(userAgent, new DocumentLoader(userAgent));
        Loaded loaded = new Loaded();
        loaded.node = new GVTBuilder().build(context, document);
        Dimension2D size = context.getDocumentSize();
        // The size is rounded up and kept at least 1 pixel, because a BufferedImage cannot have a
        // zero size. For example, a width of 10.2 gives 11, and a width of 0 gives 1.
        loaded.width = Math.max(1, (int) Math.ceil(size.getWidth()));
        loaded.height = Math.max(1, (int) Math.ceil(size.getHeight()));
        return loaded;
    }

    /**
     * draws the SVG as vectors onto g, scaled by the given factor; g's transform is kept
     */
    public void drawSVG(Graphics2D g, double scale) {
        // The saved transform is put back after painting, so the scale does not carry over to the
        // caller's later drawing.
        AffineTransform old = g.getTransform();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.scale(scale, scale);
        graphicsNode.paint(g);
        g.setTransform(old);
    }
}
