/*
 * A thread that polls every 100 ms until the given Render window is no longer visible, then ends,
 * so joining it blocks until the window has been hidden.
 */
package de.obvania.math;

class RenderWaiter extends Thread {
	final Render render;
	final KmeansTest kmeansTest;

	RenderWaiter(KmeansTest test,Render render) {
		super();
		kmeansTest = test;
		this.render = render;
	}

	public void run() {
		try {
			while (render.isVisible()) sleep(100);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
