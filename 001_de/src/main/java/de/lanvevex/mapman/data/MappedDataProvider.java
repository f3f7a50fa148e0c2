package de.lanvevex.mapman.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

/*****************************************************************
 * MappedDataProvider.java
 *
 * DESCRIPTION:
 * Data columns mapped onto the items of a mapping. A data point
 * maps onto every item whose identifier equals its identifier in
 * lower case (items keep their identifiers in lower case).
 *
 *****************************************************************/
public abstract class MappedDataProvider{
	protected MappingProvider mappingProvider;

	protected Vector< DataProvider > dataProvider;

	/**
	 * For each item that got data: one point per data provider, null where the provider has no
	 * value for the item.
	 */
	protected HashMap< BinItem, MappedDataPoint[] > mapped = new HashMap< BinItem, MappedDataPoint[] >();

	private Vector< SourceDataPoint > unmapped = new Vector< SourceDataPoint >();

	private int noOfDataPoints = 0;

	/**
	 * Maps every data point of the given providers onto the mapping.
	 */
	protected MappedDataProvider(MappingProvider mappingProvider, Vector< DataProvider > dataProvider){
		this.mappingProvider = mappingProvider;
		this.dataProvider = dataProvider;

		HashMap< String, Vector< BinItem > > items = new HashMap< String, Vector< BinItem > >();
		for(Iterator< BinItem > iter = mappingProvider.getRootBin().getAllBinItems(); iter.hasNext();){
			BinItem item = iter.next();
			Vector< BinItem > same = items.get(item.getIdentifier());
			if(same == null){
				same = new Vector< BinItem >();
				items.put(item.getIdentifier(), same);
			}
			same.add(item);
		}

		for(int p = 0; p < dataProvider.size(); p++){
			DataProvider provider = dataProvider.elementAt(p);
			for(String identifier : provider.getIdentifiers()){
				SourceDataPoint point = provider.getSourceDataPoint(identifier);
				++this.noOfDataPoints;
				Vector< BinItem > targets = items.get(identifier.toLowerCase());
				if(targets == null){
					this.unmapped.add(point);
					continue;
				}
				for(BinItem item : targets){
					MappedDataPoint points[] = this.mapped.get(item);
					if(points == null){
						points = new MappedDataPoint[dataProvider.size()];
						this.mapped.put(item, points);
					}
					points[p] = new MappedDataPoint(item, point);
				}
			}
		}
	}

	/**
	 * @return The mapping the data is mapped onto.
	 */
	public MappingProvider getMappingProvider(){
		return this.mappingProvider;
	}

	/**
	 * @return The number of data points of all data providers.
	 */
	public int getNoOfDataPoints(){
		return this.noOfDataPoints;
	}

	/**
	 * @return The number of data points that map onto at least one item.
	 */
	public int getNoOfMappedDataPoints(){
		return this.noOfDataPoints - this.unmapped.size();
	}

	/**
	 * @return The data points that map onto no item.
	 */
	public SourceDataPoint[] getUnmappedDataPoints(){
		return this.unmapped.toArray(new SourceDataPoint[this.unmapped.size()]);
	}

	/**
	 * @param binCode	dotted bin code
	 * @return The bin, or null if the code is not a bin of the mapping.
	 */
	protected Bin findBin(String binCode){
		if(binCode == null) return null;
		try{
			return this.mappingProvider.getRootBin().getBin(binCode);
		}catch(Exception err){
			return null;
		}
	}

	/**
	 * The mapped data points of a bin and its descendants.
	 *
	 * @param binCode	dotted bin code
	 * @param type		item type, 0 for all items
	 * @return The points, or null if the code is not a bin of the mapping.
	 */
	public MappedDataPoint[] getMappedDataPoints(String binCode, int type){
		Bin bin = this.findBin(binCode);
		return bin == null ? null : this.getMappedDataPoints(bin, type);
	}

	/**
	 * The mapped data points of a bin and its descendants.
	 *
	 * @param bin	a bin of the mapping
	 * @param type	item type, 0 for all items
	 */
	public MappedDataPoint[] getMappedDataPoints(Bin bin, int type){
		Vector< MappedDataPoint > result = new Vector< MappedDataPoint >();
		for(Iterator< BinItem > iter = bin.getAllBinItems(); iter.hasNext();){
			BinItem item = iter.next();
			if(type != 0 && item.getType() != type) continue;
			MappedDataPoint points[] = this.mapped.get(item);
			if(points == null) continue;
			for(MappedDataPoint point : points){
				if(point != null) result.add(point);
			}
		}
		return result.toArray(new MappedDataPoint[result.size()]);
	}

	/**
	 * Marks all items of a bin and its descendants.
	 *
	 * @param binCode	dotted bin code; an unknown code marks nothing
	 */
	public void markBin(String binCode){
		Bin bin = this.findBin(binCode);
		if(bin == null) return;
		for(Iterator< BinItem > iter = bin.getAllBinItems(); iter.hasNext();){
			iter.next().setMarked(true);
		}
	}

	/**
	 * Clears the marks of all items of the mapping.
	 */
	public void resetAllMarks(){
		this.mappingProvider.getRootBin().resetMarks();
	}

	/**
	 * Marks the items with data in the given bins whose identifier or description holds the
	 * search text, ignoring case; a search starting with "RE://" is a regular expression. The
	 * marks of an earlier search are cleared first.
	 *
	 * @param binCodes	the bins to search in, with their descendants
	 * @param search	the search text
	 * @return the number of items marked
	 * @exception Exception when the regular expression is not valid
	 */
	public int searchString(String binCodes[], String search) throws Exception{
		this.resetAllMarks();
		if(search == null || search.length() == 0) return 0;
		Pattern pattern = search.startsWith("RE://") ? Pattern.compile(search.substring(5), Pattern.CASE_INSENSITIVE) : null;
		String text = search.toLowerCase();
		HashSet< BinItem > seen = new HashSet< BinItem >();
		int hits = 0;
		for(String binCode : binCodes){
			Bin bin = this.findBin(binCode);
			if(bin == null) continue;
			for(Iterator< BinItem > iter = bin.getAllBinItems(); iter.hasNext();){
				BinItem item = iter.next();
				if(!this.mapped.containsKey(item) || !seen.add(item)) continue;
				String description = item.getDescription() == null ? "" : item.getDescription();
				boolean match = pattern != null ?
					pattern.matcher(item.getIdentifier()).find() || pattern.matcher(description).find() :
					item.getIdentifier().contains(text) || description.toLowerCase().contains(text);
				if(match){
					item.setMarked(true);
					++hits;
				}
			}
		}
		return hits;
	}
}
