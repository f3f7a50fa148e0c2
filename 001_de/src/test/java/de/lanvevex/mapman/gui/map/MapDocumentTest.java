/*
 * Checks that MapDocument turns pipe-separated locus files, or a mapping with chromosome
 * locations, into a map coloured by data value, and that setDataProvider redraws it. The helpers
 * write files into the temporary folder, build a DataProvider from parallel arrays, find the
 * MapPanel among the document's components, and paint the map into an image to read one pixel.
 * colourAt leaves the sampled point in the static field looked, so it must run before a hit test
 * probes that spot.
 */
package de.lanvevex.mapman.gui.map;

import static org.junit.Assert.assertEquals;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.mapman.data.TextMappingProvider;
import de.lanvevex.mapman.gui.chromosomebrowser.ChromosomeBrowser;
import de.lanvevex.mapman.image.PseudoChromosomeMapSlice;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rzpd.browser.Map;
import rzpd.browser.MapPanel;
import rzpd.browser.MapSlice;
import rzpd.browser.MapSliceElement;

/**
 * Data of located identifiers shows as coloured buckets at their rows on their chromosomes, a
 * bucket is found under the pointer where it is drawn, and new data redraws them.
 */
public class MapDocumentTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * TemporaryFolder.newFile fails if the name is already taken, so each file in a test needs its
	 * own name; callers end each line with a newline themselves.
	 */
	private File locusFile(String name, String lines) throws Exception {
		File file = folder.newFile(name);
		FileWriter writer = new FileWriter(file);
		writer.write(lines);
		writer.close();
		return file;
	}

	/**
	 * Pairs ids[i] with values[i], so values must be at least as long as ids; empty arrays give a
	 * data set with no points.
	 */
	private static DataProvider data(String name, String[] ids, float[] values) {
		DataProvider data = new DataProvider(name);
		for (int i = 0; i < ids.length; i++) {
			data.add(new SourceDataPoint(ids[i], values[i]));
		}
		return data;
	}

	/**
	 * Searches depth first and returns the first MapPanel met, or null when there is none.
	 */
	private static MapPanel mapPanel(Container container) {
		for (Component component : container.getComponents()) {
			MapPanel found = component instanceof MapPanel ? (MapPanel) component
					: component instanceof Container ? mapPanel((Container) component) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Where colourAt looked last. */
	private static Point looked;

	/** The colour drawn in the middle of the column of the index-th data slice at a place. */
	private static Color colourAt(Map map, int column, float place) throws Exception {
		// The image covers the map's whole dimension and is filled white first, so any place the
		// map leaves unpainted reads as white.
		BufferedImage image = new BufferedImage(map.getDimension().width, map.getDimension().height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		map.draw(g);
		int x = 0;
		int height = 0;
		int seen = -1;
		int columnX = -1;
		// Sums slice widths left to right: columnX becomes the left edge of the column-th
		// PseudoChromosomeMapSlice, counting only those, while other slices still widen x; height
		// ends as the tallest slice.
		for (MapSlice slice : map.getMapSlices()) {
			if (slice instanceof PseudoChromosomeMapSlice && ++seen == column) {
				columnX = x;
			}
			x += slice.getWidth();
			height = Math.max(height, slice.getHeight());
		}
		// Rows are measured down from the map's height less 10 and less the tallest slice, so a
		// taller header moves every row down by the same amount.
		int headerOffset = map.getDimension().height - 10 - height;
		// Place over scale gives a pixel row, which the integer division and product round down to
		// its bucket's first row; with a scale of 2 and a bucket of 5, places 100 and 108 give
		// pixels 50 and 54, both on row 50.
		int row = (int) Math.floor(place / map.getScale()) / MapDocument.BUCKET_SIZE * MapDocument.BUCKET_SIZE;
		looked = new Point(columnX + 8, headerOffset + row);
		return new Color(image.getRGB(looked.x, looked.y));
	}

	/**
	 * The data names identifiers in upper case and the locus files in mixed case, so the colours
	 * asserted here show that matching ignores case; unplaced has no locus and shows nowhere. The
	 * asserts give points of the scale: 2 is full red, -3 full blue, -1 and 1.5 the half tints.
	 */
	@Test
	public void locatedValuesShowAsBucketsAndFollowNewData() throws Exception {
		MapDocument document = new MapDocument("bp",
				locusFile("chr1.txt", "100|110|At1g00100|1|gene a\n1190|1200|At1g01190|2|gene b\n"),
				locusFile("chr2.txt", "500|510|At2g00500|3|gene c\n900|910|At2g00900|4|gene d\n"));
		Vector<DataProvider> input = new Vector<DataProvider>();
		input.add(data("cold", new String[] {"AT1G00100", "AT2G00500", "unplaced"}, new float[] {2, -1, 9}));
		document.setDataProvider(input);
		Map map = mapPanel(document.getContentPane()).getMap();
		assertEquals(Color.RED, colourAt(map, 0, 100));
		assertEquals(Color.WHITE, colourAt(map, 1, 100));
		assertEquals(new Color(128, 128, 255), colourAt(map, 1, 500));

		// The new vector replaces the old data: the locus at 100 on chromosome one turns from red
		// to blue.
		input = new Vector<DataProvider>();
		input.add(data("heat", new String[] {"At1g00100", "At2g00900"}, new float[] {-3, 1.5f}));
		// a longer name: the map's header grows beyond the first column's own
		input.add(data("heat after a long exposure", new String[0], new float[0]));
		document.setDataProvider(input);
		assertEquals(Color.BLUE, colourAt(map, 0, 100));
		MapSliceElement hit = null;
		// Keeps the element from the first slice that reports one just below the sampled point;
		// its id has the locus file's spelling, not the data's.
		for (MapSlice slice : map.getMapSlices()) {
			hit = hit != null ? hit : slice.getMapSliceElementByCoordinates(looked.x, looked.y + 1);
		}
		assertEquals("At1g00100", hit.getId());
		// With two data sets, column 2 is the first data set's column on chromosome two, where 500
		// has no value and 900 has 1.5.
		assertEquals(Color.WHITE, colourAt(map, 2, 500));
		assertEquals(new Color(255, 128, 128), colourAt(map, 2, 900));
	}

	@Test
	public void mappingLocationsPlaceTheItemsOnTheirChromosomes() throws Exception {
		// The CHROMOSOME, START and END columns place three items; At3g00300 has no location, so
		// its value 9 is drawn nowhere and the first test's colours are expected again.
		File mapping = locusFile("mapping.txt", "BINCODE\tNAME\tIDENTIFIER\tDESCRIPTION\tTYPE\tCHROMOSOME\tSTART\tEND\n"
				+ "1\tgenes\tAt1g00100\tgene a\t\t1\t100\t110\n1\tgenes\tAt1g01190\tgene b\t\t1\t1190\t1200\n"
				+ "1.1\tother\tAt2g00500\tgene c\t\t2\t500\t510\n1.1\tother\tAt3g00300\tgene e\n");
		MapDocument document = new ChromosomeBrowser(new TextMappingProvider("mapping.txt", new FileInputStream(mapping)));
		Vector<DataProvider> input = new Vector<DataProvider>();
		input.add(data("cold", new String[] {"AT1G00100", "AT2G00500", "At3g00300"}, new float[] {2, -1, 9}));
		document.setDataProvider(input);
		Map map = mapPanel(document.getContentPane()).getMap();
		assertEquals(Color.RED, colourAt(map, 0, 100));
		assertEquals(Color.WHITE, colourAt(map, 1, 100));
		assertEquals(new Color(128, 128, 255), colourAt(map, 1, 500));
	}
}
