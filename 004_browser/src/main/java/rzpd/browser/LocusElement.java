/*
 * Holds one interval of a locus with its name, id, description and optional colour. It also serves
 * as a node in a singly linked chain that Locus uses to group neighbouring elements into one
 * labelled cluster. The chain's head answers for the whole cluster: count, getOuterPosition and
 * getOuterEnd walk to the tail, and setRight appends there. Marking an element passes the mark on
 * to its left and right connection elements.
 */
package rzpd.browser;

import java.awt.Color;

public class LocusElement extends LayoutElement implements MapSliceElement {

    private String id;
    private String name;
    private LocusElement right;
    private String description;
    private ConnectionElement connectionElementLeft;
    private ConnectionElement connectionElementRight;
    private Color color;

    public LocusElement( float start, float end, String name, String id, String description) throws Exception {
        super(start, end);
        this.name = name;
        this.id = id;
        this.description = description;
    }

    /**
     * Same as the constructor above, plus a colour that Locus draws instead of its default text
     * colour.
     */
    public LocusElement( float start, float end, String name, String id, String description, Color color) throws Exception {
        super(start, end);
        this.name = name;
        this.id = id;
        this.description = description;
        this.color = color;
    }

    public void connectLeft(ConnectionElement connectionElement) {
        this.connectionElementLeft = connectionElement;
    }

    public void connectRight(ConnectionElement connectionElement) {
        this.connectionElementRight = connectionElement;
    }

    public void setMark(boolean mark) {
        super.setMark(mark);
        // A connection's mark is set only when it differs from the new value.
        if(connectionElementLeft != null) {
            if(connectionElementLeft.getMark() != mark)
                connectionElementLeft.setMark(mark);
        }
        if(connectionElementRight != null) {
            if(connectionElementRight.getMark() != mark)
                connectionElementRight.setMark(mark);
        }
    }

    public String getInfo() {
        return description;
    }

    public String shortInfo() {
        return description;
    }


    public String getId() {
        return id;
    }

    /**
     * Appends to the end of the chain rather than directly after this element, so merged clusters
     * keep their order.
     */
    public void setRight(LocusElement locusElement) {
        if(right == null)
            right = locusElement;
        else
            right.setRight(locusElement);
    }

    public LocusElement getRight() {
        return right;
    }

    /**
     * Detaches only the direct successor and returns it; elements beyond it stay linked to that
     * successor.
     */
    public LocusElement unsetRight() {
        LocusElement locusElement = right;
        right = null;
        return locusElement;
    }

    public float getOuterEnd() {
        return right == null ? getEnd() : right.getOuterEnd();
    }

    public float getOuterPosition() {
        return right == null ? getPosition() : right.getOuterPosition();
    }

    public int count() {
        return countRight(0);
    }

    /**
     * Counts this element plus every element after it: a chain of three gives 3.
     */
    private int countRight(int count) {
        count++;
        if(right != null)
            return right.countRight(count);
        return count;
    }

    public Color getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public String info() {
        return description;
    }

    /**
     * The end is shown only when it differs from the start, for example (5.0) for a point and
     * (5.0,7.0) otherwise.
     */
    public String toString() {
           return getName() + " (" + getId() + "): (" + super.getStart() + (super.getEnd() != super.getStart() ? ("," + super.getEnd()) : "") + ")";
    }
}
