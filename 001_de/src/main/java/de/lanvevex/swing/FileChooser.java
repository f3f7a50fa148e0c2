/*
 * Adds a label at the top of the file chooser's accessory panel. setMessage replaces the label's
 * text at any time.
 */
package de.lanvevex.swing;

import java.awt.BorderLayout;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A file chooser that shows a message beside its file list.
 */
public class FileChooser extends JFileChooser {

    private final JLabel message = new JLabel();

    public FileChooser() {
        super();
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(this.message, BorderLayout.NORTH);
        super.setAccessory(panel);
    }

    public void setMessage(final String message) {
        this.message.setText(message);
    }
}
