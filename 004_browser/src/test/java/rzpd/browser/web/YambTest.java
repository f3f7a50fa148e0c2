/*
 * Serves locus data from data/yamb over HTTP for each test, hosts a Yamb applet in a frame with
 * applet parameters, and checks the slices it builds, its two zoom buttons, and the message for an
 * unknown map. The frame and applet are created on the event thread and disposed there after each
 * test, before the server stops.
 */
package rzpd.browser.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rzpd.browser.ConnectionSlice;
import rzpd.browser.Locus;
import rzpd.browser.MapPanel;
import rzpd.browser.ScaleSlice;
import rzpd.browser.ui.MapDialogTest;
import webhost.AppletHost;
import webhost.LocusServer;

/** Needs a display (xvfb-run). */
public class YambTest {

	private LocusServer server;
	private JFrame frame;
	private Yamb yamb;

	@Before
	public void startServer() throws Exception {
		// The applet's codebase is later read back from this server, so the hosted applet fetches
		// from it.
		server = new LocusServer(new File("data/yamb"), "/map?id=", 0);
	}

	@After
	public void stop() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
		server.stop();
	}

	/**
	 * Maps is a comma-separated list of map ids; Url is the same query prefix the server was
	 * started with.
	 */
	private void host(String maps) throws Exception {
		final HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("Scale", "0.2");
		parameters.put("Maps", maps);
		parameters.put("Url", "/map?id=");
		parameters.put("MapName", "Chromosome I");
		final AppletHost host = new AppletHost(new URL(server.getCodeBase()), parameters);
		// The yamb and frame fields are written on the event thread; invokeAndWait returning makes
		// them ready for the test thread.
		SwingUtilities.invokeAndWait(() -> {
			yamb = new Yamb();
			frame = host.show(yamb, 640, 600);
		});
	}

	@Test
	public void showsFetchedLociAndZooms() throws Exception {
		host("I_I,I_II");
		MapPanel panel = MapDialogTest.find(yamb.getContentPane(), MapPanel.class).get(0);
		List<?> slices = panel.getMap().getMapSlices();
		// Same layout as the dialog test: ruler, locus, connection, locus.
		assertEquals(4, slices.size());
		assertTrue(slices.get(0) instanceof ScaleSlice);
		assertTrue(slices.get(2) instanceof ConnectionSlice);
		// The locus name comes from the served data, not from the id I_II in Maps.
		assertEquals("chromosome I_II", ((Locus) slices.get(3)).getName());
		assertEquals(7, ((Locus) slices.get(3)).getLocusElements().length);

		List<JButton> buttons = MapDialogTest.find(yamb.getContentPane(), JButton.class);
		assertEquals(2, buttons.size());
		// The first button zooms in, 0.2 / 1.5 ≈ 0.1333, and the second returns the scale to 0.2.
		SwingUtilities.invokeAndWait(buttons.get(0)::doClick);
		assertEquals(0.2f / 1.5f, panel.getMap().getScale(), 1e-6f);
		SwingUtilities.invokeAndWait(buttons.get(1)::doClick);
		assertEquals(0.2f, panel.getMap().getScale(), 1e-6f);
	}

	@Test
	public void unknownMapShowsNotAuthorized() throws Exception {
		// Only the second id is unknown; the test expects the text area message.
		host("I_I,nope");
		JTextArea text = MapDialogTest.find(yamb.getContentPane(), JTextArea.class).get(0);
		assertTrue(text.getText().startsWith("Not Authorized to read this data set"));
	}
}
