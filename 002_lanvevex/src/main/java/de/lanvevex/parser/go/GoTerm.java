package de.lanvevex.parser.go;

 /**
  * A node in the GO graph. It holds the string references read from the file, plus resolved links
  * to the terms that reference this one.
  */
 public class GoTerm {
	
	private String accession;
	private String name;
	
	private String[] isARef;
	/**
	 * Link arrays start empty, so getIsA and getPartOf never return null, even for terms nothing
	 * refers to.
	 */
	private GoTerm[] isA = new GoTerm[0];
	
	private String[] partOfRef;
	private GoTerm[] partOf = new GoTerm[0];
	

	/**
	 * primary constructor for a goterm. a goterm stores the description of a go term and
	 * links to related terms in the tree structure.
	 * 
	 * @param accession accession of this goterm
	 * @param isARef is_a string references must be resolved later
	 * @param partOfRef part_of string references must be resolved later
	 */
	public GoTerm(String accession, String[] isARef, String[] partOfRef) {
		
		this.accession = accession;
		this.isARef = isARef;
		this.partOfRef = partOfRef;

	}
	
	/**
	 * return part of string references of this goterm
	 * 
	 * @return part of string references
	 */
	protected String[] getPartOfStrings () {
		
		// Returns the array passed to the constructor, which GOParser reads by index while
		// resolving links.
		return this.partOfRef;
	}
	
	/**
	 * return is_a string references of this goterm
	 * 
	 * @return is_a string references
	 */
	protected String[] getIsAStrings () {
		
		return this.isARef;
	}
	
	/**
	 * return accession string
	 * 
     * @return accession string
	 */
	public String getAccession() {
	
		return accession;
	}
	 
	/**
	 * set accession
	 * 
     * @param accession accession
	 */
	public void setAccession(String accession) {
		
		this.accession = accession;
	}

	/**
	 * return name string
	 * 
     * @return name string
	 */
	public String getName() {
	
		return name;
	}
	 
	/**
	 * set name
	 * 
     * @param name  name
	 */
	public void setName(String name) {
		
		this.name = name;
	}

	/*
	 * link another goterm that references this one via is_a
	 * @param child linked is_a term
	 */
	public void addIsA (GoTerm child) {
		
		// Each add copies into an array one longer, so adding the fourth link copies three
		// entries. addPartOf grows the same way.
		GoTerm[] newisA = new GoTerm[isA.length + 1];
		System.arraycopy(isA, 0, newisA, 0, isA.length);
		newisA[newisA.length - 1] = child;
		isA = newisA;
	}

	/*
	 * link another goterm that references this one via part_of
	 * @param child linked part_of term
	 */
	public void addPartOf (GoTerm child) {
		
		GoTerm[] newpartof = new GoTerm[partOf.length + 1];
		System.arraycopy(partOf, 0, newpartof, 0, partOf.length);
		newpartof[newpartof.length - 1] = child;
		partOf = newpartof;
	}

	/*
	 * return all part_of goterm links
	 * @return all part_of goterm links
	 */
	public GoTerm[] getPartOf () {
				
		return partOf;
		
	}
	
	/*
	 * return all is_a goterm links
	 * @return all is_a goterm links
	 */
	public GoTerm[] getIsA () {
		
		return isA;
		
	}

	/**
	 * return go string
	 * 
	 * @return string representation
	 */
	public String toString() {
		
		return "GoTerm "+this.accession+"\t"+this.name;
	}
}
