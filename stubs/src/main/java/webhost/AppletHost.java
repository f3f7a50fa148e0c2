package webhost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JFrame;

/**
 * Stand-in for a web browser's applet plugin (no browser here hosts applets): it gives an applet
 * its page parameters and code base, shows it in a frame and calls init() and start().
 * showDocument only prints the address it was asked to open.
 */
@SuppressWarnings("removal")
public class AppletHost implements AppletStub, AppletContext {

	private final URL codeBase;
	private final HashMap<String, String> parameters;
	private boolean active;

	public AppletHost(URL codeBase, HashMap<String, String> parameters) {
		this.codeBase = codeBase;
		this.parameters = parameters;
	}

	/** Sets the stub, adds the applet to a new frame, runs init() and start(), then shows the frame. */
	public JFrame show(Applet applet, int width, int height) {
		applet.setStub(this);
		JFrame frame = new JFrame(applet.getClass().getName());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.add(applet);
		frame.setSize(width, height);
		applet.init();
		applet.start();
		active = true;
		frame.setVisible(true);
		return frame;
	}

	public boolean isActive() {
		return active;
	}

	public URL getDocumentBase() {
		return codeBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return null;
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.emptyEnumeration();
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + url + " in " + target);
	}

	public void showStatus(String status) {
		System.out.println(status);
	}

	public void setStream(String key, InputStream stream) {}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}

	/** Arguments: applet class, code base, then the page parameters as name=value. */
	public static void main(final String[] args) throws Exception {
		final HashMap<String, String> parameters = new HashMap<String, String>();
		for (int i = 2; i < args.length; i++)
			parameters.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
		final Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		final AppletHost host = new AppletHost(new URL(args[1]), parameters);
		javax.swing.SwingUtilities.invokeAndWait(() -> host.show(applet, 640, 600));
	}
}
