package de.lanvevex.mapman.gui.stat;

/**
 * Decides whether a data value counts for its data set in a Venn diagram.
 */
public interface VennFilter {

	/**
	 * @param value a data value, NaN if missing
	 * @return true if the value counts
	 */
	public boolean passFilter(float value);
}
