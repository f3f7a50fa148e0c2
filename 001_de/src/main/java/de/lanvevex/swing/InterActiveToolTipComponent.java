/*
 * Base class for tooltip content panels linked to an InteractiveToolTip. setTip always records the
 * title, but it only asks the subclass to render through displayTip while the popup is closed and
 * the tip differs from the last one. The shared ToolTipManager is switched off around the render.
 * setInteractiveToolTip must run before setTip, which the InteractiveToolTip constructor and
 * setToolTipComponent do.
 */
package de.lanvevex.swing;

import javax.swing.JPanel;
import javax.swing.ToolTipManager;

public abstract class InterActiveToolTipComponent<T> extends JPanel {

    private InteractiveToolTip interactiveToolTip;
    private T lastTip;
    private String title = "";

    protected final void setInteractiveToolTip(final InteractiveToolTip interactiveToolTip) {
        this.interactiveToolTip = interactiveToolTip;
    }

    protected InteractiveToolTip getInteractiveToolTip() {
        return this.interactiveToolTip;
    }

    public final void setTip(final T tip, String title) {
        // The title is stored even when rendering is skipped, so a popup opened later uses the
        // latest title.
        this.title = title;
        if (!this.interactiveToolTip.isToolTip()) {
            return;
        }
        // tip must be non-null, since equals is called on it; an equal tip skips the re-render.
        if (tip.equals(this.lastTip)) {
            return;
        }
        this.lastTip = tip;
        ToolTipManager.sharedInstance().setEnabled(false); // to force refresh
        InterActiveToolTipComponent.this.displayTip(tip);
        ToolTipManager.sharedInstance().setEnabled(true);
    }

    public T getLastTip() {
        return this.lastTip;
    }

    public String getLastTitle() {
        return this.title;
    }

    protected abstract void displayTip(final T tip);
}
