package de.lanvevex.mapman.data.chromosome;

import java.util.Vector;

/**
 * A bucket of a pseudo chromosome: the elements whose places fall into the same few pixel rows at
 * the current scale. Its value is the mean of the members' values, missing (NaN) values left out;
 * it is NaN when no member has a value.
 */
public class MappedPseudoChromosomeWindow extends MappedPseudoChromosomeElement {
	private Vector<MappedPseudoChromosomeElement> elements = new Vector<MappedPseudoChromosomeElement>();

	public MappedPseudoChromosomeWindow(int position) {
		super(null, null, Float.NaN, Float.NaN);
		setPosition(position);
	}

	void add(MappedPseudoChromosomeElement element) {
		this.elements.add(element);
	}

	/**
	 * @return the number of data values in this bucket, missing ones included
	 */
	public int getValueCount() {
		return this.elements.size();
	}

	public float getValue() {
		float sum = 0;
		int count = 0;
		for (MappedPseudoChromosomeElement element : this.elements) {
			if (!Float.isNaN(element.getValue())) {
				sum += element.getValue();
				count++;
			}
		}
		return count == 0 ? Float.NaN : sum / count;
	}

	public String getId() {
		return this.elements.isEmpty() ? null : this.elements.firstElement().getId();
	}

	public String info() {
		StringBuffer buffer = new StringBuffer(shortInfo());
		String separator = ": ";
		for (MappedPseudoChromosomeElement element : this.elements) {
			buffer.append(separator).append(element.getId());
			separator = ", ";
		}
		return buffer.toString();
	}

	public String shortInfo() {
		return getValueCount() + " values, mean " + getValue();
	}

	public void setMark(boolean flag) {
		super.setMark(flag);
		for (MappedPseudoChromosomeElement element : this.elements) {
			element.setMark(flag);
		}
	}
}
