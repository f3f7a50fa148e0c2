package de.lanvevex.parser.kegg;

import java.awt.Color;

/**
 * Graphics of a KGML entry. x and y are the centre of the shape. Type is 1 for a rectangle, 2 for
 * a circle and 3 for a round rectangle.
 */
public class KeggGraphics {

    private String name;
    private int x;
    private int y;
    private int type;
    private int width;
    private int height;
    private Color fgColor;
    private Color bgColor;

    public KeggGraphics(String name, int x, int y, int type, int width, int height, Color fgColor, Color bgColor) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.type = type;
        this.width = width;
        this.height = height;
        this.fgColor = fgColor;
        this.bgColor = bgColor;
    }

    public String getName() {
        return name;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Color getFgColor() {
        return fgColor;
    }

    public Color getBgColor() {
        return bgColor;
    }
}
