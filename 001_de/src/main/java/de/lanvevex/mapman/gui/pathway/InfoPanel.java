package de.lanvevex.mapman.gui.pathway;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A titled tab below the pathway picture.
 */
public abstract class InfoPanel extends JPanel implements PathwayPanelListener {
    private final String title;
    private final JTabbedPane parentTabbedPane;

    public InfoPanel(String title, JTabbedPane parentTabbedPane) {
        this.title = title;
        this.parentTabbedPane = parentTabbedPane;
    }

    public String getTitle() {
        return title;
    }

    /**
     * whether this is the selected tab
     */
    public boolean isAtFront() {
        return parentTabbedPane.getSelectedComponent() == this;
    }

    /**
     * selects this tab
     */
    public void toFront() {
        parentTabbedPane.setSelectedComponent(this);
    }

    /**
     * the pathway's mapped data has changed
     */
    public abstract void dataChanged();
}
