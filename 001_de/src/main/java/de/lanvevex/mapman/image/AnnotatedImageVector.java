/*
 * Holds the annotation areas and display settings of one picture and reads and writes them in the
 * XML form shown. loadFromXML parses the whole stream with DOM and closes it, then checks the root
 * element. It reads each attribute, falling back to the current value, or to 0 for the legend and
 * label positions. It then rebuilds the area list and finally clears the active area and the
 * changed flag. saveToXML writes the same attributes by hand, escaping the name and the area ids.
 * The legend and label origins are handed out as the stored Point objects, so callers move them in
 * place.
 */
package de.lanvevex.mapman.image;

import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The annotation of one pathway picture: its areas and view settings, read from and written to the
 * .xml file beside the picture:
 * <pre>
 * &lt;pathway name="glycolysis.png" scaling="1.0" model="0" markMode="0" datasize="10" background="0"
 *          legendX="0" legendY="0" labelX="0" labelY="0"&gt;
 *   &lt;area id="1.2.3" type="0" visualizer="INDIVIDUAL" x="120" y="45" selected="false"/&gt;
 * &lt;/pathway&gt;
 * </pre>
 * The model is saved by its number. Missing attributes keep their defaults.
 */
public class AnnotatedImageVector {
    private final String name;
    private final Vector<AnnotatedImageArea> areas = new Vector<>();
    private AnnotatedImageArea activeAnnotationArea;
    private float scaling = 1f;
    private FixedColorModel model = FixedColorModel.BlueRed;
    private int markMode = 0;
    private int datasize = 10;
    private int backgroundColor = 0;
    private final Point legendOrigin = new Point(0, 0);
    private final Point labelOrigin = new Point(0, 0);
    private boolean dataChanged = false;

    public AnnotatedImageVector(String name) {
        this.name = name;
    }

    /**
     * Replaces areas and settings by those of the stream. A stream that cannot be read throws
     * IOException, one that is no annotation throws SAXException.
     */
    public void loadFromXML(InputStream in) throws IOException, SAXException {
        Element root;
        try {
            // A parse error propagates as SAXException and a read error as IOException. A parser
            // that cannot be configured becomes an unchecked IllegalStateException.
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (ParserConfigurationException ex) {
            throw new IllegalStateException(ex);
        } finally {
            // Closes the stream on every path, including a failed parse.
            in.close();
        }
        if (!root.getTagName().equals("pathway")) {
            throw new SAXException("Not a pathway annotation: <" + root.getTagName() + ">");
        }
        try {
            // A missing attribute keeps the object's current value. A fresh object therefore loads
            // scaling 1 and model BlueRed when those attributes are absent.
            scaling = Float.parseFloat(attribute(root, "scaling", Float.toString(scaling)));
            // The model is stored by number. An unknown number makes getByNo throw
            // IllegalArgumentException, which the catch below turns into a SAXException.
            model = FixedColorModel.getByNo(Integer.parseInt(attribute(root, "model", Integer.toString(model.no()))));
            markMode = Integer.parseInt(attribute(root, "markMode", Integer.toString(markMode)));
            datasize = Integer.parseInt(attribute(root, "datasize", Integer.toString(datasize)));
            backgroundColor = Integer.parseInt(attribute(root, "background", Integer.toString(backgroundColor)));
            // Unlike the settings above, the legend and label positions fall back to 0, not to the
            // current position.
            legendOrigin.setLocation(Integer.parseInt(attribute(root, "legendX", "0")), Integer.parseInt(attribute(root, "legendY", "0")));
            labelOrigin.setLocation(Integer.parseInt(attribute(root, "labelX", "0")), Integer.parseInt(attribute(root, "labelY", "0")));
            // Settings read before a bad value stay changed when loading stops. Old areas are
            // replaced only once all root attributes have parsed.
            areas.clear();
            // Finds area elements at any depth below the root, not just direct children.
            NodeList nodes = root.getElementsByTagName("area");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                // A missing id is read as the empty string. A missing x or y is also empty, and
                // its parse fails, so x and y are in effect required.
                AnnotatedImageArea area = new AnnotatedImageArea(e.getAttribute("id"),
                        Integer.parseInt(attribute(e, "type", "0")),
                        VISUALIZER.valueOf(attribute(e, "visualizer", VISUALIZER.INDIVIDUAL.name())),
                        Integer.parseInt(e.getAttribute("x")), Integer.parseInt(e.getAttribute("y")));
                // Any value other than "true", in any case, and a missing attribute both give
                // false.
                area.setSelected(Boolean.parseBoolean(e.getAttribute("selected")));
                areas.add(area);
            }
        } catch (IllegalArgumentException ex) {
            // Catches NumberFormatException (a subclass) as well as failures from
            // VISUALIZER.valueOf and FixedColorModel.getByNo.
            throw new SAXException("Bad value in pathway annotation: " + ex.getMessage(), ex);
        }
        // Reached only after a complete load, so a failed load leaves these two unchanged.
        activeAnnotationArea = null;
        dataChanged = false;
    }

    private static String attribute(Element e, String name, String otherwise) {
        // An attribute that is present but empty is returned as "", not the default, and then
        // fails to parse.
        return e.hasAttribute(name) ? e.getAttribute(name) : otherwise;
    }

    /**
     * Writes the annotation, each line starting with the given indent, and closes the writer.
     */
    public void saveToXML(Writer out, String indent) throws IOException {
        try {
            // The indent is placed before every line, the XML declaration included.
            out.write(indent + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            // A float is concatenated as, for example, "1.0", which Float.parseFloat reads back to
            // the same value.
            out.write(indent + "<pathway name=\"" + escape(name) + "\" scaling=\"" + scaling + "\" model=\"" + model.no()
                    + "\" markMode=\"" + markMode + "\" datasize=\"" + datasize + "\" background=\"" + backgroundColor
                    + "\" legendX=\"" + legendOrigin.x + "\" legendY=\"" + legendOrigin.y
                    + "\" labelX=\"" + labelOrigin.x + "\" labelY=\"" + labelOrigin.y + "\">\n");
            for (AnnotatedImageArea area : areas) {
                out.write(indent + "  <area id=\"" + escape(area.getIdentifier()) + "\" type=\"" + area.getDataType()
                        + "\" visualizer=\"" + area.getVisualizationType().name() + "\" x=\"" + area.x + "\" y=\"" + area.y
                        + "\" selected=\"" + area.isSelected() + "\"/>\n");
            }
            out.write(indent + "</pathway>\n");
        } finally {
            // Closes the writer on every path, so the writer cannot be reused after this call.
            out.close();
        }
    }

    private static String escape(String s) {
        // The ampersand is replaced first so the entities added afterwards are not escaped a
        // second time. A null string is written as an empty value.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public String getName() {
        return name;
    }

    public int length() {
        return areas.size();
    }

    public AnnotatedImageArea annotatedImageAreaAt(int index) {
        // An index outside 0..length()-1 throws ArrayIndexOutOfBoundsException.
        return areas.elementAt(index);
    }

    public void addAnnotatedImageArea(AnnotatedImageArea area) {
        areas.add(area);
    }

    public void removeAnnotatedImageArea(AnnotatedImageArea area) {
        // Compares by identity, not equals. It removes only the first occurrence and does nothing
        // if the area is absent.
        for (int i = 0; i < areas.size(); i++) {
            if (areas.elementAt(i) == area) {
                areas.remove(i);
                return;
            }
        }
    }

    public AnnotatedImageArea getActiveAnnotationArea() {
        return activeAnnotationArea;
    }

    public void setActiveAnnotationArea(AnnotatedImageArea activeAnnotationArea) {
        this.activeAnnotationArea = activeAnnotationArea;
    }

    public boolean getDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public float getScaling() {
        return scaling;
    }

    public void setScaling(float scaling) {
        this.scaling = scaling;
    }

    public FixedColorModel getModel() {
        return model;
    }

    public void setModel(FixedColorModel model) {
        this.model = model;
    }

    public int getMarkMode() {
        return markMode;
    }

    public void setMarkMode(int markMode) {
        this.markMode = markMode;
    }

    public int getDatasize() {
        return datasize;
    }

    public void setDatasize(int datasize) {
        this.datasize = datasize;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Point getLegendOrigin() {
        // Returns the stored Point, so changing it changes the position that saveToXML writes.
        return legendOrigin;
    }

    public Point getLabelOrigin() {
        return labelOrigin;
    }
}
