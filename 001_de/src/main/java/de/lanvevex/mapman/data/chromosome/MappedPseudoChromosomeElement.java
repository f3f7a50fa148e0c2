package de.lanvevex.mapman.data.chromosome;

import rzpd.browser.MapSliceElement;

/**
 * One data value of one identifier at its place on a chromosome. The value is NaN when the data
 * set holds the identifier without a value. The position is the pixel row from the chromosome's
 * position 0, set when the provider is windowed for a scale.
 */
public class MappedPseudoChromosomeElement implements MapSliceElement {
	private String id;
	private String description;
	private float start;
	private float value;
	private int position = 0;
	private boolean marked = false;

	public MappedPseudoChromosomeElement(String id, String description, float start, float value) {
		this.id = id;
		this.description = description;
		this.start = start;
		this.value = value;
	}

	/**
	 * @return the place on the chromosome, in the map's unit
	 */
	public float getStart() {
		return this.start;
	}

	public float getValue() {
		return this.value;
	}

	public int getPosition() {
		return this.position;
	}

	void setPosition(int position) {
		this.position = position;
	}

	public String getId() {
		return this.id;
	}

	public String info() {
		return this.id + " (" + this.start + "): " + this.value + (this.description == null ? "" : " " + this.description);
	}

	public String shortInfo() {
		return this.id + ": " + this.value;
	}

	public void setMark(boolean flag) {
		this.marked = flag;
	}
}
