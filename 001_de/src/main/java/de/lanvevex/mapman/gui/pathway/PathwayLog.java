package de.lanvevex.mapman.gui.pathway;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * Log tab of the pathway document: mapping counts and search results.
 */
public class PathwayLog extends InfoPanel {
    private final JTextArea textArea = new JTextArea(4, 40);

    public PathwayLog(JTabbedPane parentTabbedPane) {
        super("Log", parentTabbedPane);
        textArea.setEditable(false);
        setLayout(new BorderLayout());
        add(new JScrollPane(textArea), BorderLayout.CENTER);
    }

    public void append(String text) {
        textArea.append(text);
    }

    public void setText(String text) {
        textArea.setText(text);
    }

    public void gotVisible() {
    }

    /**
     * new data: the log starts empty
     */
    public void dataChanged() {
        textArea.setText("");
    }
}
