package de.obvania.math;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;

/**
 * Information on genes, read from a tab separated text file: the first field of a line is the
 * gene, the rest of the line its information. Genes are matched in any case; several lines of a
 * gene are joined.
 */
public class Inforeader {

	private HashMap<String, String> info = new HashMap<String, String>();

	public Inforeader(String file) throws Exception {
		BufferedReader in = new BufferedReader(new FileReader(file));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			int tab = line.indexOf('\t');
			if (tab > 0) {
				String gene = line.substring(0, tab).trim().toLowerCase();
				String text = line.substring(tab + 1).trim();
				info.put(gene, info.containsKey(gene) ? info.get(gene) + "; " + text : text);
			}
		}
		in.close();
	}

	/**
	 * @return the gene's information, null when the file has none
	 */
	public Object getProperty(String gene) {
		return info.get(gene.toLowerCase());
	}
}
