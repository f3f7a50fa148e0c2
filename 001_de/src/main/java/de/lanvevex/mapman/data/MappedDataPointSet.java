package de.lanvevex.mapman.data;

/*****************************************************************
 * MappedDataPointSet.java
 *
 * DESCRIPTION:
 * One bin item with its values across several data sets.
 *
 *****************************************************************/
public class MappedDataPointSet{
	private BinItem binItem;

	private SourceDataPoint sourceDataPoints[];

	/**
	 * @param binItem			the item
	 * @param sourceDataPoints	one point per data set, in data set order; a value the data set
	 *							lacks is NaN
	 */
	public MappedDataPointSet(BinItem binItem, SourceDataPoint sourceDataPoints[]){
		this.binItem = binItem;
		this.sourceDataPoints = sourceDataPoints;
	}

	public BinItem getBinItem(){
		return this.binItem;
	}

	/**
	 * @return One point per data set, in data set order.
	 */
	public SourceDataPoint[] getSourceDataPoints(){
		return this.sourceDataPoints;
	}
}
