package de.lanvevex.mapman.data.chromosome;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.SourceDataPoint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import rzpd.browser.LocusElement;
import rzpd.browser.LocusProvider;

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

	/**
	 * The values of a data set for the elements of a locus whose names the data set holds (in
	 * any case), the locus being a chromosome from 0 to its end. Names the data set lacks are left out.
	 */
	public MappedPseudoChromosomeProvider(String name, int chromosomeNo, LocusProvider chromosome, DataProvider data) {
		this(name, chromosomeNo, 0, chromosome.getEnd());
		// Identifiers match in lower case, as they do when data is mapped onto bin items.
		HashMap<String, SourceDataPoint> points = new HashMap<String, SourceDataPoint>();
		for (String identifier : data.getIdentifiers()) {
			points.put(identifier.toLowerCase(), data.getSourceDataPoint(identifier));
		}
		for (LocusElement locusElement : chromosome) {
			SourceDataPoint point = points.get(locusElement.getName().toLowerCase());
			if (point != null) {
				add(new MappedPseudoChromosomeElement(locusElement.getName(), locusElement.getInfo(), locusElement.getStart(), point.getValue()));
			}
		}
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
	 * @return the largest absolute value of the elements, 0 when none has a value
	 */
	public float getMaximum() {
		float maximum = 0;
		for (MappedPseudoChromosomeElement element : this.elements) {
			if (Math.abs(element.getValue()) > maximum && !Float.isInfinite(element.getValue())) {
				maximum = Math.abs(element.getValue());
			}
		}
		return maximum;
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
