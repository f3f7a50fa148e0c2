package de.lanvevex.mapman.gui.pathway;

/**
 * A tab of the pathway document that is told when it comes to the front.
 */
public interface PathwayPanelListener {
    void gotVisible();
}
