package gabi.basic;

/**
 * Stand-in for the outside row bean of table COLOURCODE (no registry serves it): only the members
 * the map browser's test calls. Its fields are filled by {@link gabi.Engine}.
 */
public class Colourcode {

	public Integer colour;
	public String colourcode;

	/** Sets the key to select by; returns this bean. */
	public Colourcode setColour(Integer colour) {
		this.colour = colour;
		return this;
	}

	/** Six hex digits, RRGGBB. */
	public String getColourcode() {
		return colourcode;
	}
}
