package de.lanvevex.image.kegg;

import de.lanvevex.parser.kegg.KeggEntry;
import de.lanvevex.parser.kegg.KeggGraphics;
import de.lanvevex.parser.kegg.KeggPathway;

import java.awt.BasicStroke;
import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

public class SVG {

	/**
	 * Draws every entry that has graphics and streams the result to outfile as SVG. The entries'
	 * graphics are changed in place, so drawing the same pathway twice shifts and shrinks the
	 * shapes a second time.
	 */
	public static void getPathwaySvg(KeggPathway keggPathway, File outfile)
			throws Exception {
		
        // Get a DOMImplementation.
      DOMImplementation domImpl =
          GenericDOMImplementation.getDOMImplementation();

      // Create an instance of org.w3c.dom.Document.
      Document document = domImpl.createDocument(null, "svg", null);

      // Create an instance of the SVG Generator.
      SVGGraphics2D svgGenerator = new SVGGraphics2D(document);

      // set how the graphics will be drawn
      svgGenerator.setStroke(new BasicStroke(1.0f));

		for (Iterator<KeggEntry> entries = keggPathway.getKeggEntries(); entries
				.hasNext();) {
			KeggEntry keggEntry = entries.next();
			
			if (keggEntry.getKeggGraphics() == null)
				continue;
			
			System.out.println("drawing object");
			
			// Coordinates are taken as the shape's centre, but the draw calls expect the top-left
			// corner. Half the size is subtracted with integer division, e.g. x=100, width=47
			// gives 77.
			KeggGraphics keggGraphics = keggEntry.getKeggGraphics();
	       
			// shift coordinates for easier drawing
	        keggGraphics.setX(keggGraphics.getX() - (keggGraphics.getWidth() / 2));
	        keggGraphics.setY(keggGraphics.getY() - (keggGraphics.getHeight() / 2));
	        
	        // make objects slightly smaller
	        keggGraphics.setWidth(keggGraphics.getWidth() -1);
	        keggGraphics.setHeight(keggGraphics.getHeight() -1);
			
			// Only types 1, 2 and 3 are drawn; any other type is skipped without notice.
			switch (keggGraphics.getType()) {
			case 1: // rectangle
				svgGenerator.setColor(keggGraphics.getFgColor());
				svgGenerator.drawRect(keggGraphics.getX(), keggGraphics.getY(),
						keggGraphics.getWidth(), keggGraphics.getHeight());
				break;
			case 2: // circle
				svgGenerator.setColor(keggGraphics.getFgColor());
				svgGenerator.drawOval(keggGraphics.getX(), keggGraphics.getY(),
						keggGraphics.getWidth(), keggGraphics.getHeight());
				break;
			case 3: // rounded rectangle
				svgGenerator.setColor(keggGraphics.getFgColor());	
				svgGenerator.drawRoundRect(keggGraphics.getX(), keggGraphics.getY(), 
						keggGraphics.getWidth(), keggGraphics.getHeight(), 20,20);
			}
		}
		
		// Finally, stream out SVG to the given file.
        boolean useCSS = true; // we want to use CSS style attribute
        FileWriter out = new FileWriter(outfile);
        try {
            // With useCSS, Batik writes styles as a CSS style attribute instead of separate
            // presentation attributes.
            svgGenerator.stream(out, useCSS);
        } finally {
            out.close();
        }
	}
	
}
