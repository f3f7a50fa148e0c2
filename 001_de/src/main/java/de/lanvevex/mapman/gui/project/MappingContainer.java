package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.ExcelMappingProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.TextMappingProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.mapman.lock.FileLock;
import de.lanvevex.swing.tree.DefaultNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * A mapping file of the project, read the first time its mapping is asked for.
 */
public class MappingContainer extends DefaultNode {

	private File file;

	private MappingProvider mappingProvider;

	public MappingContainer(File file) {
		this.file = file;
	}

	public File getFile() {
		return this.file;
	}

	/**
	 * Reads the mapping by the file's extension: .xls and .m01 as Excel, .xml and .m02 as XML,
	 * anything else as tab separated text.
	 * 
	 * @exception Exception when the file cannot be read as a mapping
	 */
	public synchronized MappingProvider getMappingProvider() throws Exception {
		if (this.mappingProvider == null) {
			String name = this.file.getName();
			String lowerName = name.toLowerCase();
			InputStream in = FileLock.unlockStream(new FileInputStream(this.file));
			try {
				if (lowerName.endsWith(".xls") || lowerName.endsWith(".m01")) {
					this.mappingProvider = new ExcelMappingProvider(name, in);
				} else if (lowerName.endsWith(".xml") || lowerName.endsWith(".m02")) {
					this.mappingProvider = new XMLMappingProvider(name, in);
				} else {
					this.mappingProvider = new TextMappingProvider(name, in);
				}
			} finally {
				in.close();
			}
		}
		return this.mappingProvider;
	}

	public String toString() {
		return this.file.getName();
	}
}
