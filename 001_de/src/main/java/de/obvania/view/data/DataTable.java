package de.obvania.view.data;

import de.obvania.view.gui.StatsConf;
import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;
import de.lanvevex.stat.NormalDistribution;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

/**
 * The table behind a heat map: one column per result column, one line per bin, in the order of
 * the bin codes (a bin's sub-bins follow it). Values are display values: 0 is not significant,
 * {@link #MISSING} is no value. Each line keeps whether it is shown and whether its sub-bins are
 * folded away; the saved form is the header of column names, then
 * <code>bincode \t name \t v1 ... vN \t shown \t folded</code> (flags 1 or 0).
 */
public class DataTable {

	/** The value of a cell without a result. */
	public static final float MISSING = 99999.9f;

	private Vector<String> columnNames = new Vector<String>();
	private Vector<StatsConf> statsConfs = new Vector<StatsConf>();

	private Vector<String> bins = new Vector<String>();
	private Vector<String> names = new Vector<String>();
	private Vector<Vector<Float>> values = new Vector<Vector<Float>>();
	private Vector<Boolean> visible = new Vector<Boolean>();
	private Vector<Boolean> folded = new Vector<Boolean>();

	public DataTable() {
	}

	/**
	 * The number of value columns: a header may hold more names than the lines hold values.
	 */
	public int getDataColumns() {
		return values.isEmpty() ? columnNames.size() : values.elementAt(0).size();
	}

	public int rows() {
		return bins.size();
	}

	public int countVisible() {
		int count = 0;
		for (int i = 0; i < visible.size(); i++) {
			if (visible.elementAt(i)) {
				count++;
			}
		}
		return count;
	}

	public Vector<String> getColumnNames() {
		return columnNames;
	}

	public String getColumnName(int column) {
		return columnNames.elementAt(column);
	}

	/**
	 * A null name (a cancelled rename) keeps the old one.
	 */
	public void setColumnName(String name, int column) {
		if (name != null) {
			columnNames.set(column, name);
		}
	}

	public void setColumnNames(String[] names) {
		columnNames = new Vector<String>();
		for (String name : names) {
			columnNames.add(name);
		}
	}

	public void setStatsConfs(StatsConf[] confs) {
		statsConfs = new Vector<StatsConf>();
		for (StatsConf conf : confs) {
			statsConfs.add(conf);
		}
	}

	public StatsConf getStatsConf(int column) {
		return column < statsConfs.size() ? statsConfs.elementAt(column) : new StatsConf();
	}

	public void deleteColumnAt(int column) {
		columnNames.remove(column);
		if (column < statsConfs.size()) {
			statsConfs.remove(column);
		}
		for (Vector<Float> line : values) {
			line.remove(column);
		}
	}

	/**
	 * Swaps two columns; a column outside the table (moving the last one right) changes nothing.
	 */
	public void swapColumnsAt(int a, int b) {
		if (a < 0 || b < 0 || a >= getDataColumns() || b >= getDataColumns()) {
			return;
		}
		columnNames.set(a, columnNames.set(b, columnNames.elementAt(a)));
		if (a < statsConfs.size() && b < statsConfs.size()) {
			statsConfs.set(a, statsConfs.set(b, statsConfs.elementAt(a)));
		}
		for (Vector<Float> line : values) {
			line.set(a, line.set(b, line.elementAt(a)));
		}
	}

	public void insertSpacerAt(int column) {
		insertColumn(column, "_spacer", new StatsConf());
		for (Vector<Float> line : values) {
			line.set(column, 0f);
		}
	}

	private void insertColumn(int column, String name, StatsConf conf) {
		columnNames.add(column, name);
		while (statsConfs.size() < column) {
			statsConfs.add(new StatsConf());
		}
		statsConfs.add(column, conf);
		for (Vector<Float> line : values) {
			line.add(column, MISSING);
		}
	}

	/**
	 * Adds a column of test results: a p-value below the threshold becomes |z| of half the
	 * p-value, signed by the direction, a larger one 0 (as GraphIO.inputPValues does).
	 */
	public void insertPvalueDataColumn(int column, String name, WilcoxonRankSumResult[] results, StatsConf conf, double pthres) {
		insertColumn(column, name, conf);
		for (int i = 0; results != null && i < results.length; i++) {
			if (results[i] != null && !Float.isNaN(results[i].getPValue().floatValue())) {
				double p = results[i].getPValue().doubleValue();
				float value = Math.abs(p) < pthres ? (float) (Math.abs(NormalDistribution.getInvCDF(p / 2)) * results[i].getDirection()) : 0f;
				lineOf(results[i].getBin().getName(), results[i].getBin().getBinCode()).set(column, value);
			}
		}
	}

	/**
	 * Adds a column of plain values: a value above the threshold is kept, another is 0 (as
	 * GraphIO.inputFloatValues does).
	 */
	public void insertValueDataColumn(int column, String name, WilcoxonRankSumResult[] results, StatsConf conf, double pthres) {
		insertColumn(column, name, conf);
		for (int i = 0; results != null && i < results.length; i++) {
			if (results[i] != null && !Float.isNaN(results[i].getPValue().floatValue())) {
				double v = results[i].getPValue().doubleValue();
				lineOf(results[i].getBin().getName(), results[i].getBin().getBinCode()).set(column, Math.abs(v) > pthres ? (float) v : 0f);
			}
		}
	}

	/**
	 * The values of the bin's line; a bin not in the table gets a new line of missing values at
	 * its place in code order.
	 */
	private Vector<Float> lineOf(String name, String bin) {
		int i = 0;
		while (i < bins.size() && compareCodes(bins.elementAt(i), bin) < 0) {
			i++;
		}
		if (i < bins.size() && bins.elementAt(i).equals(bin)) {
			return values.elementAt(i);
		}
		Vector<Float> line = new Vector<Float>();
		for (int j = 0; j < getDataColumns(); j++) {
			line.add(MISSING);
		}
		bins.add(i, bin);
		names.add(i, name);
		values.add(i, line);
		visible.add(i, true);
		folded.add(i, false);
		return line;
	}

	private static int compareCodes(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < x.length && i < y.length; i++) {
			int c;
			try {
				c = Integer.compare(Integer.parseInt(x[i]), Integer.parseInt(y[i]));
			} catch (NumberFormatException e) {
				c = x[i].compareTo(y[i]);
			}
			if (c != 0) {
				return c;
			}
		}
		return x.length - y.length;
	}

	/**
	 * Adds a line read from a file: the saved form (see class comment), or with rvFormat a line
	 * <code>bin \t name \t elements \t p-value \t present</code> of a rank sum table, drawn as
	 * |z| of half the p-value when it is below .05.
	 */
	public void setLine(String tabLine, boolean rvFormat) {
		String[] vals = tabLine.split("\t", -1);
		Vector<Float> line = new Vector<Float>();
		if (rvFormat) {
			double p = Double.parseDouble(vals[3]);
			line.add(p < .05 ? (float) Math.abs(NormalDistribution.getInvCDF(p / 2)) : 0f);
			addLine(vals[1], vals[0], line, true, false);
			return;
		}
		String shown = vals[vals.length - 2];
		String fold = vals[vals.length - 1];
		for (int j = 2; j < vals.length - 2; j++) {
			line.add(vals[j].trim().length() == 0 ? MISSING : Float.parseFloat(vals[j]));
		}
		addLine(vals[1], vals[0], line, shown.equals("1"), fold.equals("1"));
	}

	public void setLine(String name, String bin, Vector<Float> line, boolean shown, boolean fold) {
		addLine(name, bin, line, shown, fold);
	}

	private void addLine(String name, String bin, Vector<Float> line, boolean shown, boolean fold) {
		bins.add(bin);
		names.add(name);
		values.add(line);
		visible.add(shown);
		folded.add(fold);
	}

	public void save(File file) throws Exception {
		FileWriter out = new FileWriter(file);
		int columns = getDataColumns();
		for (int j = 0; j < columns; j++) {
			out.write((j > 0 ? "\t" : "") + columnNames.elementAt(j));
		}
		out.write("\n");
		for (int i = 0; i < bins.size(); i++) {
			out.write(bins.elementAt(i) + "\t" + names.elementAt(i));
			for (Float value : values.elementAt(i)) {
				out.write("\t" + value);
			}
			out.write("\t" + (visible.elementAt(i) ? "1" : "0") + "\t" + (folded.elementAt(i) ? "1" : "0") + "\n");
		}
		out.close();
	}

	public float getValueAt(int column, int row) {
		return values.elementAt(row).elementAt(column);
	}

	public String getBinAt(int row) {
		return row >= 0 && row < bins.size() ? bins.elementAt(row) : "";
	}

	public String getNameAt(int row) {
		return row >= 0 && row < names.size() ? names.elementAt(row) : "";
	}

	public boolean getVisibilityAt(int row) {
		return visible.elementAt(row);
	}

	public int getDepth(int row) {
		return bins.elementAt(row).split("\\.").length - 1;
	}

	private boolean isSignificant(float value) {
		return value != 0 && value != MISSING && !Float.isNaN(value);
	}

	/**
	 * The value of largest size among the line's significant cells, NaN when it has none.
	 */
	public float getInteresting(int row) {
		float best = Float.NaN;
		for (float value : values.elementAt(row)) {
			if (isSignificant(value) && (Float.isNaN(best) || Math.abs(value) > Math.abs(best))) {
				best = value;
			}
		}
		return best;
	}

	/** The last line below the given one that belongs to its sub-tree. */
	private int lastDescendant(int row) {
		String prefix = bins.elementAt(row) + ".";
		int last = row;
		while (last + 1 < bins.size() && bins.elementAt(last + 1).startsWith(prefix)) {
			last++;
		}
		return last;
	}

	public boolean isNode(int row) {
		return row >= 0 && row < bins.size() && lastDescendant(row) > row;
	}

	/**
	 * Folds or unfolds the sub-bins of a node.
	 */
	public void toggleChilds(int row) {
		folded.set(row, !folded.elementAt(row));
		showUnfolded(row + 1, lastDescendant(row));
	}

	/** Shows each line of the range whose bins above are all unfolded, hides the others. */
	private void showUnfolded(int from, int to) {
		for (int i = from; i <= to; i++) {
			boolean shown = true;
			for (int k = i - 1; k >= 0 && shown; k--) {
				if (bins.elementAt(i).startsWith(bins.elementAt(k) + ".") && folded.elementAt(k)) {
					shown = false;
				}
			}
			visible.set(i, shown);
		}
	}

	public void expandAll() {
		for (int i = 0; i < bins.size(); i++) {
			visible.set(i, true);
			folded.set(i, false);
		}
	}

	/**
	 * Folds every node whose sub-bins hold no significant value.
	 */
	public void collapseCrap() {
		for (int i = 0; i < bins.size(); i++) {
			boolean significant = false;
			for (int k = i + 1; k <= lastDescendant(i); k++) {
				significant |= !Float.isNaN(getInteresting(k));
			}
			folded.set(i, isNode(i) && !significant);
		}
		showUnfolded(0, bins.size() - 1);
	}

	/**
	 * Hides every line without a significant value.
	 */
	public void hideCrap() {
		for (int i = 0; i < bins.size(); i++) {
			if (Float.isNaN(getInteresting(i))) {
				visible.set(i, false);
			}
		}
	}

	/**
	 * The line drawn at the given place among the shown lines; a place past the end gives the
	 * last shown line, -1 when none is shown.
	 */
	public int convertVirtualToRealLine(int place) {
		int last = -1;
		for (int i = 0; i < visible.size(); i++) {
			if (visible.elementAt(i)) {
				if (place <= 0) {
					return i;
				}
				last = i;
				place--;
			}
		}
		return last;
	}

	/**
	 * The place among the shown lines of a line (for a hidden line, of the next shown one).
	 */
	public int convertRealToVirtual(int row) {
		int place = 0;
		for (int i = 0; i < row; i++) {
			if (visible.elementAt(i)) {
				place++;
			}
		}
		return place;
	}

	/**
	 * The nearest line above of the same bin depth (a brother) or less (the parent); the line
	 * itself for the first top bin.
	 */
	public int getBrotherOrParent(int row) {
		for (int k = row - 1; k >= 0; k--) {
			if (getDepth(k) <= getDepth(row)) {
				return k;
			}
		}
		return row;
	}
}
