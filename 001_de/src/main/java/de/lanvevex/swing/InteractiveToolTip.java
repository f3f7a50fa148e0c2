/*
 * A JToolTip whose body is a swappable InterActiveToolTipComponent plus, except for MinimumToolTip
 * content, a status bar reading "Press F2 to focus!". With the interactive flag, F2 on the source
 * component moves the content into a JDialog. The showing flag, changed only through synchronized
 * setShowing, separates the two modes. While it is false, the class acts as a normal tooltip with
 * its own size and painting. While it is true, setTip renders are skipped, swapping content is
 * refused, and the shared ToolTipManager is disabled with the source unregistered. Closing the
 * dialog notifies the listeners, moves the content back, re-registers the source and clears the
 * flag.
 */
package de.lanvevex.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * InteractiveToolTip may be used as a normal toolTip for java swing components
 * as well as a interactive way by pressing F2 to open a popup window with the
 * tooltip text.
 */
public class InteractiveToolTip extends JToolTip {

    private boolean showing = false;
    private boolean disposeOnLostFocus = false;
    private boolean resizable = false;
    private InterActiveToolTipComponent<?> toolTipComponent;
    private final String PRESS_TO_FOCUS = "Press F2 to focus!";
    private final String PRESS_TO_CLOSE = "Press ESC to close!";
    /**
     * Two status bars: the F2 hint under the plain tooltip and the ESC hint under the popup
     * dialog.
     */
    private StatusBar focusStatusBar = new StatusBar(this.PRESS_TO_FOCUS);
    private StatusBar closeStatusBar = new StatusBar(this.PRESS_TO_CLOSE);
    private Border border = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
    private Vector<InteractiveToolTipListener> toolTipListeners = new Vector<InteractiveToolTipListener>();

    /**
     * The first three constructors default to a StandardToolTip body, to non-interactive mode, or
     * to both.
     */
    public InteractiveToolTip(final JComponent src) {
        this(src, new StandardToolTip(), false);
    }

    public InteractiveToolTip(final JComponent src, final InterActiveToolTipComponent<?> content) {
        this(src, content, false);
    }

    public InteractiveToolTip(final JComponent src, final boolean interactive) {
        this(src, new StandardToolTip(), interactive);
    }

    public InteractiveToolTip(final JComponent src, final InterActiveToolTipComponent<?> content, final boolean interactive) {
        this.toolTipComponent = content;
        content.setInteractiveToolTip(this);
        this.setBorder(this.border);
        this.setComponent(src);
        this.setLayout(new BorderLayout());
        this.add(content, BorderLayout.CENTER);

        // MinimumToolTip content gets no status bar, here and when the content is swapped later.
        if (!(content instanceof MinimumToolTip)) {
            this.add(this.focusStatusBar, BorderLayout.SOUTH);
        }
        // Non-interactive tooltips stop here, with no F2 handling and no changes to the source's
        // key bindings or tooltip registration.
        if (!interactive) {
            return;
        }
        // Opens the popup at the tooltip's current screen position, so the dialog appears where
        // the tooltip was shown.
        final KeyListener f2KeyListener = new KeyAdapter() {

            @Override
            public void keyPressed(final KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_F2) {
                    InteractiveToolTip.this.showToolTipAsPopUp(InteractiveToolTip.this.getLocationOnScreen());
                }
            }
        };

        // The F2 listener is on the source only while the tooltip sits in a displayed hierarchy.
        // It is attached when the tooltip is added and removed when it goes, so F2 only works
        // while the tooltip is visible.
        this.addAncestorListener(new AncestorListener() {

            public void ancestorRemoved(final AncestorEvent event) {
                // Listeners are compared by identity, so only this tooltip's own F2 listener is
                // removed.
                for (KeyListener keyListener : InteractiveToolTip.this.getComponent().getKeyListeners()) {
                    if (keyListener == f2KeyListener) {
                        InteractiveToolTip.this.getComponent().removeKeyListener(f2KeyListener);
                    }
                }
            }

            public void ancestorMoved(final AncestorEvent event) {

            }

            public synchronized void ancestorAdded(final AncestorEvent event) {
                // Focus is requested for the source so that the F2 key event reaches it.
                InteractiveToolTip.this.getComponent().requestFocusInWindow();
                // Prevents a duplicate listener when the tooltip is shown again before its removal
                // event has run.
                for (KeyListener keyListener : InteractiveToolTip.this.getComponent().getKeyListeners()) {
                    if (keyListener == f2KeyListener) {
                        return;
                    }
                }
                InteractiveToolTip.this.getComponent().addKeyListener(f2KeyListener);
            }
        });

        // register F2 key to be able to react on it for showing the
        // tooltip
        final InputMap inputMap = src.getInputMap(JComponent.WHEN_FOCUSED);
        // An F2 binding to the action name "dummy" is added only when the source has no
        // WHEN_FOCUSED bindings at all; existing maps are left as they are.
        if (inputMap.size() == 0) {
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "dummy");
        }
        ToolTipManager.sharedInstance().unregisterComponent(src);
        ToolTipManager.sharedInstance().registerComponent(src);
        src.setToolTipText("");
    }

    public void removeToolTipListener(final InteractiveToolTipListener toolTipListener) {
        this.toolTipListeners.remove(toolTipListener);
    }

    public void addToolTipListeners(final InteractiveToolTipListener toolTipListener) {
        this.toolTipListeners.add(toolTipListener);
    }

    /**
     * A request to show returns true only on the change from not showing to showing, so a second
     * F2 press while the popup is open is ignored. A request to clear while not showing throws
     * AssertionError; otherwise the flag is cleared and true is returned.
     */
    private synchronized boolean setShowing(final boolean showing) {
        if (showing) {
            final boolean started;
            if (this.showing) {
                started = false;
            } else {
                started = true;
                this.showing = true;
            }
            return started;
        } else if (!showing && !this.showing) {
            throw new AssertionError("show flag cannot be reset"); // reset requested while not showing
        }
        this.showing = false;
        return true;
    }

    public JComponent getToolTipComponent() {
        return this.toolTipComponent;
    }

    public boolean isToolTip() {
        return !this.showing;
    }

    /**
     * If set to <code>true</code> the focused toolTip will close itself when it
     * loses the focus.
     *
     * @return <code>true</code> if the focused toolTip will close itself when
     * it loses the focus
     */
    public boolean isDisposeOnLostFocus() {
        return this.disposeOnLostFocus;
    }

    /**
     * If set to <code>true</code> the focused toolTip will close itself when it
     * loses the focus.
     *
     * @param disposeOnLostFocus
     */
    public void setDisposeOnLostFocus(final boolean disposeOnLostFocus) {
        this.disposeOnLostFocus = disposeOnLostFocus;
    }

    /**
     * Returns true if the focused toolTip window is resizable.
     *
     * @return a boolean, true if the focused toolTip window is resizable
     */
    public boolean isResizable() {
        return this.resizable;
    }

    /**
     * Sets whether or not the focused toolTip window is resizable. The default
     * value, is <code>false</code>.
     *
     * @param resizable the value of the resizable property
     */
    public void setResizable(final boolean resizable) {
        this.resizable = resizable;
    }

    @Override
    public void setTipText(final String tipText) {
        // ignore because there is no use for setting text on an instance of this class
    }

    /**
     * Fires the source's "hideTip" action, if its action map has one, with a synthetic event, so
     * any ordinary tooltip on screen is closed; without that action nothing happens.
     */
    protected void hideToolTip() {
        Action action = this.getComponent().getActionMap().get("hideTip");
        if (action == null) {
            return;
        }
        ActionEvent ev = new ActionEvent(this.getComponent(), ActionEvent.ACTION_PERFORMED, "hideTip",
                EventQueue.getMostRecentEventTime(), 0);
        action.actionPerformed(ev);
    }

    public void showToolTipAsPopUp(final Point location, final Component component) {
        // Converts the point from the given component's coordinates into screen coordinates.
        final Point screenLocation = new Point(location);
        SwingUtilities.convertPointToScreen(screenLocation, component);
        this.showToolTipAsPopUp(screenLocation);
    }

    public void showToolTipAsPopUp(final Point location) {
        if (!this.setShowing(true)) {
            return;
        }
        for (InteractiveToolTipListener interactiveToolTipListener : this.toolTipListeners) {
            interactiveToolTipListener.toolTipOpening();
        }
        final JComponent toolTipParent = this.getComponent();
        // The open tip is hidden, the source unregistered and the shared manager disabled for
        // every component, so no ordinary tooltip appears while the dialog is open.
        this.hideToolTip();
        ToolTipManager.sharedInstance().unregisterComponent(toolTipParent);
        ToolTipManager.sharedInstance().setEnabled(false);
        final JDialog dialog = new JDialog(JOptionPane.getFrameForComponent(this.getComponent()));
        final JPanel panel = new JPanel();
        panel.setBorder(this.border);
        dialog.getContentPane().add(panel);
        dialog.setTitle(this.toolTipComponent.getLastTitle());
        panel.setLayout(new BorderLayout());
        // Adding the content to the dialog panel takes it out of this tooltip, since a Swing
        // component has only one parent; registerCurrentToolTipComponent puts it back on close.
        panel.add(this.toolTipComponent, BorderLayout.CENTER);
        panel.add(this.closeStatusBar, BorderLayout.SOUTH);
        dialog.setLocation(location.x, location.y);
        // The dialog has a title bar only when it is resizable.
        dialog.setUndecorated(!this.resizable);
        dialog.setResizable(this.resizable);
        dialog.pack();
        // ESC disposes the dialog, which fires windowClosed and runs the cleanup below.
        final KeyListener closeListener = new KeyAdapter() {

            @Override
            public void keyPressed(final KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dialog.dispose();
                } else {
                    super.keyPressed(e);
                }
            }
        };
        dialog.addWindowFocusListener(new WindowFocusListener() {

            public void windowLostFocus(final WindowEvent e) {
                if (InteractiveToolTip.this.disposeOnLostFocus) {
                    dialog.dispose();
                }
            }

            public void windowGainedFocus(final WindowEvent e) {
            }
        });

        dialog.addWindowListener(new WindowAdapter() {

            // windowClosing and windowClosed run the same cleanup. The showing check lets only the
            // first one act, because the cleanup ends by clearing the flag, which must happen last
            // so the content is back before setTip and swaps are allowed again.
            @Override
            public void windowClosing(final WindowEvent e) {
                if (!InteractiveToolTip.this.showing) { // already closed
                    return;
                }
                InteractiveToolTip.this.interActiveClose();
                InteractiveToolTip.this.toolTipComponent.removeKeyListener(closeListener);
                dialog.dispose();
                InteractiveToolTip.this.registerCurrentToolTipComponent();
                InteractiveToolTip.this.setShowing(false);
            }

            @Override
            public void windowClosed(final WindowEvent e) {
                if (!InteractiveToolTip.this.showing) { // already closed
                    return;
                }
                InteractiveToolTip.this.interActiveClose();
                InteractiveToolTip.this.toolTipComponent.removeKeyListener(closeListener);
                dialog.dispose();
                InteractiveToolTip.this.registerCurrentToolTipComponent();
                InteractiveToolTip.this.setShowing(false);
            }
        });
        dialog.setVisible(true);
        // The ESC listener goes on the content only after the dialog is visible, and the close
        // handlers remove it so it does not pile up over repeated openings.
        this.toolTipComponent.addKeyListener(closeListener);
    }

    private void interActiveClose() {
        for (InteractiveToolTipListener interactiveToolTipListener : this.toolTipListeners) {
            interactiveToolTipListener.toolTipClosing();
        }
    }

    /**
     * Sets the backing toolTip component which will be rendered.
     *
     * @param content
     */
    public synchronized void setToolTipComponent(final InterActiveToolTipComponent<?> content) {
        // Refused while the popup is open, because the current content is then inside the dialog.
        if (this.showing) {
            return;
        }
        this.hideToolTip();
        this.toolTipComponent = content;
        this.toolTipComponent.setInteractiveToolTip(this);
        this.registerCurrentToolTipComponent();
    }

    private void registerCurrentToolTipComponent() {
        // Removes the old content and status bar before the current content is added again.
        super.removeAll();
        this.add(this.toolTipComponent, BorderLayout.CENTER);
        if (!(this.toolTipComponent instanceof MinimumToolTip)) {
            this.add(this.focusStatusBar, BorderLayout.SOUTH);
        }
        // Re-enables the shared manager that the popup switched off for all components.
        ToolTipManager.sharedInstance().setEnabled(true);
        ToolTipManager.sharedInstance().registerComponent(this.getComponent());
    }

    @Override
    public Dimension getPreferredSize() {
        // While not popped up, the width is the larger of the content and status bar widths and
        // the heights are added, both plus insets: content 200x80, status 150x20 and insets of 1
        // give 202x102.
        if (this.showing) {
            return super.getPreferredSize();
        }
        final Dimension contentSize = this.toolTipComponent.getPreferredSize();
        final Dimension statusSize = this.toolTipComponent instanceof MinimumToolTip
                ? new Dimension(0, 0)
                : this.focusStatusBar.getPreferredSize();
        final Insets ins = this.getInsets();
        return new Dimension((contentSize.width > statusSize.width ? contentSize.width
                : statusSize.width)
                + ins.left + ins.right, contentSize.height + statusSize.height + ins.top + ins.bottom);
    }

    @Override
    public void paintComponent(final Graphics g) {
        if (this.showing) {
            super.paintComponent(g);
        } else {
            // just paint the rectangle
            g.setColor(this.getBackground());
            g.drawRect(0, 0, this.getWidth(), this.getHeight());
            // Component 0 is the content panel, so the tooltip background is filled in the
            // content's colour.
            g.setColor(this.getComponent(0).getBackground());
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
        }
    }

    /**
     * Convenience builder method.
     *
     * @return an empty minimum tooltip
     */
    public static MinimumToolTip createMinimumToolTip() {
        return new MinimumToolTip();
    }

    /**
     * Convenience builder method.
     *
     * @return an empty standard tooltip
     */
    public static StandardToolTip createStandardToolTip() {
        return new StandardToolTip();
    }

    /**
     * Callbacks on popup changes: toolTipOpening runs before the dialog is built, and
     * toolTipClosing runs at the start of its cleanup.
     */
    public interface InteractiveToolTipListener {

        public void toolTipOpening();

        public void toolTipClosing();
    }
}
