/*
 * Runs the launcher's jobs through its classes. Analyses are built from resource files by
 * AnalysisTrail into PageManDocuments, each added to one shared MDIFrame desktop. Their tables are
 * saved to temporary files and values are read back by bin code and column index. A shared daemon
 * Dialogs closer disposes of each dialog that opens and records its message, so option, rename and
 * export dialogs never block a test, and tests sleep before reading those messages. Other tests
 * cover saving and reloading with the .NOD and .DON files, PNG and SVG export, cluster files
 * turned into experiments, and the license and help resources.
 */
package de.obvania.view.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.obvania.view.data.GraphIO;
import de.obvania.view.data.PreProcessCluster;
import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.TextMappingProvider;
import de.lanvevex.mapman.data.model.CombinedDataModel;
import de.lanvevex.mapman.gui.License;
import de.lanvevex.mapman.gui.project.ProjectListener;
import de.lanvevex.stat.NormalDistribution;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.mdi.MDIFrame;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Launcher's jobs through its own classes: analysis, sub-tree, save and load, export, cluster
 * sets, license and help pages.
 */
public class LauncherJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * One closer serves the whole run, and each test instance clears its messages so that only the
	 * current test's dialogs are recorded.
	 */
	private final Dialogs dialogs = Dialogs.closer();

	/** The desktop the documents are shown on, as in the program's window. */
	static MDIFrame desktop;

	/**
	 * Built once for the class, and every document of every test is added to this one desktop.
	 */
	@BeforeClass
	public static void window() {
		JFrame frame = new JFrame();
		desktop = new MDIFrame();
		frame.getContentPane().add(desktop);
		frame.setSize(800, 600);
		frame.setVisible(true);
	}

	/**
	 * Looks the name up next to this class on the classpath, and toURI turns the URL back into a
	 * file path.
	 */
	public static File resource(String name) throws Exception {
		return new File(LauncherJobsTest.class.getResource(name).toURI());
	}

	/**
	 * Reads the file with read(true), then takes one DataProvider per data set in the model's
	 * order, which is the column order of the saved header.
	 */
	public static Vector<DataProvider> experiment(File file) throws Exception {
		CombinedDataProvider provider = CombinedDataProvider.getDataProvider(file, null);
		provider.read(true);
		CombinedDataModel model = provider.getCombinedDataModel();
		Vector<DataProvider> columns = new Vector<DataProvider>();
		for (int i = 0; i < model.dataSetCount(); i++) {
			columns.add(provider.getDataProvider(model.getDataSet(i)));
		}
		return columns;
	}

	/**
	 * The mapping is read fresh from mapping.txt on each call. The computed packet is shown in a
	 * new document added to the desktop.
	 */
	static PageManDocument analysis(File data, StatsConf.SUMMARY_METHOD method, ProjectListener listener) throws Exception {
		MappingProvider mapping = new TextMappingProvider("MAP", Files.newInputStream(resource("mapping.txt").toPath()));
		StatsConf conf = new StatsConf();
		conf.setSummaryMethod(method);
		DataPacket packet = new AnalysisTrail(null).compute(experiment(data), mapping, conf);
		PageManDocument document = new PageManDocument(packet, listener);
		desktop.add(document);
		return document;
	}

	/** The saved table of a document, a line per bin (from the second line on). */
	private List<String> shown(PageManDocument document) throws Exception {
		File file = tmp.newFile();
		document.graphIO.saveFile(file);
		return Files.readAllLines(file.toPath());
	}

	/**
	 * Fields 0 and 1 are the code and the name, so column 0 is field 2. Matching on the code plus
	 * a tab keeps "1" from matching "1.1".
	 */
	private static float value(List<String> table, String bin, int column) {
		for (String line : table) {
			if (line.startsWith(bin + "\t")) {
				return Float.parseFloat(line.split("\t")[2 + column]);
			}
		}
		throw new AssertionError("no line " + bin);
	}

	@Test
	public void eachSummaryMethodShowsItsHeatMap() throws Exception {
		// ORA methods split each experiment into up and down columns, so they give six columns and
		// the others give three.
		for (StatsConf.SUMMARY_METHOD method : StatsConf.SUMMARY_METHOD.values()) {
			List<String> table = shown(analysis(resource("experiment.txt"), method, null));
			boolean ora = method.name().startsWith("ORA");
			assertEquals(method + " columns", ora ? "Sugarstarvedup\tPoisonedup\tColdup\tSugarstarveddown\tPoisoneddown\tColddown"
					: "Sugarstarved\tPoisoned\tCold", table.get(0));
			if (method == StatsConf.SUMMARY_METHOD.ORA_CHI_SQUARE) {
				// a table with a cell below 3 has no chi-square value; bin 1 in Poisoned: 11, 3, 4, 22
				assertTrue(value(table, "1", 1) > 0);
			} else {
				// Six lines: the header plus the five bins.
				assertEquals(method + " bins", 6, table.size());
				// 1.1 holds g1..g8, the only genes at or above 1 in the first column
				assertTrue(method + " 1.1", value(table, "1.1", 0) > 1);
			}
		}
		// Fisher: a=8, b=0, c=0, d=32 gives p = 1 / C(40,8), shown as |z| of p/2
		double p = 1 / 76904685.0;
		// The inverse CDF at p/2 is negative, so its absolute value is compared.
		assertEquals(Math.abs(NormalDistribution.getInvCDF(p / 2)), value(shown(analysis(resource("experiment.txt"), StatsConf.SUMMARY_METHOD.ORA_FISHER, null)), "1.1", 0), 1e-4);
		// Average: the mean of 2.1 .. 2.8
		assertEquals(2.45, value(shown(analysis(resource("experiment.txt"), StatsConf.SUMMARY_METHOD.AVERAGE, null)), "1.1", 0), 1e-4);
	}

	@Test
	public void moreDataAddsColumns() throws Exception {
		PageManDocument document = analysis(resource("experiment.txt"), StatsConf.SUMMARY_METHOD.AVERAGE, null);
		// the options dialog closed as it opens: the default, ORA Fisher
		document.addDataProvider(experiment(resource("experiment.txt")), new TextMappingProvider("MAP", Files.newInputStream(resource("mapping.txt").toPath())));
		// The AVERAGE columns stay first and the added Fisher columns follow, so column 3 is the
		// first up column. It must equal column 0 of a Fisher-only analysis, and column 0 keeps
		// the mean 2.45.
		List<String> table = shown(document);
		assertEquals("Sugarstarved\tPoisoned\tCold\tSugarstarvedup\tPoisonedup\tColdup\tSugarstarveddown\tPoisoneddown\tColddown", table.get(0));
		assertEquals(2.45, value(table, "1.1", 0), 1e-4);
		assertEquals(value(shown(analysis(resource("experiment.txt"), StatsConf.SUMMARY_METHOD.ORA_FISHER, null)), "1.1", 0), value(table, "1.1", 3), 1e-6);
	}

	@Test
	public void binShownInNewDocument() throws Exception {
		final Vector<MDIDocument> shownDocuments = new Vector<MDIDocument>();
		// Only showDocument records anything, so the test can get the document that respawn opens.
		ProjectListener listener = new ProjectListener() {
			public void showDocument(MDIDocument document) {
				shownDocuments.add(document);
			}
			public void dataProviderActive(Vector<DataProvider> dataProvider) {}
			public void interruptActivity() {}
			public void MappingsChanged() {}
			public void nodeChanged(DefaultNode node) {}
			public void startActivity(String message) {}
			public void stopActivity() {}
		};
		// respawn("1") opens a new document through the listener.
		analysis(resource("experiment.txt"), StatsConf.SUMMARY_METHOD.AVERAGE, listener).respawn("1");
		List<String> table = shown((PageManDocument) shownDocuments.get(0));
		// The header plus bins 1, 1.1 and 1.2 of the subtree of 1.
		assertEquals(4, table.size());
		assertTrue(table.get(1).startsWith("1\t") && table.get(2).startsWith("1.1\t") && table.get(3).startsWith("1.2\t"));
	}

	@Test
	public void savedAnalysisLoadsWithAnnotationsAndOptions() throws Exception {
		PageManDocument document = analysis(resource("experiment.txt"), StatsConf.SUMMARY_METHOD.ORA_FISHER, null);
		// annotateAll fills the .NOD file, and the y size is written as the second line of the
		// .DON file, as the last assertion checks.
		document.graphIO.annotateAll();
		document.graphIO.setYSize(8);
		File first = tmp.newFile("a.txt");
		document.graphIO.saveFile(first);
		// A fresh document reads the saved files and saves them again, and each of the three files
		// must match the first save line for line.
		PageManDocument loaded = new PageManDocument();
		loaded.graphIO.readFile(first);
		File second = tmp.newFile("b.txt");
		loaded.graphIO.saveFile(second);
		for (String suffix : new String[] { "", ".NOD", ".DON" }) {
			assertEquals(suffix, Files.readAllLines(Paths.get(first + suffix)), Files.readAllLines(Paths.get(second + suffix)));
		}
		assertFalse(Files.readAllLines(Paths.get(first + ".NOD")).isEmpty());
		assertEquals("8", Files.readAllLines(Paths.get(first + ".DON")).get(1));
	}

	@Test
	public void exportsRasterAndVectorImages() throws Exception {
		PageManDocument document = analysis(resource("experiment.txt"), StatsConf.SUMMARY_METHOD.ORA_FISHER, null);
		File png = new File(tmp.getRoot(), "map.png");
		File svg = new File(tmp.getRoot(), "map.svg");
		// Only the PNG's size is checked, and the SVG is only checked for an svg tag.
		document.graphIO.export(png);
		document.graphIO.export(svg);
		BufferedImage image = ImageIO.read(png);
		// 150 + 6 columns of 20 + 400 wide, 90 + 5 lines of 4 high
		assertEquals(670, image.getWidth());
		assertEquals(110, image.getHeight());
		assertTrue(new String(Files.readAllBytes(svg.toPath())).contains("<svg"));
		// Success is reported in a dialog, and the wait gives the closer, which looks every 50 ms,
		// time to record it.
		Thread.sleep(300);
		assertTrue(dialogs.messages.toString(), dialogs.messages.toString().contains("Successfully saved image to file"));
	}

	/** Chi-square leaves bins without any value out of the table; the image is still drawn. */
	@Test
	public void exportsHeatMapWithBinsLeftOut() throws Exception {
		PageManDocument document = analysis(resource("experiment.txt"), StatsConf.SUMMARY_METHOD.ORA_CHI_SQUARE, null);
		// Fewer than six lines, since chi-square leaves bins out.
		assertTrue(shown(document).size() < 6);
		document.graphIO.export(new File(tmp.getRoot(), "chi.png"));
		Thread.sleep(300);
		assertTrue(dialogs.messages.toString(), dialogs.messages.toString().contains("Successfully saved image to file"));
	}

	/** The largest value of 1.1 over the columns: its Sugarstarved mean. */
	@Test
	public void highValueOfALine() throws Exception {
		assertEquals(2.45, analysis(resource("experiment.txt"), StatsConf.SUMMARY_METHOD.AVERAGE, null).graphIO.HighValue(1), 1e-4);
	}

	/** With 1 folded, glycolysis is the second line shown, and its annotation points there. */
	@Test
	public void annotateAllAtShownLines() throws Exception {
		PageManDocument document = analysis(resource("experiment.txt"), StatsConf.SUMMARY_METHOD.ORA_FISHER, null);
		document.graphIO.mouseClicked(new MouseEvent(document.graphIO, MouseEvent.MOUSE_CLICKED, 0, 0, 50, 92, 1, false));
		document.graphIO.annotateAll();
		File file = tmp.newFile();
		document.graphIO.saveFile(file);
		for (String line : Files.readAllLines(Paths.get(file + ".NOD"))) {
			if (line.startsWith("2\t")) {
				assertEquals(90 + 4 + 2, Integer.parseInt(line.split("\t")[4]));
				return;
			}
		}
		throw new AssertionError("no annotation of 2");
	}

	/** Rename on a column label, the name dialog cancelled: the column keeps its name. */
	@Test
	public void cancelledRenameKeepsTheName() throws Exception {
		PageManDocument document = analysis(resource("experiment.txt"), StatsConf.SUMMARY_METHOD.AVERAGE, null);
		GraphIO graph = document.graphIO;
		// Painting once on an offscreen image lays out the labels so that insideExperimentLabel
		// can find them.
		Graphics g = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB).getGraphics();
		g.setClip(0, 0, 600, 300);
		graph.paint(g);
		Point label = new Point(160, 90);
		// Steps up and right from (160, 90) until the point lies on the label of column 0.
		while (graph.insideExperimentLabel(label) != 0) {
			label.translate(1, -1);
		}
		// The right click opens the label's popup, which becomes the selected menu path.
		graph.mousePressed(new MouseEvent(graph, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, label.x, label.y, 1, true, MouseEvent.BUTTON3));
		JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		((JMenuItem) menu.getComponent(menu.getComponentCount() - 1)).doClick();
		// The name dialog was closed by the closer, so every column keeps its name.
		assertEquals("Sugarstarved\tPoisoned\tCold", shown(document).get(0));
	}

	/** The options dialog opens with the options chosen before, so ok keeps them. */
	@Test
	public void optionsDialogOpensWithChosenOptions() throws Exception {
		StatsConf conf = new StatsConf();
		conf.setSummaryMethod(StatsConf.SUMMARY_METHOD.WILCOXON);
		conf.setMultiTestingCorrection(StatsConf.MULTIPLE_TESTING_CORRECTION.BONFERRONI);
		conf.setOraCutOff(2.5f);
		conf.setIgnorePValues(true);
		// Builds the dialog from conf, then clicks the first button of its fifth panel, which the
		// test's own description says is ok.
		JPanel options = (JPanel) new StatsPanelConfDialog(conf).getContentPane().getComponent(0);
		((JButton) ((JPanel) options.getComponent(4)).getComponent(0)).doClick();
		assertEquals(StatsConf.SUMMARY_METHOD.WILCOXON, conf.getSummaryMethod());
		assertEquals(StatsConf.MULTIPLE_TESTING_CORRECTION.BONFERRONI, conf.getMultiTestingCorrection());
		assertEquals(2.5f, conf.getOraCutOff(), 0);
		assertTrue(conf.isIgnorePValues());
	}

	@Test
	public void clusterSetsBecomeAnExperimentForOverRepresentation() throws Exception {
		File clusters = tmp.newFile("clusters.txt");
		Files.copy(resource("clusters.txt").toPath(), clusters.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// Writes clusters.txt.asCluster.txt beside the input: one row per gene and one 0/1 column
		// per cluster, with gene gN on line N here.
		assertTrue(PreProcessCluster.convertFile(clusters.getPath()));
		List<String> matrix = Files.readAllLines(Paths.get(clusters + ".asCluster.txt"));
		assertEquals("Identi\tcluster 1\tcluster 2\tcluster 3", matrix.get(0));
		assertEquals("g1\t1\t0\t0", matrix.get(1));
		assertEquals("g11\t0\t1\t0", matrix.get(11));
		assertEquals("g40\t0\t0\t1", matrix.get(40));
		// The matrix read as an experiment, with up columns 0 to 2 for clusters 1 to 3.
		List<String> table = shown(analysis(new File(clusters + ".asCluster.txt"), StatsConf.SUMMARY_METHOD.ORA_FISHER, null));
		// cluster 1 (g1..g10) holds all of 1.1 (g1..g8): over-represented
		assertTrue(value(table, "1.1", 0) > 0);
		// Cluster 2 (g11 onward) holds none of 1.1's genes, and its value must be negative.
		assertTrue(value(table, "1.1", 1) < 0);
	}

	@Test
	public void licenseAndHelpPagesShip() throws Exception {
		// Each license must have a URL, and looking that URL up must give the same license back.
		for (License.LICENSE license : License.LICENSE.values()) {
			assertNotNull(license.name(), license.getURL());
			assertEquals(license, License.LICENSE.getLicense(license.getURL()));
		}
		// Both pages are looked up at absolute classpath paths.
		assertNotNull(License.class.getResource("/de/lanvevex/mapman/gui/license/License.html"));
		assertNotNull(Help.class.getResource("/de/obvania/view/gui/help/Help.html"));
	}
}
