package de.lanvevex.mapman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.lanvevex.mapman.gui.ImageAnnotatorHelp;
import de.lanvevex.mapman.gui.License;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.swing.mdi.MDIFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageAnnotatorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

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

	static void click(ImageAnnotator frame, String menu, String item) {
		for (int index = 0; index < frame.getJMenuBar().getMenuCount(); index++) {
			JMenu jMenu = frame.getJMenuBar().getMenu(index);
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

	/** The program starts on a home directory without configuration; help and license open. */
	@Test
	public void startsOnAnEmptyHome() throws Exception {
		System.setProperty("user.home", folder.getRoot().getPath());
		ImageAnnotator frame = new ImageAnnotator();
		try {
			assertTrue(frame.isShowing());
			assertFalse(new File(ImageAnnotator.CONFIGURATION).exists());
			assertTrue(find(frame.getContentPane(), ProjectTree.class).getGeneralSettings().isAskOnExit());
			assertEquals("Get Started", find(frame.getContentPane(), MDIFrame.class).getActiveDocument().getTitle());
			assertEquals("Get Started", frame.getJMenuBar().getMenu(1).getItem(0).getText());
			click(frame, "Help", "Help");
			click(frame, "Help", "License");
			assertTrue(showing(ImageAnnotatorHelp.class));
			assertTrue(showing(License.class));
		} finally {
			for (Frame window : Frame.getFrames()) {
				window.dispose();
			}
		}
	}
}
