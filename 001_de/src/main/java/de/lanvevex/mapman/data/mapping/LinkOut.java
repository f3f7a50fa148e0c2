package de.lanvevex.mapman.data.mapping;

/*****************************************************************
 * LinkOut.java
 *
 * DESCRIPTION:
 * A web address of a mapping; an item's identifier appended to
 * the url gives the item's page.
 *
 *****************************************************************/
public class LinkOut{
	private String name;

	private String description;

	private String url;

	public LinkOut(String name, String description, String url){
		this.name = name;
		this.description = description;
		this.url = url;
	}

	public String getName(){
		return this.name;
	}

	public String getDescription(){
		return this.description;
	}

	/**
	 * @return The address the identifier is appended to.
	 */
	public String getUrl(){
		return this.url;
	}
}
