package gabi.basic;

import java.math.BigDecimal;

/**
 * Stand-in for the outside row bean of table CHROMOSOMALMAP_ELEMENT (no registry serves it): only
 * the members the map browser's test calls. Its fields are filled by {@link gabi.Engine}.
 */
public class Chromosomalmap_element {

	public Integer mapid;
	public String elementname;
	public BigDecimal chromosomalposition;
	public BigDecimal chromosomalposition_stop;
	public BigDecimal bioobjectid;
	public Integer colour;

	/** Sets the key to select by; returns this bean. */
	public Chromosomalmap_element setMapid(Integer mapid) {
		this.mapid = mapid;
		return this;
	}

	public String getElementname() {
		return elementname;
	}

	public BigDecimal getChromosomalposition() {
		return chromosomalposition;
	}

	/** May be null: the element is then a point at its start. */
	public BigDecimal getChromosomalposition_stop() {
		return chromosomalposition_stop;
	}

	public BigDecimal getBioobjectid() {
		return bioobjectid;
	}

	/** The key into COLOURCODE, or null for an element without a colour. */
	public Integer getColour() {
		return colour;
	}
}
