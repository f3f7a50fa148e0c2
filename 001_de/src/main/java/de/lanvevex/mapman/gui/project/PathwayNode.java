package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.MappedDataProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.mapman.gui.pathway.PathwayDocument;
import de.lanvevex.swing.tree.DefaultNode;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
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
        ProjectTree.onEventThread(() -> {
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
            pathwayDocument.setMappingProvider(new MappingContainer(chosen[0]).getMappingProvider());
        } catch (Exception ex) {
            ex.printStackTrace();
            ProjectTree.onEventThread(() -> JOptionPane.showMessageDialog(pathwayDocument, "Could not use mapping '" + chosen[0].getName() + "':\n" + ex.getMessage(),
                    "Mapping not loaded", JOptionPane.ERROR_MESSAGE));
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
        ProjectTree.onEventThread(() -> JOptionPane.showMessageDialog(pathwayDocument, new JScrollPane(area),
                unmapped.length + " of " + mappedDataProvider.getNoOfDataPoints() + " data points not mapped", JOptionPane.INFORMATION_MESSAGE));
    }
}
