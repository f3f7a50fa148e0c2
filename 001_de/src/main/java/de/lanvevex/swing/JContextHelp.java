/*
 * Shows an underlined link label with a hand cursor. A click loads an HTML page from the class
 * path into a read-only editor pane and shows it in a scrollable dialog. A missing or unreadable
 * page shows an error dialog instead.
 */
package de.lanvevex.swing;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * A link text that shows a help page, an HTML resource on the class path, when clicked.
 */
public class JContextHelp extends JLabel {

    private final String resource;

    public JContextHelp(final String linkText, final String resource) {
        super("<html><u>" + linkText + "</u></html>");
        this.resource = resource;
        super.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        super.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(final MouseEvent e) {
                showHelp();
            }
        });
    }

    private void showHelp() {
        // A resource without a leading slash is looked up in this class's package.
        final URL url = JContextHelp.class.getResource(this.resource);
        final JEditorPane page = new JEditorPane();
        page.setEditable(false);
        try {
            // A missing resource is turned into an IOException, so it takes the same error path as
            // a page that fails to load.
            if (url == null) {
                throw new IOException("help page " + this.resource + " not found");
            }
            page.setPage(url);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Help", JOptionPane.ERROR_MESSAGE);
            // The method returns here, so no empty help dialog follows the error.
            return;
        }
        final JScrollPane scrollPane = new JScrollPane(page);
        scrollPane.setPreferredSize(new Dimension(400, 300));
        JOptionPane.showMessageDialog(this, scrollPane, "Help", JOptionPane.INFORMATION_MESSAGE);
    }
}
