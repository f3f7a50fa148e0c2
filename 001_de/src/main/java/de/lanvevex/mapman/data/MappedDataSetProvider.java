package de.lanvevex.mapman.data;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/*****************************************************************
 * MappedDataSetProvider.java
 *
 * DESCRIPTION:
 * Several data columns mapped onto a mapping: each item that got
 * data holds one value per column.
 *
 *****************************************************************/
public class MappedDataSetProvider extends MappedDataProvider{
	/**
	 * The sets in the order of the mapping's items.
	 */
	private LinkedHashMap< BinItem, MappedDataPointSet > sets = new LinkedHashMap< BinItem, MappedDataPointSet >();

	public MappedDataSetProvider(MappingProvider mappingProvider, Vector< DataProvider > dataProvider){
		super(mappingProvider, dataProvider);
		for(Iterator< BinItem > iter = mappingProvider.getRootBin().getAllBinItems(); iter.hasNext();){
			BinItem item = iter.next();
			MappedDataPoint points[] = this.mapped.get(item);
			if(points == null || this.sets.containsKey(item)) continue;
			SourceDataPoint values[] = new SourceDataPoint[points.length];
			for(int i = 0; i < points.length; i++){
				values[i] = points[i] != null ? points[i] : new SourceDataPoint(item.getIdentifier(), Float.NaN);
			}
			this.sets.put(item, new MappedDataPointSet(item, values));
		}
	}

	/**
	 * @return The data columns, in the order of the values of each set.
	 */
	public Vector< DataProvider > getDataProvider(){
		return this.dataProvider;
	}

	/**
	 * @return One set for each item that got data from at least one column.
	 */
	public Vector< MappedDataPointSet > getMappedDataPointSets(){
		return new Vector< MappedDataPointSet >(this.sets.values());
	}

	/**
	 * The sets of a bin and its descendants.
	 *
	 * @param binCode	dotted bin code
	 * @param type		item type, 0 for all items
	 * @return The sets, or null if the code is not a bin of the mapping.
	 */
	public MappedDataPointSet[] getDataPoints(String binCode, int type){
		Bin bin = this.findBin(binCode);
		if(bin == null) return null;
		Vector< MappedDataPointSet > result = new Vector< MappedDataPointSet >();
		for(Iterator< BinItem > iter = bin.getAllBinItems(); iter.hasNext();){
			BinItem item = iter.next();
			if(type != 0 && item.getType() != type) continue;
			MappedDataPointSet set = this.sets.get(item);
			if(set != null) result.add(set);
		}
		return result.toArray(new MappedDataPointSet[result.size()]);
	}
}
