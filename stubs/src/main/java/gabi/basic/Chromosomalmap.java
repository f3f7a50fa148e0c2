package gabi.basic;

/**
 * Stand-in for the outside row bean of table CHROMOSOMALMAP (no registry serves it): only the
 * members the map browser's test calls. Its fields are filled by {@link gabi.Engine}.
 */
public class Chromosomalmap {

	public Integer mapid;
	public String mapname;
	public String mapunit;

	/** Sets the key to select by; returns this bean. */
	public Chromosomalmap setMapid(Integer mapid) {
		this.mapid = mapid;
		return this;
	}

	public String getMapname() {
		return mapname;
	}

	public String getMapunit() {
		return mapunit;
	}
}
