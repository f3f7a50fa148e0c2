package de.lanvevex.mapman.image;

import java.awt.Rectangle;

/**
 * A rectangle of the picture with the information shown for it, and the identifier of what it
 * shows (may be empty).
 */
public class InfoLocation extends Rectangle {
    private final String info;
    private final String id;

    public InfoLocation(String info, String id, int x, int y, int width, int height) {
        super(x, y, width, height);
        this.info = info;
        this.id = id;
    }

    public String getInfo() {
        return info;
    }

    public String getId() {
        return id;
    }
}
