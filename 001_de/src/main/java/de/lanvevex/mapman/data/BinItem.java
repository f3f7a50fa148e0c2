package de.lanvevex.mapman.data;

import de.lanvevex.mapman.data.model.DataType;

import java.io.Serializable;

/*****************************************************************
 * BinItem.java
 *
 * DESCRIPTION:
 * Objects from this class represent a relationship between
 * an item (Sequence, BinCode, PFAM... )and a bin.
 *
 *****************************************************************/
public class BinItem implements Comparable< BinItem >, Serializable{
	public Bin bin;

	public String identifier;

	private String description;

	public byte type = 0;
	private boolean marked = false;

	public ChromosomeLocation chromosomeLocations[] = new ChromosomeLocation[0];

	public BinItem(
		String identifier,
		String description,
		byte type,
		Bin bin
	) throws Exception{
		// Identifiers are kept in lower case, and lookups by id compare them with equals; a null
		// identifier makes construction fail.
		this.identifier = identifier.toLowerCase();
		this.description = description;
		this.type = type;
		this.bin = bin;
	}

	public ChromosomeLocation[] getLocations(){
		return this.chromosomeLocations;
	}

	public void setLocations(ChromosomeLocation[] locations){
		this.chromosomeLocations = locations;
	}

	/**
	 * Grows the array by one; the new location goes last.
	 */
	public void addLocation(ChromosomeLocation newLocation){
		ChromosomeLocation locations[] = new ChromosomeLocation[this.chromosomeLocations.length+1];
		System.arraycopy(this.chromosomeLocations, 0, locations, 0, this.chromosomeLocations.length);
		locations[locations.length-1] = newLocation;
		this.chromosomeLocations = locations;
	}

	/**
	 * Order ascending by binCodes.
	 *
	 * @param i	the item to compare to
	 * @return an int < 0 if this is less than the specified object, 0 if they are equal,
	 *			and > 0 if this is greater
	 */
	public int compareTo(BinItem i){
		// Orders by bin code only, so items in the same bin compare equal; both items need a bin.
		return this.bin.compareTo(i.getBin());
	}

	/**
	 * @return The identifier of this item.
	 */
	public String getIdentifier(){
		return this.identifier;
	}

	/**
	 * @return The description of this item.
	 */
	public String getDescription(){
		return this.description;
	}

	/**
	 * @return The type of this item.
	 */
	public byte getType(){
		return this.type;
	}

	/**
	 * @return Whether this item is marked.
	 */
	public boolean isMarked(){
		return this.marked;
	}

	public void setMarked(boolean marked){
		this.marked = marked;
	}

    /**
	 * @return The bin of this item.
	 */
	public Bin getBin(){
		return this.bin;
	}

	/**
	 * @return html code for the item
	 */
	public String getHtml()
	{
		StringBuffer buffer = new StringBuffer("<b>Bin:</b> ");

		buffer.append(bin.getBinCode());
		buffer.append("<br><b>Name:</b> ");
		buffer.append(bin.getName());

		buffer.append("<br><b>Id:</b> ");
		buffer.append(this.getIdentifier());

		ChromosomeLocation locations[] = this.getLocations();
		for(ChromosomeLocation loc : locations){
			buffer.append("<br><b>LOCATION:</b> Chr:");
			buffer.append(loc.getChromosome());
			buffer.append("(");
			buffer.append(loc.getStart());
			buffer.append("-");
			buffer.append(loc.getEnd());
			buffer.append(")");
		}

		buffer.append("<br><b>DESCRIPTION: </b><br>");
		buffer.append(this.getDescription());

		return buffer.toString();
	}

	public String toString(){
		// Combines the bin's text with the item's type name and identifier.
		return this.bin.toString() + "Item "+DataType.nameForType(this.type) + ": " + this.identifier + "'";
	}
}
