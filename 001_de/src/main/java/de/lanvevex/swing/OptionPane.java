package de.lanvevex.swing;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Static dialogs like those of JOptionPane that may be called from any thread: a call from
 * another thread waits until the dialog has been answered on the event thread. Return values are
 * the JOptionPane constants.
 */
public class OptionPane {

    private OptionPane() {
    }

    public static void showMessageDialog(final Component parent, final Object message, final String title, final int messageType) {
        onEventThread(new Dialog() {

            public int show() {
                JOptionPane.showMessageDialog(parent, message, title, messageType);
                return 0;
            }
        });
    }

    /**
     * Shown inside the desktop of the parent when it has one, else as a normal dialog.
     */
    public static void showInternalMessageDialog(final Component parent, final Object message, final String title, final int messageType) {
        onEventThread(new Dialog() {

            public int show() {
                if (JOptionPane.getDesktopPaneForComponent(parent) != null) {
                    JOptionPane.showInternalMessageDialog(parent, message, title, messageType);
                } else {
                    JOptionPane.showMessageDialog(parent, message, title, messageType);
                }
                return 0;
            }
        });
    }

    public static int showConfirmDialog(final Component parent, final Object message, final String title, final int optionType) {
        return showConfirmDialog(parent, message, title, optionType, JOptionPane.QUESTION_MESSAGE);
    }

    public static int showConfirmDialog(final Component parent, final Object message, final String title, final int optionType, final int messageType) {
        return onEventThread(new Dialog() {

            public int show() {
                return JOptionPane.showConfirmDialog(parent, message, title, optionType, messageType);
            }
        });
    }

    /**
     * @return the index of the chosen option, or JOptionPane.CLOSED_OPTION (-1)
     */
    public static int showOptionDialog(final Component parent, final Object message, final String title, final int optionType, final int messageType, final Object[] options, final Object initialValue) {
        return onEventThread(new Dialog() {

            public int show() {
                return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, null, options, initialValue);
            }
        });
    }

    private static int onEventThread(final Dialog dialog) {
        final int[] result = new int[1];
        final Runnable runner = new Runnable() {

            public void run() {
                result[0] = dialog.show();
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            runner.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runner);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return JOptionPane.CLOSED_OPTION;
            } catch (InvocationTargetException ex) {
                throw new RuntimeException(ex.getCause());
            }
        }
        return result[0];
    }

    /** One dialog, shown on the event thread. */
    private interface Dialog {

        int show();
    }
}
