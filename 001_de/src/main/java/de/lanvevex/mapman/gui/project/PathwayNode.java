package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.ExcelMappingProvider;
import de.lanvevex.mapman.data.MappedDataProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.mapman.data.TextMappingProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.mapman.gui.pathway.PathwayDocument;
import de.lanvevex.swing.tree.DefaultNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A pathway of the project tree: its picture file (the annotation .xml lies beside it), shown by
 * its name, and the document showing it.
 */
public class PathwayNode extends DefaultNode {
    private final File file;
    private PathwayDocument pathwayDocument;
    private JFileChooser mappingChooser;

    public PathwayNode(File file) {
        super.setUserObject(file.getName());
        this.file = file;
    }

    /**
     * the pathway picture
     */
    public File getFile() {
        return file;
    }

    /**
     * the document of this pathway, created on the first call
     */
    public PathwayDocument openDocument() throws Exception {
        if (pathwayDocument == null) {
            pathwayDocument = new PathwayDocument(this);
        }
        return pathwayDocument;
    }

    /**
     * Lets the user pick a mapping file (tab text .txt, Excel .xls/.m01, XML .xml/.m02) and hands
     * the mapping to the document; errors are shown, cancelling keeps the mapping as it is.
     */
    public void chooseMapping() {
        final File[] chosen = new File[1];
        onEventThread(() -> {
            if (mappingChooser == null) {
                mappingChooser = new JFileChooser(System.getProperty("user.home"));
                mappingChooser.setDialogTitle("Choose the mapping for " + file.getName());
                mappingChooser.setFileFilter(new FileNameExtensionFilter("mapping (*.txt, *.xls, *.m01, *.xml, *.m02)", "txt", "xls", "m01", "xml", "m02"));
            }
            if (mappingChooser.showOpenDialog(pathwayDocument) == JFileChooser.APPROVE_OPTION) {
                chosen[0] = mappingChooser.getSelectedFile();
            }
        });
        if (chosen[0] == null) {
            return;
        }
        try {
            pathwayDocument.setMappingProvider(readMapping(chosen[0]));
        } catch (Exception ex) {
            ex.printStackTrace();
            onEventThread(() -> JOptionPane.showMessageDialog(pathwayDocument, "Could not use mapping '" + chosen[0].getName() + "':\n" + ex.getMessage(),
                    "Mapping not loaded", JOptionPane.ERROR_MESSAGE));
        }
    }

    /**
     * reads a mapping file by its extension
     */
    static MappingProvider readMapping(File mappingFile) throws Exception {
        String name = mappingFile.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        try (InputStream in = new FileInputStream(mappingFile)) {
            switch (extension) {
                case "txt":
                    return new TextMappingProvider(name, in);
                case "xls":
                case "m01":
                    return new ExcelMappingProvider(name, in);
                case "xml":
                case "m02":
                    return new XMLMappingProvider(name, in);
                default:
                    throw new Exception("Unknown mapping file type '" + extension + "'");
            }
        }
    }

    /**
     * lists the data points that map onto no item of the mapping
     */
    public void showUnmapped(MappedDataProvider mappedDataProvider) {
        StringBuilder text = new StringBuilder();
        SourceDataPoint[] unmapped = mappedDataProvider.getUnmappedDataPoints();
        for (SourceDataPoint point : unmapped) {
            text.append(point.getIdentifier()).append('\t').append(point.getValue()).append('\n');
        }
        JTextArea area = new JTextArea(text.toString(), 15, 30);
        area.setEditable(false);
        onEventThread(() -> JOptionPane.showMessageDialog(pathwayDocument, new JScrollPane(area),
                unmapped.length + " of " + mappedDataProvider.getNoOfDataPoints() + " data points not mapped", JOptionPane.INFORMATION_MESSAGE));
    }

    private static void onEventThread(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }
    }
}
