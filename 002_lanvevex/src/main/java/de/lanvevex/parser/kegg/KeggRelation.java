/*
 * A typed link between two KeggEntry objects, with the type taken from the TYPE_ constants.
 */
package de.lanvevex.parser.kegg;

public class KeggRelation {

    public static final int TYPE_ECREL = 1;
    public static final int TYPE_PPREL = 2;
    public static final int TYPE_GEREL = 3;
    public static final int TYPE_PCREL = 4;
    public static final int TYPE_MAPLINK = 5;
    private KeggEntry entry1;
    private KeggEntry entry2;
    /**
     * The type is an unvalidated int code, so for example 5 means TYPE_MAPLINK.
     */
    private int type;

    public KeggRelation(KeggEntry entry1, KeggEntry entry2, int type) {
        // Null entries are rejected only here, while setEntry1 and setEntry2 accept null without a
        // check.
        if(entry1 == null || entry2 == null) throw new IllegalArgumentException("Relation entries NULL not allowed");
        this.entry1 = entry1;
        this.entry2 = entry2;
        this.type = type;
    }

    public KeggEntry getEntry1() {
        return entry1;
    }

    public void setEntry1(KeggEntry entry1) {
        this.entry1 = entry1;
    }

    public KeggEntry getEntry2() {
        return entry2;
    }

    public void setEntry2(KeggEntry entry2) {
        this.entry2 = entry2;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
