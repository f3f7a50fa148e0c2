/*
 * Holds one KGML pathway: six header strings fixed by the constructor, plus entries and relations
 * that callers append in file order. Entries can be looked up by numeric id or by exact name, each
 * by scanning the list from the front; relations are only appended and iterated.
 */
package de.lanvevex.parser.kegg;

import java.util.Iterator;
import java.util.Vector;

/**
 * A KGML pathway: its entries in file order and the relations between them.
 */
public class KeggPathway {
    private String name;
    private String org;
    private String number;
    private String title;
    private String image;
    private String link;
    /**
     * Both lists keep insertion order and allow duplicates; nothing checks that an id or name is
     * unique.
     */
    private Vector<KeggEntry> entryVector = new Vector<KeggEntry>();
    private Vector<KeggRelation> relationVector = new Vector<KeggRelation>();

    public KeggPathway(String name, String org, String number, String title, String image, String link) {
        this.name = name;
        this.org = org;
        this.number = number;
        this.title = title;
        this.image = image;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getOrg() {
        return org;
    }

    public String getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public void addKeggEntry(KeggEntry keggEntry) {
        this.entryVector.add(keggEntry);
    }

    /**
     * Entries in the order they were added.
     */
    public Iterator<KeggEntry> getKeggEntries() {
        // The Vector iterator is fail-fast, so adding an entry while iterating makes the next
        // iterator call throw ConcurrentModificationException.
        return this.entryVector.iterator();
    }

    /**
     * Returns the entry with the given id, or null.
     */
    public KeggEntry getKeggEntry(int id) {
        // A linear scan, so with duplicate ids the earliest added entry wins.
        for (int i = 0; i < this.entryVector.size(); i++) {
            if (this.entryVector.elementAt(i).getId() == id) {
                return this.entryVector.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Returns the first entry added with the given name, or null.
     */
    public KeggEntry getKeggEntry(String name) {
        for (int i = 0; i < this.entryVector.size(); i++) {
            // A null name never matches, and the whole name string is compared, so "cpd:C00036"
            // does not find an entry named "cpd:C00036 cpd:C00037".
            if (name != null && name.equals(this.entryVector.elementAt(i).getName())) {
                return this.entryVector.elementAt(i);
            }
        }
        return null;
    }

    public void addKeggRelation(KeggRelation keggRelation) {
        this.relationVector.add(keggRelation);
    }

    public Iterator<KeggRelation> getKeggRelations() {
        return this.relationVector.iterator();
    }
}
