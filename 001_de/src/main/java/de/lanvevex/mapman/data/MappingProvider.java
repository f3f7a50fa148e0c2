package de.lanvevex.mapman.data;

import de.lanvevex.mapman.data.mapping.LinkOut;

/*****************************************************************
 * MappingProvider.java
 *
 * DESCRIPTION:
 * A mapping: a named hierarchy of bins holding the items that
 * data identifiers are mapped onto.
 *
 *****************************************************************/
public abstract class MappingProvider{
	/**
	 * The root of the bin hierarchy; it has no code of its own.
	 */
	protected Bin rootBin;

	/**
	 * Web addresses for the items, or null.
	 */
	protected LinkOut linkOuts[];

	private String name;

	protected MappingProvider(String name){
		this.name = name;
		this.rootBin = new Bin(name);
	}

	/**
	 * @return The root of the bin hierarchy.
	 */
	public Bin getRootBin(){
		return this.rootBin;
	}

	/**
	 * @return The name of the mapping.
	 */
	public String getName(){
		return this.name;
	}

	/**
	 * @return The web addresses for the items, or null when the mapping has none.
	 */
	public LinkOut[] getLinkOuts(){
		return this.linkOuts;
	}

	public String toString(){
		return this.name;
	}
}
