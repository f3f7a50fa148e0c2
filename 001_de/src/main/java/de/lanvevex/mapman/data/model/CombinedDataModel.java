package de.lanvevex.mapman.data.model;

import java.util.Vector;

/*****************************************************************
 * CombinedDataModel.java
 *
 * DESCRIPTION:
 * Which column of an experiment file holds the identifiers and
 * which columns are data sets. The first row of the file names
 * the columns.
 *
 *****************************************************************/
public class CombinedDataModel{

	/**
	 * One data column of the file.
	 */
	public static class DataSet{
		private int column;

		private String name;

		public DataSet(int column, String name){
			this.column = column;
			this.name = name;
		}

		/**
		 * @return The index of the column in the file.
		 */
		public int getColumn(){
			return this.column;
		}

		/**
		 * @return The header of the column.
		 */
		public String getName(){
			return this.name;
		}

		public String toString(){
			return this.name;
		}
	}

	private String columnNames[] = null;

	private int identifierColumn = 0;

	private Vector< DataSet > dataSets = new Vector< DataSet >();

	/**
	 * Takes the column names from the first row of the sample; the first column holds the
	 * identifiers and every other column is a data set.
	 *
	 * @param sample	the first rows of the file
	 */
	public void init(String sample[][]){
		this.columnNames = sample.length > 0 ? sample[0] : new String[0];
		this.identifierColumn = 0;
		this.dataSets.clear();
		for(int i = 1; i < this.columnNames.length; i++){
			this.dataSets.add(new DataSet(i, this.columnNames[i]));
		}
	}

	/**
	 * @return Whether init has given the model its columns.
	 */
	public boolean isInitialized(){
		return this.columnNames != null;
	}

	/**
	 * @return The names of all columns, or null before init.
	 */
	public String[] getColumnNames(){
		return this.columnNames;
	}

	public int getIdentifierColumn(){
		return this.identifierColumn;
	}

	public void setIdentifierColumn(int identifierColumn){
		this.identifierColumn = identifierColumn;
	}

	/**
	 * Makes the given columns the data sets, in the given order.
	 */
	public void setDataSetColumns(int columns[]){
		this.dataSets.clear();
		for(int column : columns){
			this.dataSets.add(new DataSet(column, this.columnNames[column]));
		}
	}

	public int dataSetCount(){
		return this.dataSets.size();
	}

	public DataSet getDataSet(int index){
		return this.dataSets.elementAt(index);
	}

	public String toString(){
		if(this.columnNames == null) return "no columns";
		return "identifiers: " + this.columnNames[this.identifierColumn] + ", data sets: " + this.dataSets;
	}
}
