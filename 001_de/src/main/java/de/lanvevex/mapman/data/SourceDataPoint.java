package de.lanvevex.mapman.data;

/*****************************************************************
 * SourceDataPoint.java
 *
 * DESCRIPTION:
 * One value of one identifier, as read from a data column.
 *
 *****************************************************************/
public class SourceDataPoint{
	private String identifier;

	private float value;

	/**
	 * @param identifier	the identifier as written in the data file
	 * @param value		the value; NaN stands for a missing value
	 */
	public SourceDataPoint(String identifier, float value){
		this.identifier = identifier;
		this.value = value;
	}

	/**
	 * @return The identifier as written in the data file.
	 */
	public String getIdentifier(){
		return this.identifier;
	}

	/**
	 * @return The value, NaN when missing.
	 */
	public float getValue(){
		return this.value;
	}

	public String toString(){
		return this.identifier + ": " + this.value;
	}
}
