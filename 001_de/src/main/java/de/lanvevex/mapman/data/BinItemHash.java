package de.lanvevex.mapman.data;

import java.util.HashSet;

/*****************************************************************
 * BinItemHash.java
 *
 * DESCRIPTION:
 * A set of selected bin items together with the component that
 * made the selection.
 *
 *****************************************************************/
public class BinItemHash extends HashSet< BinItem >{
	private Object source;

	/**
	 * @param source	the component that made the selection
	 */
	public BinItemHash(Object source){
		this.source = source;
	}

	/**
	 * @return The component that made the selection.
	 */
	public Object getSource(){
		return this.source;
	}
}
