/*
 * Drives the pathway view on a live display: setUp writes a black 200 by 120 PNG, a same-named XML
 * annotation beside it and a tab-separated mapping, and open builds a document through
 * PathwayNode, giving it the mapping before the data. The tests read pixels from the painted
 * PathwayPanel, send synthetic mouse events, click menu items and read back the saved annotation.
 * Modal dialogs block the calling thread, so background threads answer them while the test waits.
 */
package de.lanvevex.mapman.gui.pathway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.mapman.data.TextMappingProvider;
import de.lanvevex.mapman.gui.project.PathwayNode;
import de.lanvevex.mapman.image.AnnotatedImageVector;
import de.lanvevex.mapman.image.FixedColorModel;
import de.lanvevex.mapman.image.VISUALIZER;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The pathway jobs through PathwayNode and PathwayDocument: a PNG with a hand-made annotation
 * (bin 1 at 20,20, bin 2 at 120,20), a mapping with bins 1 (10 items), 2 (1 item) and 3 (20 items),
 * data high in bin 1.
 */
public class PathwayDocumentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File picture;
    private MappingProvider mapping;

    @Before
    public void setUp() throws Exception {
        // The tests build Swing windows and modal dialogs, which need a display; on a headless
        // machine each test is skipped rather than failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        picture = folder.newFile("path.png");
        // A new TYPE_INT_RGB image is all black, the background that overlay colours are measured
        // against.
        BufferedImage image = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", picture);
        // The annotation takes the picture's base name; area 2 at 120,20 asks for the POINTS
        // visualizer, area 1 at 20,20 names none.
        Files.write(new File(folder.getRoot(), "path.xml").toPath(), ("<pathway scaling=\"2.0\" datasize=\"10\">"
                + "<area id=\"1\" x=\"20\" y=\"20\"/><area id=\"2\" visualizer=\"POINTS\" x=\"120\" y=\"20\"/></pathway>").getBytes());
        // After the header comes bin 2's single item b1, then a0 to a9 in bin 1 and c0 to c19 in
        // bin 3.
        StringBuilder text = new StringBuilder("BINCODE\tNAME\tIDENTIFIER\tDESCRIPTION\n2\ttwo\tb1\tonly\n");
        for (int i = 0; i < 10; i++) {
            text.append("1\tone\ta").append(i).append("\tx\n");
        }
        for (int i = 0; i < 20; i++) {
            text.append("3\tthree\tc").append(i).append("\tx\n");
        }
        mapping = new TextMappingProvider("test", new ByteArrayInputStream(text.toString().getBytes()));
    }

    /**
     * a data set: bin 1 high (2 + i/10 + shift), bin 2 at -1, bin 3 around 0
     */
    private static DataProvider data(String name, float shift) {
        // The ids A0 to A9 are upper case while the mapping has a0 to a9, so they land in bin 1
        // only if matching ignores case; with shift 0 they run from 2.0 to 2.9, while c0 to c19
        // run from -1.0 to 0.9 whatever the shift.
        DataProvider data = new DataProvider(name);
        for (int i = 0; i < 10; i++) {
            data.add(new SourceDataPoint("A" + i, 2 + i / 10f + shift));
        }
        data.add(new SourceDataPoint("b1", -1 + shift));
        for (int i = 0; i < 20; i++) {
            data.add(new SourceDataPoint("c" + i, (i - 10) / 10f));
        }
        return data;
    }

    private PathwayDocument open(DataProvider... sets) throws Exception {
        // The mapping is set before the data, and the data sets keep their argument order.
        PathwayDocument document = new PathwayNode(picture).openDocument();
        document.setMappingProvider(mapping);
        Vector<DataProvider> data = new Vector<>();
        for (DataProvider set : sets) {
            data.add(set);
        }
        document.setDataProvider(data);
        return document;
    }

    /**
     * Takes the first match in the parent-before-children order that all gives, and fails the test
     * when there is none.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component c : all(container)) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<Component> all(Container container) {
        List<Component> list = new ArrayList<>();
        for (Component c : container.getComponents()) {
            list.add(c);
            if (c instanceof Container) {
                list.addAll(all((Container) c));
            }
        }
        return list;
    }

    private static BufferedImage render(PathwayPanel panel) {
        // The panel is never shown, so it has no size until given its preferred one; a zero width
        // or height would make the BufferedImage constructor throw.
        panel.setSize(panel.getPreferredSize());
        BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        panel.paint(image.createGraphics());
        return image;
    }

    private static void mouse(Component c, int id, int x, int y) {
        // Sent straight to the component, past the event queue, as a single left-button event with
        // the button held.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }

    private static JMenuItem fileMenuItem(PathwayDocument document, String text) {
        for (JMenuItem item : document.getFileMenuItems()) {
            // Exact, case-sensitive text; the first matching item wins.
            if (item.getText().equals(text)) {
                return item;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    @Test
    public void oneDataSetColoursTheAreasAndTheStatisticsListPerBinPValues() throws Exception {
        PathwayDocument document = open(data("exp", 0));
        // bin 2 holds one value, -1, at scaling 2: its box has the colour of -0.5
        assertEquals(FixedColorModel.BlueRed.calcColor(-0.5f).getRGB(), render(find(document, PathwayPanel.class)).getRGB(125, 25));

        // Tab 0 holds the statistics; find then takes the first JTable in the tree.
        find(document, JTabbedPane.class).setSelectedIndex(0);
        WilcoxonDataModel table = (WilcoxonDataModel) find(document, JTable.class).getModel();
        String p1 = null;
        String p2 = null;
        // Column 0 is the bin, 3 its p-value and 4 a flag that must read true exactly for bins 1
        // and 2, the two bins with an area in the annotation, and false for bin 3.
        for (int row = 0; row < table.getRowCount(); row++) {
            String bin = table.getStringAt(row, 0);
            assertEquals(bin, Boolean.toString(bin.equals("1") || bin.equals("2")), table.getStringAt(row, 4));
            p1 = bin.equals("1") ? table.getStringAt(row, 3) : p1;
            p2 = bin.equals("2") ? table.getStringAt(row, 3) : p2;
        }
        // Bin 1's ten values from 2 to 2.9 stand far above the rest of the data.
        assertTrue(p1, Double.parseDouble(p1) < 0.01);
        // the one value of bin 2 is no evidence
        assertTrue(p2, Double.parseDouble(p2) > 0.05);
    }

    @Test
    public void twoDataSetsGiveAClusterPlotPerAreaWhoseLinesFillTheInfoTable() throws Exception {
        PathwayDocument document = open(data("exp1", 0), data("exp2", 1));
        PathwayPanel panel = find(document, PathwayPanel.class);
        BufferedImage image = render(panel);
        // a plot's background is white at half opacity over the black picture
        assertEquals(new Color(128, 128, 128).getRGB() & 0xf0f0f0, image.getRGB(100, 60) & 0xf0f0f0);
        // A press at 30,30 falls inside area 1 at 20,20; the info table then has 10 lines, as many
        // as bin 1 has items.
        mouse(panel, MouseEvent.MOUSE_PRESSED, 30, 30);
        JTable lines = find(find(document, ClusterInfoPanel.class), JTable.class);
        assertEquals(10, lines.getRowCount());
    }

    @Test
    public void editedAnnotationIsSavedAndReadsBackEqual() throws Exception {
        PathwayDocument document = open(data("exp", 0));
        // Edit mode is entered by clicking every button whose tooltip has exactly this text.
        for (java.awt.Component button : document.getJButtons()) {
            if (button instanceof AbstractButton && "press edit buton to enter edit mode!".equals(((AbstractButton) button).getToolTipText())) {
                ((AbstractButton) button).doClick();
            }
        }
        PathwayPanel panel = find(document, PathwayPanel.class);
        // Pressing at 122,22 grabs area 2 and dragging to 152,62 moves it by 30 and 40, so the
        // reloaded area at index 1 sits at 150,60.
        mouse(panel, MouseEvent.MOUSE_PRESSED, 122, 22);
        mouse(panel, MouseEvent.MOUSE_DRAGGED, 152, 62);
        mouse(panel, MouseEvent.MOUSE_RELEASED, 152, 62);
        // The new options switch the colour model to GreenBlackRed, which the saved file must
        // carry.
        document.setOptions(3f, FixedColorModel.GreenBlackRed, 14, 2, VISUALIZER.HISTOGRAM, 1, true);
        fileMenuItem(document, "Save").doClick();

        File xml = new File(folder.getRoot(), "path.xml");
        AnnotatedImageVector saved = new AnnotatedImageVector("path.png");
        saved.loadFromXML(new FileInputStream(xml));
        assertEquals(150, saved.annotatedImageAreaAt(1).x);
        assertEquals(60, saved.annotatedImageAreaAt(1).y);
        assertEquals(FixedColorModel.GreenBlackRed, saved.getModel());
        // Writing the loaded annotation again must give exactly the file's text, so a load and
        // save lose nothing.
        StringWriter again = new StringWriter();
        saved.saveToXML(again, "");
        assertEquals(new String(Files.readAllBytes(xml.toPath())), again.toString());
    }

    /**
     * Answers every option pane shown until interrupted: with the value, or by closing its window
     * for CLOSED_OPTION.
     */
    private static Thread answer(int value) {
        Thread answer = new Thread(() -> {
            // a dialog is answered from the second look on, once its modal wait has begun
            java.util.Set<Window> seen = new java.util.HashSet<>();
            while (!Thread.currentThread().isInterrupted()) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing() && !seen.add(window)) {
                        // The pane is touched on the event thread, and a still showing dialog is
                        // answered again on every later pass.
                        SwingUtilities.invokeLater(() -> {
                            for (Component c : all((JDialog) window)) {
                                if (c instanceof JOptionPane && value == JOptionPane.CLOSED_OPTION) {
                                    window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
                                } else if (c instanceof JOptionPane) {
                                    ((JOptionPane) c).setValue(value);
                                }
                            }
                        });
                    }
                }
                // An interrupt during sleep clears the flag and throws, so the loop test would not
                // see it; returning here is what ends the thread.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        answer.start();
        return answer;
    }

    @Test
    public void aChangedDocumentStaysOpenWhenTheQuestionIsDismissedOrTheSaveFails() throws Exception {
        PathwayDocument document = open(data("exp", 0));
        // setOptions gives the document a change to save, and the annotation's path is then turned
        // into a folder so that saving cannot succeed.
        document.setOptions(3f, FixedColorModel.GreenBlackRed, 14, 2, VISUALIZER.HISTOGRAM, 1, true);
        File xml = new File(folder.getRoot(), "path.xml");
        // a folder in the annotation's place cannot be written
        assertTrue(xml.delete() && xml.mkdir());
        // First the question is dismissed by closing its window, then answered yes so the save is
        // tried and fails; both times closing must return false. The answerer is interrupted in
        // finally so it cannot answer a dialog of the next round.
        for (int option : new int[] {JOptionPane.CLOSED_OPTION, JOptionPane.YES_OPTION}) {
            Thread answer = answer(option);
            try {
                assertFalse(document.closing());
            } finally {
                answer.interrupt();
            }
        }
    }

    @Test
    public void aBinMarkedInTheStatisticsSurvivesClearingTheData() throws Exception {
        // Selects the first statistics row and then clears the data; there is no assertion, so the
        // test passes as long as clearing throws nothing.
        PathwayDocument document = open(data("exp", 0));
        find(document, JTabbedPane.class).setSelectedIndex(0);
        find(document, JTable.class).setRowSelectionInterval(0, 0);
        document.setDataProvider(new Vector<>());
    }

    @Test
    public void exportWritesThePictureWithItsOverlay() throws Exception {
        PathwayDocument document = open(data("exp", 0));
        File exported = new File(folder.getRoot(), "export.png");
        // Unlike answer, this acts on the first sighting: it approves a file chooser with the
        // export file and returns, and disposes any other showing dialog that holds an option
        // pane.
        Thread answer = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        SwingUtilities.invokeLater(() -> {
                            for (Component c : all((JDialog) window)) {
                                if (c instanceof JFileChooser) {
                                    ((JFileChooser) c).setSelectedFile(exported);
                                    ((JFileChooser) c).approveSelection();
                                    return;
                                }
                            }
                            if (!all((JDialog) window).stream().noneMatch(c -> c instanceof JOptionPane)) {
                                window.dispose();
                            }
                        });
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        answer.start();
        // doClick runs on the test thread and returns only once the modal dialogs it opens are
        // closed; the helper thread is stopped after that.
        fileMenuItem(document, "Export as image").doClick();
        answer.interrupt();

        BufferedImage image = ImageIO.read(exported);
        PathwayPanel panel = find(document, PathwayPanel.class);
        // The export is as wide as the panel's preferred size and has area 2's colour at 125,25,
        // so the overlay is drawn into the file and not just the bare picture.
        assertEquals(panel.getPreferredSize().width, image.getWidth());
        assertEquals(FixedColorModel.BlueRed.calcColor(-0.5f).getRGB(), image.getRGB(125, 25));
    }
}
