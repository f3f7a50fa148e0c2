package de.lanvevex.parser.blast;

import java.util.Vector;

/**
 * A report is the list of its hits plus the run details below; there are no setters, so the
 * details are fixed once built.
 */
public class BlastReport extends Vector<BlastHit> {

    public static enum BlastType {
    	BLASTN, BLASTX, BLASTP, TBLASTX
    }

    private BlastType blastType;
    private int letters;
    private String database;
    private String query;
    private String prog;

    /**
     * Constructor for creating readonly Blast Objects.
     * 
     * @param blastType
     *                BlastType (BLASTX, BLASTN, BLASTP, TBLASTX)
     * @param database
     *                String
     * @param letters
     *                int
     * @param query
     *                String
     * @param prog
     *                String
     */

    BlastReport(BlastType blastType, String database, int letters, String query, String prog) {
	// The constructor is package-private, so only code in this package creates reports.
	this.blastType = blastType;
	this.database = database;
	this.letters = letters;
	this.query = query;
	this.prog = prog;
    }

    /**
     * Returns the type of this Blast.
     * 
     * @return BlastType - BLASTX, BLASTN, BLASTP, TBLASTX
     */

    public BlastType getBlastType() {
	return blastType;
    }

    /**
     * Returns the Database of this type of Blast.
     * 
     * @return String
     */

    public String getDatabase() {
	return database;
    }

    /**
     * Returns the number of letters.
     * 
     * @return int
     */

    public int getLetters() {
	return letters;
    }

    /**
     * Returns the query of this type of Blast.
     * 
     * @return String
     */

    public String getQuery() {
	return query;
    }

    /**
     * Returns the name of the Blastprogramm.
     * 
     * @return String
     */

    public String getProg() {
	return prog;
    }

    /**
     * toString method
     * 
     * @return String
     */
	public String blastReportToString() {
		// Prints the run details only; the hits held in the list are not included.
		return "\n\tBlastType :"+String.valueOf(this.getBlastType()) +
				"\n\tQuery: "+ this.getQuery() + 
				"\n\tLetters: "+ this.getLetters() + 
				"\n\tDatabase : "+ this.getDatabase() + 
				"\n\tProg: "+ this.getProg() +
				"\n"; 
	}

}
