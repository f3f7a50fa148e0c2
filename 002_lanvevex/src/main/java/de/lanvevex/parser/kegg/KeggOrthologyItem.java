/*
 * One entry of an orthology node holds a ko identifier, its description text, and an optional list
 * of nested items that is created on the first add.
 */
package de.lanvevex.parser.kegg;

import java.util.Iterator;
import java.util.Vector;

public class KeggOrthologyItem {
    private String ko;
    private	String description;
    private Vector<KeggOrthologyItem> keggOrthologyItemVector = null;

    public KeggOrthologyItem(String ko, String description){
        this.ko = ko;
        this.description = description;
    }

    public String getDescription(){
        return description;
    }

    public String getKo(){
        return ko;
    }

    public void addKeggOrthologyItem(KeggOrthologyItem keggOrthologyItem) {
        if(keggOrthologyItemVector == null){
            keggOrthologyItemVector = new Vector<KeggOrthologyItem>();
        }
        this.keggOrthologyItemVector.add(keggOrthologyItem);
    }

    /**
     * Returns null rather than an empty iterator until an item has been added, so callers must
     * check for null.
     */
    public Iterator<KeggOrthologyItem> getKeggOrthologyItems(){
        return keggOrthologyItemVector == null ? null : this.keggOrthologyItemVector.iterator();
    }

    public String toString(){
        return "Ko:"+ko + " Text:" + description;
    }
}
