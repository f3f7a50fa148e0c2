/*
 * Each constant loads its icon from the classpath once, when the enum class is initialised, and
 * getIcon then keeps returning that same ImageIcon. The image bytes come from a single read into a
 * fixed 64 KiB buffer, which is handed to ImageIcon. Load errors are printed rather than thrown,
 * so a constant whose image fails to load is still created.
 */
package de.lanvevex.mapman.gui.icon;

import java.io.BufferedInputStream;

import javax.swing.ImageIcon;

public enum IconProvider {
	
	App("App24.gif"),
	PageMan("PageMan24.gif"),
	Selected("Selected24.gif"),
	Stop("Stop24.gif"),
	Start("Start24.gif"),
	Print("Print24.gif"),
	Properties("Properties24.gif"),
	Preferences("Preferences24.gif"),
	Information("Information24.gif"),
	Analyze("Analyze24.gif"),
	AnalyzeAdd("AnalyzeAdd24.gif"),
	Tree("Tree24.gif"),
	Save("Save24.gif"),
	SaveAs("SaveAs24.gif"),
	FolderOpen("Open24.gif"),
	FolderClosed("Closed24.gif"),
	DataFile("DataFile24.gif"),
	DataFileSelected("DataFileSelected24.gif"),
	MultiDataFile("MultiDataFile24.gif"),
	MultiDataFileSelected("MultiDataFileSelected24.gif"),
	ChromosomeFile("Chromosome24.gif"),
	MappingFile("MappingFile24.gif"),
	MappingFileSelected("MappingFileSelected24.gif"),
	Venn("Venn24.gif"),
	Pathway("Pathway24.gif"),
	PathwaySelected("PathwaySelected24.gif"),
	Edit("Edit24.gif"),
	Delete("Delete24.gif"),
	DeleteOpen("DeleteOpen24.gif"),
	Refresh("Refresh24.gif"),
	Find("Find24.gif"),
	Caution("Caution24.png"),
	Filter("Filter24.png"),
	DisabledFilter("DisabledFilter24.png"),
	Wizard("wizard.png"),
	Shadow("Shadow24.gif"),
	SaveAsImage("SaveAsImage24.gif"),
	Straight("Straight24.gif"),
	Free("Free24.gif"),
	Orthogonal("Orthogonal24.gif");
	
	/**
	 * The prefix has no leading slash because the context class loader resolves resource names
	 * from the classpath root.
	 */
	private static final String URL = "de/lanvevex/mapman/gui/icon/";
	private static final int BUFFER_SIZE = 65536;
	/**
	 * Stays null if opening or reading the resource throws before the icon is built.
	 */
	private ImageIcon imageIcon = null;
	
	private IconProvider(String fileName) {
		try {
			/* Assumes that the buffer is larger than the icon */
			BufferedInputStream imgStream = new BufferedInputStream(Thread.currentThread().getContextClassLoader().getResourceAsStream(URL + fileName));
			byte[] buffer = new byte[BUFFER_SIZE];
			try {
				int bytesRead = imgStream.read(buffer);
				// A read that fills all 65536 bytes is taken to mean the icon is too large; the
				// error is printed, yet the icon is still built from that buffer.
				if (bytesRead == BUFFER_SIZE) {
					throw new Exception("Icon stream buffer size to small exception");
				}
			}
			catch (Exception ex) { ex.printStackTrace(); }
			imageIcon = new ImageIcon(buffer);
			imgStream.close();
		}
		catch (Exception ex) { ex.printStackTrace(); }
	}
	
	public ImageIcon getIcon() {
		return imageIcon;
	}
}
