package de.lanvevex.parser.blast;

import java.util.Vector;

/**
 * BlastHit contains the informations about the BlastHit and also the HSPs of BlastHit
 */
public class BlastHit extends Vector<HSP> {
    /**
     * Score and evalue are stored as the text read from the report, not as parsed numbers.
     */
    private String description;
    private String score;
    private String evalue;


    /**
     * Constructor to create the BlastHit object
     *
     * @param description description of the BlastHit
     * @param score score of the BlastHit
     * @param evalue evalue of the BlastHit
     */
    public BlastHit(String description, String score, String evalue) {
        this.description = description;
        this.score = score;
        this.evalue = evalue;
    }


    /**
     * Method to return the BlastHit information
     *
     * @return the BlastHit description
     */
    public String getDescription() { return description; }


    /**
     * Method to return the BlastHit information
     *
     * @return return the BlastHit score
     */
    public String getScore() { return score; }


    /**
     * Method to return the BlastHit information
     *
     * @return String the evalue of the BlastHit object
     */
    public String getEvalue() { return evalue; }



    /**
     * This Method returns a String containing all informations of the created BlastHit object
     *
     * @return String containing all information about the BlastHit object
     */
    public String blastHitToString(){
         // The result starts with a line break and puts each field on its own tab-indented line,
         // e.g. "\n\tDescription :x\n\tScore : 50\n\tEvalue: 1e-5\n". The HSPs held in the vector
         // are not included.
         StringBuilder blastString = new StringBuilder("");
         blastString.append("\n\tDescription :").append(getDescription())
                    .append("\n\tScore : ").append(getScore())
                    .append("\n\tEvalue: ").append(getEvalue())
                    .append("\n");

        return blastString.toString();
    }

}
