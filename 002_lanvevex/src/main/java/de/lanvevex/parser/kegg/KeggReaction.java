/*
 * A reaction has a name, a type of TYPE_REVERSIBLE or TYPE_IRREVERSIBLE, and two kinds of
 * participant lists: substrate and product entries, and separate substrate and product names.
 * Entries and names are filled independently, so nothing keeps their lengths or order in step.
 */
package de.lanvevex.parser.kegg;

import java.util.Iterator;
import java.util.Vector;

public class KeggReaction {
    public static final int TYPE_REVERSIBLE = 1;
    public static final int TYPE_IRREVERSIBLE = 2;
    private String name;
    /**
     * This is a plain int that is never checked against the two constants, and setType accepts any
     * value.
     */
    private int type;
    private Vector<KeggEntry> substrateVector = new Vector<KeggEntry>();
    private Vector<String> substrateNames = new Vector<String>();
    private Vector<KeggEntry> productVector = new Vector<KeggEntry>();
    private Vector<String> productNames = new Vector<String>();


    public KeggReaction(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void addSubstrate(KeggEntry keggSubstrate){
        this.substrateVector.add(keggSubstrate);
    }

    /**
     * Iterators run in insertion order over the live Vector, and an add during iteration makes the
     * next call throw ConcurrentModificationException.
     */
    public Iterator<KeggEntry> getSubstrates(){
        return this.substrateVector.iterator();
    }

    public void addProduct(KeggEntry keggEntry){
        this.productVector.add(keggEntry);
    }

    public Iterator<KeggEntry> getProducts(){
        return this.productVector.iterator();
    }

    public void addSubstrateName(String substrateName){
        this.substrateNames.add(substrateName);
    }

    public Iterator<String> getSubstrateNames(){
        return this.substrateNames.iterator();
    }

    public void addProductName(String productName){
        this.productNames.add(productName);
    }

    public Iterator<String> getProductNames(){
        return this.productNames.iterator();
    }
}
