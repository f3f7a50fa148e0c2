package de.lanvevex.mapman.data;

import java.util.Vector;

/*****************************************************************
 * SingleMappedDataProvider.java
 *
 * DESCRIPTION:
 * One data column mapped onto a mapping.
 *
 *****************************************************************/
public class SingleMappedDataProvider extends MappedDataProvider{

	public SingleMappedDataProvider(MappingProvider mappingProvider, DataProvider dataProvider){
		super(mappingProvider, single(dataProvider));
	}

	private static Vector< DataProvider > single(DataProvider dataProvider){
		Vector< DataProvider > vector = new Vector< DataProvider >();
		vector.add(dataProvider);
		return vector;
	}

	/**
	 * @return A vector holding the one data column.
	 */
	public Vector< DataProvider > getDataProvider(){
		return this.dataProvider;
	}
}
