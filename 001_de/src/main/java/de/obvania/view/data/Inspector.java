package de.obvania.view.data;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.ExcelMappingProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.TextMappingProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.mapman.lock.FileLock;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Looks up the entries of a bin in the mappings of the application's configuration: every
 * attribute or text of the configuration that names an existing mapping file (.txt, .xls, .m01,
 * .xml, .m02) is read as a mapping.
 */
public class Inspector {

	private Vector<MappingProvider> mappings = new Vector<MappingProvider>();

	public Inspector() {
	}

	/**
	 * Reads the mappings named in the configuration file; a missing or unreadable configuration
	 * or mapping is left out.
	 */
	public void readIA(String path) {
		if (!new File(path).isFile()) {
			return;
		}
		try {
			collect(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)));
		} catch (Exception e) {
			System.err.println("Inspector: cannot read " + path + ": " + e.getMessage());
		}
	}

	private void collect(Node node) {
		if (node.getNodeType() == Node.TEXT_NODE) {
			read(node.getNodeValue().trim());
		}
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
			read(attributes.item(i).getNodeValue().trim());
		}
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			collect(child);
		}
	}

	private void read(String value) {
		File file = new File(value);
		String name = file.getName().toLowerCase();
		if (value.length() == 0 || !file.isFile()) {
			return;
		}
		try {
			InputStream in = FileLock.unlockStream(new FileInputStream(file));
			if (name.endsWith(".xls") || name.endsWith(".m01")) {
				mappings.add(new ExcelMappingProvider(file.getName(), in));
			} else if (name.endsWith(".xml") || name.endsWith(".m02")) {
				mappings.add(new XMLMappingProvider(file.getName(), in));
			} else if (name.endsWith(".txt")) {
				mappings.add(new TextMappingProvider(file.getName(), in));
			}
			in.close();
		} catch (Exception e) {
			System.err.println("Inspector: " + value + " is no mapping: " + e.getMessage());
		}
	}

	/**
	 * @return the identifiers of the bin in each mapping holding it, null when none does
	 */
	public Vector<String> getBin(String binCode) {
		Vector<String> entries = new Vector<String>();
		for (MappingProvider mapping : mappings) {
			try {
				Bin bin = mapping.getRootBin().getBin(binCode);
				for (int i = 0; bin != null && i < bin.getBinItems().length; i++) {
					BinItem item = bin.getBinItems()[i];
					entries.add(item.identifier);
				}
			} catch (Exception e) {
				// a code this mapping cannot parse has no entries in it
			}
		}
		return entries.isEmpty() ? null : entries;
	}
}
