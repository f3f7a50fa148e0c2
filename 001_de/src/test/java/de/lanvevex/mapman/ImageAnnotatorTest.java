/*
 * Starts the whole program against a fresh temporary home directory and checks its first state: no
 * configuration file, the Get Started page active, and the Help and License windows opening from
 * the menu. It then fills the project tree and opens a map document whose overridden
 * setDataProvider records what it receives. Selecting a data node in the tree must deliver that
 * node's data to the active map. Three small static helpers search the component tree, click menu
 * items by their text, and check which frame types are visible.
 */
package de.lanvevex.mapman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.gui.ImageAnnotatorHelp;
import de.lanvevex.mapman.gui.License;
import de.lanvevex.mapman.gui.map.MapDocument;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.mapman.gui.project.ProjectTreeTest;
import de.lanvevex.swing.mdi.MDIFrame;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageAnnotatorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Depth-first search through the children only, never the container itself; returns the first
	 * match in component order, or null.
	 */
	static <T extends Component> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			T found = component instanceof Container ? find((Container) component, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Clicks every item with that text in every menu with that text. A wrong name clicks nothing
	 * and raises no error, so the later showing checks catch typos.
	 */
	static void click(ImageAnnotator frame, String menu, String item) {
		for (int index = 0; index < frame.getJMenuBar().getMenuCount(); index++) {
			JMenu jMenu = frame.getJMenuBar().getMenu(index);
			// getMenu can return null for a menu-bar entry that is not a JMenu, hence the null
			// check.
			for (int entry = 0; jMenu != null && menu.equals(jMenu.getText()) && entry < jMenu.getItemCount(); entry++) {
				JMenuItem jMenuItem = jMenu.getItem(entry);
				if (jMenuItem != null && item.equals(jMenuItem.getText())) {
					jMenuItem.doClick();
				}
			}
		}
	}

	static boolean showing(Class<? extends Frame> type) {
		for (Frame frame : Frame.getFrames()) {
			if (type.isInstance(frame) && frame.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Filled by the anonymous MapDocument below; stays null if no data ever reaches the map.
	 */
	private Vector<DataProvider> received;

	/**
	 * The program starts on a home directory without configuration; help and license open; data
	 * selected in the project tree goes to the active map.
	 */
	@Test
	public void startsOnAnEmptyHome() throws Exception {
		String home = System.getProperty("user.home");
		// Points the program at the empty temporary folder, so no earlier configuration can
		// influence startup.
		System.setProperty("user.home", folder.getRoot().getPath());
		ImageAnnotator frame = new ImageAnnotator();
		try {
			assertTrue(frame.isShowing());
			// Starting alone must not write the configuration file.
			assertFalse(new File(ImageAnnotator.CONFIGURATION).exists());
			assertTrue(find(frame.getContentPane(), ProjectTree.class).getGeneralSettings().isAskOnExit());
			assertEquals("Get Started", find(frame.getContentPane(), MDIFrame.class).getActiveDocument().getTitle());
			assertEquals("Get Started", frame.getJMenuBar().getMenu(1).getItem(0).getText());
			click(frame, "Help", "Help");
			click(frame, "Help", "License");
			assertTrue(showing(ImageAnnotatorHelp.class));
			assertTrue(showing(License.class));

			ProjectTree tree = find(frame.getContentPane(), ProjectTree.class);
			ProjectTreeTest.fill(tree, folder.getRoot());
			File positions = new File(folder.getRoot(), "chr1.txt");
			Files.write(positions.toPath(), "100|900|at0|at0|gene 0\n".getBytes());
			tree.showDocument(new MapDocument("bp", positions) {
				public void setDataProvider(Vector<DataProvider> dataProvider) throws Exception {
					received = dataProvider;
					super.setDataProvider(dataProvider);
				}
			});
			// The root's first child's first child is the file node created by
			// ProjectTreeTest.fill.
			DefaultNode file = (DefaultNode) ((DefaultNode) tree.getModel().getRoot()).getChildAt(0).getChildAt(0);
			// Selects on the event thread and waits, so the tree's selection listeners have
			// finished before received is checked.
			SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(((DefaultNode) file.getChildAt(1)).getPath())));
			assertEquals("[heat]", String.valueOf(received));
		} finally {
			// Restores the real home directory and disposes every frame, so later tests start
			// without leftover windows.
			System.setProperty("user.home", home);
			for (Frame window : Frame.getFrames()) {
				window.dispose();
			}
		}
	}
}
