/*
 * A node of a tree read from an orthology listing holds an id, a name and a hierarchy level, plus
 * ordered child nodes and the items attached to it. The parser builds the tree by calling the add
 * methods in file order, so iteration follows that order.
 */
package de.lanvevex.parser.kegg;

import java.util.Iterator;
import java.util.Vector;

public class KeggOrthology {
    private String id;
    private	String name;
    private	int hierarchy;
    /**
     * Children are kept in insertion order, and Vector keeps duplicates, so adding the same node
     * twice lists it twice.
     */
    private Vector<KeggOrthology> keggOrthologyVector = new Vector<KeggOrthology>();
    private Vector<KeggOrthologyItem> keggOrthologyItemVector = new Vector<KeggOrthologyItem>();

    public KeggOrthology(String id, String name, int hierarchy){
        this.id = id;
        this.name = name;
        this.hierarchy = hierarchy;
    }

    public String getId(){
        return id;
    }

    public String getName(){
        return name;
    }

    public int getHierarchy(){
        return hierarchy;
    }

    public Iterator<KeggOrthology> getKeggOrthologys(){
        return this.keggOrthologyVector.iterator();
    }

    public void addKeggOrthology(KeggOrthology keggOrthology){
        this.keggOrthologyVector.add(keggOrthology);
    }

    public Iterator<KeggOrthologyItem> getKeggOrthologyItems(){
        return this.keggOrthologyItemVector.iterator();
    }

    public void addKeggOrthologyItem(KeggOrthologyItem keggOrthologyItem) {
        this.keggOrthologyItemVector.add(keggOrthologyItem);
    }

    public boolean removeKeggOrthologyItem(KeggOrthologyItem keggOrthologyItem) {
        return this.keggOrthologyItemVector.remove(keggOrthologyItem);
    }

    public String toString(){
        // The level comes first, so level 3 with id 00010 and name X prints as 3 '00010' X.
        return  hierarchy +" '"+ id  + "' " + name;
    }
}
