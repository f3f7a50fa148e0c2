package de.lanvevex.mapman.data;

/*****************************************************************
 * MappedDataPoint.java
 *
 * DESCRIPTION:
 * A data point mapped onto one bin item.
 *
 *****************************************************************/
public class MappedDataPoint extends SourceDataPoint{
	private BinItem binItem;

	private SourceDataPoint sourceDataPoint;

	public MappedDataPoint(BinItem binItem, SourceDataPoint sourceDataPoint){
		super(sourceDataPoint.getIdentifier(), sourceDataPoint.getValue());
		this.binItem = binItem;
		this.sourceDataPoint = sourceDataPoint;
	}

	/**
	 * @return The item the point is mapped onto.
	 */
	public BinItem getBinItem(){
		return this.binItem;
	}

	/**
	 * @return The data point as read.
	 */
	public SourceDataPoint getSourceDataPoint(){
		return this.sourceDataPoint;
	}
}
