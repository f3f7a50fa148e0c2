package rzpd.browser;

import java.awt.Color;
import java.io.Writer;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

public abstract class SVG {

  public final static void getSVG(Map map, Writer out) throws Exception {
    // true asks Batik to write style as CSS attributes.
    getSVG(map).stream(out, true);
  }

  private final static SVGGraphics2D getSVG(Map map) throws Exception {
    // Get a DOMImplementation.
    DOMImplementation domImpl =
      GenericDOMImplementation.getDOMImplementation();

    // Create an instance of org.w3c.dom.Document.
    Document document = domImpl.createDocument(null, "svg", null);

    // Create an instance of the SVG Generator.
    SVGGraphics2D svgGenerator = new SVGGraphics2D(document);

    // A white fill over the map's size gives the SVG an opaque background; the map must have been
    // resized first, so getDimension is not null.
    svgGenerator.setColor(Color.WHITE);
    svgGenerator.fillRect(0, 0, map.getDimension().width, map.getDimension().height);
    map.draw(svgGenerator);
    return svgGenerator;
  } // getSVG(rzpd.browser.Map)

} // abstract class SVG
