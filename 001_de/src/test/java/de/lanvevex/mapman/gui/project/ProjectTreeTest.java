/*
 * Covers ProjectTree's project file and what depends on it: storing and reloading settings, data
 * sets and mappings, reporting the selected data sets to listeners, the preferences dialog writing
 * through to the file, and copying a pathway's annotation along with its picture. project loads
 * the project file in a temporary home directory, then fill adds a generated mapping and
 * experiment; each test reopens the file under the same name to check what was stored.
 */
package de.lanvevex.mapman.gui.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.gui.project.preferences.PreferencesPanel;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectTreeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Records what a project tells its listeners. */
	public static class Recorder implements ProjectListener {
		/**
		 * The last vector reported, null until a data node is selected.
		 */
		public Vector<DataProvider> active;

		public Vector<MDIDocument> shown = new Vector<MDIDocument>();

		public void dataProviderActive(Vector<DataProvider> dataProvider) {
			active = dataProvider;
		}

		public void MappingsChanged() {
		}

		public void nodeChanged(DefaultNode node) {
		}

		public void startActivity(String message) {
		}

		public void stopActivity() {
		}

		public void interruptActivity() {
		}

		public void showDocument(MDIDocument document) {
			shown.add(document);
		}
	}

	static File write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/**
	 * A project in the given home directory holding a mapping of six bins with four items each
	 * and an experiment with the data sets cold, heat and drought.
	 */
	public static ProjectTree project(File home) throws Exception {
		ProjectTree tree = new ProjectTree(new File(home, ".ImageAnnotator.xml"));
		tree.load();
		fill(tree, home);
		return tree;
	}

	/**
	 * Adds that mapping and experiment, written into the given directory, to the project.
	 */
	public static void fill(ProjectTree tree, File home) throws Exception {
		// Item n goes to bin n/4+1, so bins 1 to 6 hold four items each; the mapping names them
		// AT0 to AT23, the data at0 to at23. Item 4 is in bin 2, so its cold value is 2*2-3+0.4,
		// the 1.4 that the round trip expects.
		StringBuilder mapping = new StringBuilder("BINCODE\tNAME\tIDENTIFIER\tDESCRIPTION\n");
		StringBuilder data = new StringBuilder("id\tcold\theat\tdrought\n");
		for (int item = 0; item < 24; item++) {
			int bin = item / 4 + 1;
			mapping.append(bin + "\tbin" + bin + "\tAT" + item + "\tgene " + item + "\n");
			data.append("at" + item + "\t" + (bin * 2 - 3 + item * 0.1) + "\t" + (item * 7 % 5 - 2 + item * 0.01) + "\t" + (3 - bin * 1.5 + item * 0.02) + "\n");
		}
		tree.addFiles(ProjectTree.MAPPINGS, new File[] { write(new File(home, "mapping.txt"), mapping.toString()) });
		tree.addData(CombinedDataProvider.getDataProvider(write(new File(home, "experiment.txt"), data.toString()), null));
	}

	/**
	 * A non-null text is compared through AbstractButton.getText, so it only works for button
	 * types; null takes the first component of the type. The search is depth first, and null means
	 * nothing matched.
	 */
	static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)
					&& (text == null || text.equals(((AbstractButton) component).getText()))) {
				return type.cast(component);
			}
			T found = component instanceof Container ? find((Container) component, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void projectFileRoundTrip() throws Exception {
		File home = folder.getRoot();
		ProjectTree tree = project(home);
		// A new project asks on exit and keeps its data in ImageAnnotator inside home.
		assertTrue(tree.getGeneralSettings().isAskOnExit());
		assertEquals(new File(home, "ImageAnnotator"), tree.getDataDirectory());
		tree.getGeneralSettings().setAskOnExit(false);
		tree.store();

		ProjectTree loaded = new ProjectTree(new File(home, ".ImageAnnotator.xml"));
		loaded.load();
		assertFalse(loaded.getGeneralSettings().isAskOnExit());
		assertEquals("[cold, heat, drought]", loaded.getDataProviders().toString());
		assertEquals(1.4f, loaded.getDataProviders().get(0).getSourceDataPoint("at4").getValue(), 1e-6);
		assertEquals("bin2", loaded.getMappings().get(0).getMappingProvider().getRootBin().getBin("2").getName());
	}

	@Test
	public void selectedDataReachesListeners() throws Exception {
		ProjectTree tree = project(folder.getRoot());
		Recorder recorder = new Recorder();
		tree.addProjectListener(recorder);
		// The root's first child's first child is the experiment file node, whose children are its
		// data sets; selecting the file reports all three, selecting child 2 only drought.
		DefaultNode file = (DefaultNode) ((DefaultNode) tree.getModel().getRoot()).getChildAt(0).getChildAt(0);
		tree.setSelectionPath(new TreePath(file.getPath()));
		assertEquals("[cold, heat, drought]", recorder.active.toString());
		tree.setSelectionPath(new TreePath(((DefaultNode) file.getChildAt(2)).getPath()));
		assertEquals("[drought]", recorder.active.toString());
	}

	@Test
	public void preferencesAreStored() throws Exception {
		File home = folder.getRoot();
		ProjectTree tree = project(home);
		ProjectPreferences preferences = new ProjectPreferences(tree);
		File dataDirectory = new File(home, "data");
		// The first text field is taken as the data directory; one click turns asking off and OK
		// stores the project.
		find(preferences.getContentPane(), JTextField.class, null).setText(dataDirectory.getPath());
		find(preferences.getContentPane(), AbstractButton.class, "ask before exit").doClick();
		find(preferences.getContentPane(), AbstractButton.class, "OK").doClick();

		ProjectTree loaded = new ProjectTree(new File(home, ".ImageAnnotator.xml"));
		loaded.load();
		assertTrue(dataDirectory.isDirectory());
		assertEquals(dataDirectory, loaded.getDataDirectory());
		assertFalse(loaded.getGeneralSettings().isAskOnExit());
		// fill added a mapping, yet the reloaded project with the new data directory lists none.
		assertTrue(loaded.getMappings().isEmpty());
	}

	@Test(expected = Exception.class)
	public void directoryThatCannotBeMadeIsRefused() throws Exception {
		PreferencesPanel panel = new PreferencesPanel(folder.getRoot());
		// The parent directory missing does not exist, and save must throw rather than accept the
		// path.
		find(panel, JTextField.class, null).setText(new File(folder.getRoot(), "missing/data").getPath());
		panel.save();
	}

	@Test
	public void pathwayComesWithItsAnnotation() throws Exception {
		File home = folder.getRoot();
		ProjectTree tree = project(home);
		// The annotation is written beside the empty picture under the same base name; adding the
		// picture must copy both into the Pathways folder of the data directory, and the replace
		// strips that folder so only the name is compared.
		write(new File(home, "glycolysis.xml"), "<pathway/>");
		tree.addFiles(ProjectTree.PATHWAYS, new File[] { write(new File(home, "glycolysis.png"), "") });
		assertEquals("[glycolysis.png]", tree.getPathways().toString().replace(tree.getDataDirectory() + File.separator + "Pathways" + File.separator, ""));
		assertTrue(new File(tree.getDataDirectory(), "Pathways/glycolysis.xml").isFile());
	}
}
