package de.obvania.view.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.LinkedHashMap;
import java.util.TreeSet;
import java.util.Vector;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

/**
 * Turns a clustering (identifier and cluster per line, under a header line; tab separated text
 * or the first sheet of an .xls file) into an experiment file for the over-representation
 * analysis: one line per identifier, one column per cluster, 1 where the identifier is in the
 * cluster, else 0.
 */
public class PreProcessCluster {

	/**
	 * Writes the matrix of the given clustering file to the same path with ".asCluster.txt"
	 * added.
	 *
	 * @return true when the file was written
	 */
	public static boolean convertFile(String path) throws Exception {
		Vector<String[]> rows = new Vector<String[]>();
		if (path.toLowerCase().endsWith(".xls")) {
			Workbook workbook = Workbook.getWorkbook(new File(path));
			Sheet sheet = workbook.getSheet(0);
			for (int r = 0; r < sheet.getRows(); r++) {
				Cell[] cells = sheet.getRow(r);
				rows.add(new String[] { cells.length > 0 ? cells[0].getContents() : "", cells.length > 1 ? cells[1].getContents() : "" });
			}
			workbook.close();
		} else {
			BufferedReader in = new BufferedReader(new FileReader(path));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				rows.add(line.split("\t", -1));
			}
			in.close();
		}
		if (rows.size() < 2) {
			throw new Exception("No clustering in " + path);
		}
		// identifier -> its clusters, in file order; clusters ordered by number (or by name)
		LinkedHashMap<String, Vector<String>> membership = new LinkedHashMap<String, Vector<String>>();
		TreeSet<String> clusters = new TreeSet<String>(PreProcessCluster::compareClusters);
		for (int r = 1; r < rows.size(); r++) {
			String[] row = rows.elementAt(r);
			if (row.length < 2 || row[0].trim().length() == 0 || row[1].trim().length() == 0) {
				continue;
			}
			String id = row[0].trim();
			String cluster = row[1].trim();
			clusters.add(cluster);
			if (!membership.containsKey(id)) {
				membership.put(id, new Vector<String>());
			}
			membership.get(id).add(cluster);
		}
		FileWriter out = new FileWriter(path + ".asCluster.txt");
		out.write(rows.elementAt(0)[0].trim());
		for (String cluster : clusters) {
			out.write("\tcluster " + cluster);
		}
		out.write("\n");
		for (String id : membership.keySet()) {
			out.write(id);
			for (String cluster : clusters) {
				out.write(membership.get(id).contains(cluster) ? "\t1" : "\t0");
			}
			out.write("\n");
		}
		out.close();
		return true;
	}

	private static int compareClusters(String a, String b) {
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}
}
