/*
 * Holds one node of a functional category tree, with a dotted id such as "01.03.02", its depth, a
 * description, an indent string and a sorted array of children. The scheme reader creates the
 * nodes and links them by calling addFunCat on the parent, which first checks the id prefix.
 */
package de.lanvevex.parser.mips.funcat;

import de.lanvevex.parser.ParserException;

import java.util.Arrays;

public class FunCat implements Comparable<FunCat>{
	
	private int hierarchy;
	private String description;
	private String id;
	private int currentId;
	private String space;
	
	private FunCat[] children = new FunCat[0];

	/**
	 * Builds the root node: its id stays null, so checkChild accepts any child.
	 */
	public FunCat() {
		super();
	}
	
	public FunCat(String hierarchy,String description,String id,String space) throws ParserException {
		super();		
		this.hierarchy = Integer.parseInt(hierarchy);
		this.description = description;
		this.id = id;
		this.space = space;

		if(id == null || id.equals(""))
			throw new ParserException("FunCat: empty id "+toString());
		if(description == null || description.equals(""))
			throw new ParserException("FunCat: empty id "+toString());
		
		// Example: id "01.03.02" with hierarchy "3" splits into three parts, passes the depth
		// check, and currentId becomes 2.
		String[] ids = getId().split("\\.");
		if(getHierarchy() != ids.length)
			throw new ParserException("FunCat Hierarchy messed up("+hierarchy+"!="+ids.length+"):"+toString());
		
		currentId = Integer.parseInt(ids[this.hierarchy-1]);

	}
	
	/**
	 * Copies into an array one longer, appends and re-sorts; a rejected child leaves the array
	 * untouched.
	 */
	public synchronized void addFunCat(FunCat cat) throws ParserException{
		checkChild(cat);

		FunCat[] old = children;
		children = new FunCat[old.length+1];
		System.arraycopy(old,0,children,0,old.length);
		children[old.length] = cat;		
		Arrays.sort(children);
		
	}
	
	public void checkChild(FunCat child) throws ParserException{

		if(id == null)
			return;
		
		if(!child.getId().startsWith(id,0))
			throw new ParserException("FunCat Hierarchy messed up, not a child of:\n"+toString()+"\n"+child.toString());
	}

	
	
	public FunCat[] getChildren() {
		return children;
	}

	
	
	public String getDescription() {
		return description;
	}

	public int getHierarchy() {
		return hierarchy;
	}
	
	public String getId() {
		return id;
	}

	public int getCurrentId() {
		return currentId;
	}

	public String getSpace() {
		return space;
	}

	/**
	 * Returns other minus this, so a larger currentId sorts first: siblings 01, 03, 02 become 03,
	 * 02, 01.
	 */
	public int compareTo(FunCat other) {
		return (other.getCurrentId()-currentId);
		
	}
	
	public String toString(){
		StringBuffer ret = new StringBuffer();
		
		ret.append("\n");
		ret.append(space);
		ret.append("FunCat: ");
		ret.append(getId());
		ret.append("\n");
		ret.append(space);
		ret.append(getDescription());
		ret.append("\n");
		ret.append(space);
		ret.append("HIR: '");
		ret.append(hierarchy);
		ret.append("' SPACE: '");
		ret.append(space);
		ret.append("'");
		
		return ret.toString();
	}
	
}
