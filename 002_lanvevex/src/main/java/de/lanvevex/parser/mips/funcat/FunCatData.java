/*
 * Builds a tree of assigned items that mirrors the category scheme but holds only the branches
 * that received items. Each item is routed down from the root by id prefix. A node is created from
 * the matching scheme child the first time an id reaches it.
 */
package de.lanvevex.parser.mips.funcat;

import de.lanvevex.parser.ParserException;

import java.util.Arrays;

public class FunCatData implements Comparable<FunCatData> {
	
	private FunCat funCat;
	private FunCatData[] children = new FunCatData[0];
	private String[] items = new String[0];
	
	
	
	public FunCatData(FunCat funCat) {
		super();
		this.funCat = funCat;
	}


	public void addFunCatDataItem(String item,String id) throws ParserException{

		if(id == null || id.equals("") || item == null || item.equals(""))
			throw new ParserException("Cannot handle FunCatItem("+item+","+id+")");
		
		// An exact match stores the item here, kept in alphabetical order; duplicates are kept.
		if(id.equals(funCat.getId())){
			String[] old = items;
			items = new String[old.length+1];
			System.arraycopy(old,0,items,0,old.length);
			items[items.length-1] = item;
			Arrays.sort(items);
			return;
		}
		
		// The root has a null id, so every id enters; existing data children are tried before the
		// scheme children.
		if(funCat.getId() == null || id.startsWith(funCat.getId())){
			for(int i=0;i<children.length;i++){
				FunCatData child = children[i];
				if(id.startsWith(child.getFunCat().getId())){
					child.addFunCatDataItem(item,id);
					return;
				}
			}
			for(int i=0;i<funCat.getChildren().length;i++){
				if(id.startsWith(funCat.getChildren()[i].getId())){
					FunCatData childData = new FunCatData(funCat.getChildren()[i]);
					childData.addFunCatDataItem(item,id);
					FunCatData[] old = children;
					children = new FunCatData[children.length+1];
					System.arraycopy(old,0,children,0,old.length);
					children[children.length-1] = childData;
					Arrays.sort(children);
					return;
				}
			}
		}

		// Reached when no category on the path prefixes the id.
		throw new ParserException("Cannot handle FunCatItem("+item+","+id+")");
		
	}

	public FunCatData[] getChildren() {
		return children;
	}

	public FunCat getFunCat() {
		return funCat;
	}

	public String[] getItems() {
		return items;
	}
	
	/**
	 * Reverses the FunCat order, so data children sort by ascending currentId.
	 */
	public int compareTo(FunCatData other) {
		return other.getFunCat().compareTo(funCat);
	}
	
 	public String toString(){
	
 		StringBuffer ret = new StringBuffer(funCat.toString());
 		
 		for(int i=0;i<items.length;i++){
 			ret.append("\n");
 			ret.append(funCat.getSpace());
 			ret.append(items[i]);
 		}
 		
 		return ret.toString();
	}
	
}
