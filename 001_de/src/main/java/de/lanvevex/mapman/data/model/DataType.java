package de.lanvevex.mapman.data.model;

import java.util.Vector;

/*****************************************************************
 * DataType.java
 *
 * DESCRIPTION:
 * The item types of a mapping (the TYPE column). A type is a byte;
 * 0 stands for items without a type (and for "all types" where
 * items are filtered by type). Each other type id read from a
 * mapping gets the next free byte.
 *
 *****************************************************************/
public class DataType{
	/**
	 * Type ids in order of their byte; index 0 is the empty id of type 0.
	 */
	private static final Vector< String > ids = new Vector< String >();

	static{
		ids.add("");
	}

	/**
	 * @param id	the text of the TYPE column; null or empty gives 0
	 * @return The type for the id, compared ignoring case.
	 * @exception Exception when there are more type ids than bytes
	 */
	public static synchronized byte getTypeForId(String id) throws Exception{
		if(id == null) return 0;
		id = id.trim();
		for(int i = 0; i < ids.size(); i++){
			if(ids.elementAt(i).equalsIgnoreCase(id)) return (byte)i;
		}
		if(ids.size() > Byte.MAX_VALUE) throw new Exception("too many item types: '" + id + "'");
		ids.add(id);
		return (byte)(ids.size() - 1);
	}

	/**
	 * @return The text written to the TYPE column, empty for type 0 or an unknown type.
	 */
	public static synchronized String getIdForType(byte type){
		if(type < 0 || type >= ids.size()) return "";
		return ids.elementAt(type);
	}

	/**
	 * @return The name of the type, "none" for type 0.
	 */
	public static String nameForType(byte type){
		String id = getIdForType(type);
		return id.length() == 0 ? "none" : id;
	}
}
