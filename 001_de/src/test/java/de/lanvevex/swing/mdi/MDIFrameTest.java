/*
 * Puts an MDIFrame into a visible window on the event thread, adds two documents and records the
 * activation events a listener receives. It then checks that the window menu holds one item per
 * document, that a document whose closing returns false blocks both its own close and the frame's,
 * and that closing it removes its frame and menu item.
 */
package de.lanvevex.swing.mdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Activation events, the window menu and closing of documents on an MDIFrame (needs a display).
 */
public class MDIFrameTest {

	/**
	 * Created inside the test and disposed on the event thread in tearDown.
	 */
	private JFrame window;

	/** A document that agrees to close only while mayClose is set. */
	private static class Document extends MDIDocument {
		boolean mayClose;

		Document(String title, boolean mayClose) {
			setTitle(title);
			setClosable(true);
			this.mayClose = mayClose;
		}

		/**
		 * Consulted both by the document's default close action and by the frame's closing.
		 */
		public boolean closing() {
			return mayClose;
		}
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> window.dispose());
	}

	@Test
	public void testActivationAndClosing() throws Exception {
		// invokeAndWait wraps anything thrown in run, failed assertions included, in an
		// InvocationTargetException, so a failure still ends the test.
		SwingUtilities.invokeAndWait(() -> {
			MDIFrame mdiFrame = new MDIFrame();
			final List<String> events = new ArrayList<String>();
			mdiFrame.addMDIListener(new MDIListener() {
				public void documentActivated(MDIDocument document) {
					events.add("activated " + document.getTitle());
				}

				public void documentDeactivated(MDIDocument document) {
					events.add("deactivated " + document.getTitle());
				}
			});
			window = new JFrame();
			window.add(mdiFrame);
			window.setSize(400, 300);
			window.setVisible(true);
			assertEquals(null, mdiFrame.getActiveDocument());

			Document refusing = new Document("refusing", false);
			Document willing = new Document("willing", true);
			mdiFrame.add(refusing);
			mdiFrame.add(willing);
			assertSame(willing, mdiFrame.getActiveDocument());
			// Adding a document activates it and first deactivates the one before it.
			assertEquals(List.of("activated refusing", "deactivated refusing", "activated willing"), events);
			// One window menu item for each open document.
			assertEquals(2, mdiFrame.getWindowMenu().getItemCount());

			// the window menu item brings its document to the front
			refusing.getWindowMenuItem().doClick();
			assertSame(refusing, mdiFrame.getActiveDocument());

			// one refusing document stops the frame from closing and keeps itself open
			assertFalse(mdiFrame.closing());
			refusing.doDefaultCloseAction();
			assertFalse(refusing.isClosed());
			// The refused close leaves both internal frames in place.
			assertEquals(2, mdiFrame.getAllFrames().length);

			refusing.mayClose = true;
			refusing.doDefaultCloseAction();
			assertTrue(refusing.isClosed());
			assertEquals(1, mdiFrame.getAllFrames().length);
			assertEquals(1, mdiFrame.getWindowMenu().getItemCount());
			// The item left in the menu belongs to the remaining document, which becomes active
			// again.
			assertSame(willing.getWindowMenuItem(), mdiFrame.getWindowMenu().getItem(0));
			assertSame(willing, mdiFrame.getActiveDocument());
			assertTrue(mdiFrame.closing());
		});
	}
}
