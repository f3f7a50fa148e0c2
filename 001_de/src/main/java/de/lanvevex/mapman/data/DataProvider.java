package de.lanvevex.mapman.data;

import java.util.LinkedHashMap;

/*****************************************************************
 * DataProvider.java
 *
 * DESCRIPTION:
 * One data column of an experiment: a value for each identifier,
 * in file order. Identifiers are kept as written; mapping them
 * onto bin items compares them in lower case.
 *
 *****************************************************************/
public class DataProvider{
	private String name;

	private LinkedHashMap< String, SourceDataPoint > dataPoints = new LinkedHashMap< String, SourceDataPoint >();

	/**
	 * @param name	the name of the column (condition)
	 */
	public DataProvider(String name){
		this.name = name;
	}

	/**
	 * Adds a data point; a later point with the same identifier replaces an earlier one.
	 */
	public void add(SourceDataPoint dataPoint){
		this.dataPoints.put(dataPoint.getIdentifier(), dataPoint);
	}

	/**
	 * @return The name of the column.
	 */
	public String getName(){
		return this.name;
	}

	/**
	 * @return All identifiers holding a value, in file order.
	 */
	public String[] getIdentifiers(){
		return this.dataPoints.keySet().toArray(new String[this.dataPoints.size()]);
	}

	/**
	 * @param identifier	an identifier as written in the data file
	 * @return The data point, or null if the column holds no value for it.
	 */
	public SourceDataPoint getSourceDataPoint(String identifier){
		return this.dataPoints.get(identifier);
	}

	/**
	 * @return The number of data points.
	 */
	public int size(){
		return this.dataPoints.size();
	}

	public String toString(){
		return this.name;
	}
}
