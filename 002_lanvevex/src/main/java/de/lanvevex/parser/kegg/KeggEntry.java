package de.lanvevex.parser.kegg;

import java.util.Iterator;
import java.util.Vector;

/**
 * An entry of a KGML pathway (gene, enzyme, compound, map ...). Name is KGML's space-separated
 * list of ids, e.g. "ath:AT2G44350" or "cpd:C00036".
 */
public class KeggEntry {

    public static final int TYPE_ENZYME = 1;
    public static final int TYPE_GENE = 2;
    public static final int TYPE_GROUP = 3;
    public static final int TYPE_ORTHOLOG = 4;
    public static final int TYPE_COMPOUND = 5;
    public static final int TYPE_MAP = 6;
    public static final int TYPE_OTHER = 7;
    private int id;
    private String name;
    private int type;
    private String link;
    private String reaction;
    private String map;
    private KeggGraphics keggGraphics;
    private Vector<KeggReaction> reactionVector = new Vector<KeggReaction>();

    /**
     * name, link, reaction and map may be null.
     */
    public KeggEntry(int id, String name, int type, String link, String reaction, String map) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.link = link;
        this.reaction = reaction;
        this.map = map;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    /**
     * The raw reaction attribute: a space-separated list of reaction names, or null.
     */
    public String getReaction() {
        return reaction;
    }

    public String getMap() {
        return map;
    }

    /**
     * Returns null when the entry has no graphics.
     */
    public KeggGraphics getKeggGraphics() {
        return keggGraphics;
    }

    public void setKeggGraphics(KeggGraphics keggGraphics) {
        this.keggGraphics = keggGraphics;
    }

    public void addKeggReaction(KeggReaction keggReaction) {
        this.reactionVector.add(keggReaction);
    }

    public Iterator<KeggReaction> getKeggReactions() {
        return this.reactionVector.iterator();
    }
}
