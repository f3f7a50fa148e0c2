/*
 * Builds a map of a scale ruler, two loci and their connection, shows it in a MapDialog, and
 * checks zooming, scroll step, page count, SVG output, and that a one-element locus is written
 * once. The static find helper is also used by other UI tests to locate components by type.
 */
package rzpd.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.print.PageFormat;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import rzpd.browser.ConnectionSlice;
import rzpd.browser.Locus;
import rzpd.browser.LocusReader;
import rzpd.browser.Map;
import rzpd.browser.MapPanel;
import rzpd.browser.MapSlice;
import rzpd.browser.SVG;
import rzpd.browser.ScaleSlice;

/** Needs a display (xvfb-run). */
public class MapDialogTest {

	/**
	 * Depth first, each parent before its children; a match is still searched, since every Swing
	 * component is a Container.
	 */
	public static <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}

	@Test
	public void showsZoomsAndSavesTwoLoci() throws Exception {
		float scale = 0.1f;
		Locus left = new Locus(scale, new LocusReader("I_I", "cM", new LineNumberReader(new FileReader("data/partial_data_I_I.txt"))), Locus.Label.RIGHT_ALIGNED);
		Locus right = new Locus(scale, new LocusReader("I_II", "cM", new LineNumberReader(new FileReader("data/partial_data_I_II.txt"))), Locus.Label.LEFT_ALIGNED);
		ConnectionSlice connection = new ConnectionSlice(scale, left, right);
		Vector<MapSlice> slices = new Vector<MapSlice>();
		// The ruler covers 0 to 80 and is as wide as the three slices after it together.
		slices.add(new ScaleSlice(scale, 0, 80, left.getWidth() + connection.getWidth() + right.getWidth(), "cM"));
		slices.add(left);
		slices.add(connection);
		slices.add(right);
		final Map map = new Map(scale);
		map.setShowFromZero(false);
		map.setMapSlices(slices);

		final MapDialog dialog = new MapDialog(map);
		// Showing runs on the event thread, and invokeAndWait holds the test until the dialog is
		// visible.
		SwingUtilities.invokeAndWait(() -> {
			dialog.setSize(640, 480);
			dialog.setVisible(true);
		});
		try {
			for (JButton button : find(dialog.getContentPane(), JButton.class)) {
				// Each button whose tooltip is "zoom in" is clicked; the next assertion expects
				// exactly one zoom, 0.1 / 1.5 ≈ 0.0667.
				if ("zoom in".equals(button.getToolTipText())) {
					assertNotNull("toolbar icon", button.getIcon());
					SwingUtilities.invokeAndWait(button::doClick);
				}
			}
			assertEquals(scale / 1.5f, map.getScale(), 1e-6f);

			// an arrow of the scroll bar moves a tenth of the view
			JScrollPane scrollPane = find(dialog.getContentPane(), JScrollPane.class).get(0);
			MapPanel panel = (MapPanel) scrollPane.getViewport().getView();
			int step = scrollPane.getVerticalScrollBar().getUnitIncrement(1);
			// Integer division: a visible height of 395 pixels gives a step of 39.
			assertEquals(panel.getVisibleRect().height / 10, step);

			// a landscape page is as high as the paper's imageable width
			PageFormat landscape = new PageFormat();
			landscape.setOrientation(PageFormat.LANDSCAPE);
			// The default Paper is letter size with one-inch margins, an imageable width of 468
			// points, so a map 1000 high needs ceil(1000 / 468) = 3 pages.
			assertEquals((int) Math.ceil(map.getDimension().height / landscape.getPaper().getImageableWidth()), panel.getNumberOfPages(landscape));

			StringWriter svg = new StringWriter();
			SVG.getSVG(map, svg);
			// Each name must appear as the whole text between a closing '>' and the next '<'.
			for (String name : new String[] { "mA1", "qtl1", "mX9", "I_II" })
				assertTrue(name, svg.toString().contains(">" + name + "<"));
		} finally {
			// Disposing in finally closes the window even when an assertion fails.
			dialog.dispose();
		}
	}

	@Test
	public void locusOfOneGroupIsDrawnOnce() throws Exception {
		Vector<MapSlice> slices = new Vector<MapSlice>();
		slices.add(new Locus(0.1f, new LocusReader("one", "cM", new LineNumberReader(new StringReader("0|50|solo|1|solo\n"))), Locus.Label.RIGHT_ALIGNED));
		Map map = new Map(0.1f);
		map.setMapSlices(slices);
		StringWriter svg = new StringWriter();
		SVG.getSVG(map, svg);
		// A limit of -1 keeps trailing empty strings, so pieces minus one counts the matches even
		// when one ends the output.
		assertEquals(1, svg.toString().split(">solo<", -1).length - 1);
	}
}
