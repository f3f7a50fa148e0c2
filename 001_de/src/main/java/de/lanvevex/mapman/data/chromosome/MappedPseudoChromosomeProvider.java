package de.lanvevex.mapman.data.chromosome;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The values of one data set along one chromosome. windowMap groups them into buckets for a scale;
 * iterating gives the buckets of the last windowMap call, in order of position.
 */
public class MappedPseudoChromosomeProvider implements Iterable<MappedPseudoChromosomeElement> {
	private String name;
	private int chromosomeNo;
	private float start;
	private float end;
	private Vector<MappedPseudoChromosomeElement> elements = new Vector<MappedPseudoChromosomeElement>();
	private Vector<MappedPseudoChromosomeElement> windows = new Vector<MappedPseudoChromosomeElement>();

	/**
	 * @param name the name shown above the column
	 * @param chromosomeNo the number columns are sorted by
	 * @param start the chromosome's first position, in the map's unit
	 * @param end the chromosome's last position
	 */
	public MappedPseudoChromosomeProvider(String name, int chromosomeNo, float start, float end) {
		this.name = name;
		this.chromosomeNo = chromosomeNo;
		this.start = start;
		this.end = end;
	}

	public void add(MappedPseudoChromosomeElement element) {
		this.elements.add(element);
	}

	public String getName() {
		return this.name;
	}

	public int getChromosomeNo() {
		return this.chromosomeNo;
	}

	public float getStart() {
		return this.start;
	}

	public float getEnd() {
		return this.end;
	}

	/**
	 * Puts every element into the bucket of its pixel row: row = floor(start / scale), and the
	 * bucket of bucketSize rows that holds it starts at row - row mod bucketSize. One window is
	 * made for each bucket holding an element; its position is that first row.
	 */
	public void windowMap(float scale, int bucketSize) {
		TreeMap<Integer, MappedPseudoChromosomeWindow> buckets = new TreeMap<Integer, MappedPseudoChromosomeWindow>();
		for (MappedPseudoChromosomeElement element : this.elements) {
			int row = (int) Math.floor(element.getStart() / scale);
			int position = Math.floorDiv(row, bucketSize) * bucketSize;
			element.setPosition(row);
			MappedPseudoChromosomeWindow window = buckets.get(position);
			if (window == null) {
				window = new MappedPseudoChromosomeWindow(position);
				buckets.put(position, window);
			}
			window.add(element);
		}
		this.windows = new Vector<MappedPseudoChromosomeElement>(buckets.values());
	}

	public Iterator<MappedPseudoChromosomeElement> iterator() {
		return this.windows.iterator();
	}
}
