/*
 * Each constant loads its icon once, when the enum initializes, and keeps the resulting ImageIcon
 * for getIcon. It reads the named resource under URL through the context class loader and falls
 * back to a class-based lookup if that fails.
 */
package rzpd.browser.icons;

import java.io.BufferedInputStream;

import javax.swing.ImageIcon;

public enum IconProvider {

	ZoomIn("ZoomIn24.gif"),
	ZoomOut("ZoomOut24.gif"),
	Print("Print24.gif"),
	Save("Save24.gif");


	
	private final static String URL = "/rzpd/browser/icons/";
	private final static int BUFFER_SIZE = 65536;
	
	private ImageIcon imageIcon = null;	
	
	IconProvider(String resourceName) {		
		try {
			try {
				BufferedInputStream bis = new BufferedInputStream(Thread.currentThread().getContextClassLoader().getResourceAsStream (URL+resourceName));
				byte[] b = new byte[BUFFER_SIZE];
				int rc = bis.read(b);
				// A read that fills the whole 65536-byte buffer may be truncated, so it is
				// rejected and the class-based lookup runs instead.
				if (rc==BUFFER_SIZE)  throw new Exception("Icon stream buffer size to small exception");
				imageIcon = new ImageIcon(b);
			} catch (Exception e) {	
				// fall back to a class based resource lookup
				imageIcon = new ImageIcon(getClass().getResource(URL+resourceName));			
			}	
			
		} catch (Exception e) {e.printStackTrace();}		
	}	
	
	public ImageIcon getIcon() {return imageIcon;}



}
