package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.tree.DefaultNode;

import java.util.Vector;

/**
 * Receives what happens in the project tree: data chosen, mappings or nodes changed, documents to
 * show, and long activities to report.
 */
public interface ProjectListener {

    /**
     * The data chosen in the project tree, to hand to the active document.
     */
    void dataProviderActive(Vector<DataProvider> dataProvider);

    /**
     * The project's mappings were added, removed or reloaded.
     */
    void MappingsChanged();

    /**
     * A node of the project tree changed.
     */
    void nodeChanged(DefaultNode node);

    /**
     * A new document to show.
     */
    void showDocument(MDIDocument document);

    /**
     * A long activity starts; the message describes it.
     */
    void startActivity(String message);

    /**
     * The current activity has finished.
     */
    void stopActivity();

    /**
     * The current activity was interrupted.
     */
    void interruptActivity();
}
