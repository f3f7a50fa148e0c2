/*
 * Opens the license window and blocks, polling every 100 ms, until someone closes it.
 */
package de.lanvevex.mapman.gui;

import junit.framework.TestCase;

public class LicenseTest extends TestCase {

	public final void testLicense() {
		License license = new License();
		
		license.setVisible(true);
		
		while (license.isShowing()) {
			try { Thread.sleep(100); }
			catch(Exception ex) { }
		}
	}

}
