/*
 * Reads NCBI BLAST text output one report at a time, checking each expected line with regular
 * expressions and collecting hits, HSPs and sequence fragments. The inherited constructor reads
 * the first line, and every step then starts from the last line read and leaves the next
 * unconsumed line as the last line. readBlastReport drives the flow: parseHeader builds the report
 * and its hit list, readHit, readHSP and readSequenceFragment fill each hit, and parseFooter with
 * parseFurtherFooter checks the trailing statistics. The blastType, prog and sequencesLetters
 * fields carry header facts forward to the later steps, so parseHeader must run first for each
 * report.
 */
package de.lanvevex.parser.blast;

import de.lanvevex.parser.FileParser;
import de.lanvevex.parser.ParserException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * BlastParser Parse flatfiles of NCBI Blast 2.x output files.
 */

public class BlastParser extends FileParser {

    /**
     * Set by parseHeader with the header counts as printed, commas included; parseFooter compares
     * the footer lines against these exact strings.
     */
    private String[] sequencesLetters;   // String array with number of sequences and letters
    private String prog; // program that was used for blast: blastall or mpiblast
    private BlastReport.BlastType blastType; // blast type (BLASTN, BLASTX, BLASTP, TBLASTX)


    /**
     * Constructor for the BlastParser
     *
     * @param inputStream the inputstream to parser
     * @param debugLevel debuglevel - used for fileparser!
     * @throws ParserException  throws parserexception
     */
    public BlastParser(InputStream inputStream, int debugLevel) throws ParserException {
        // The inherited constructor calls parse(), so once this returns the first report's program
        // line is already the last line read.
        super(inputStream, debugLevel);
    }

    /**
     * Main method for test purposes
     * @param args arguments for the main program
     */
    public static void main(String[] args) {
        // Declared outside the try so the finally block can close the stream even when parsing
        // fails part way.
        FileInputStream fstream = null;

        try {
            // Relative path, resolved against the working directory.
            fstream = new FileInputStream("data/blast/blast_results/non_redundant_genbank_concat.fasta.1.out");
            BlastParser myBlastParser = new BlastParser(fstream, 0);
            BlastReport blastreport = null;

            // Each call consumes one report; null means the previous report ended at end of input.
            while ((blastreport = myBlastParser.readBlastReport()) != null) {
                System.out.println(blastreport.getQuery());
            }

        } catch (Exception e) {
            // Any failure, including a format mismatch, ends the loop with this single message and
            // the exception details are dropped.
            System.err.println("exception while trying to execute BlastParserTest");
        } finally {
            try {
                if (fstream != null) fstream.close();
            } catch (IOException e) {
            }
        }
    }


    /**
     * Method to read the blast report block
     * @return the blastreport object
     * @throws ParserException if there was wrong with data, or unable to parse
     */
    public BlastReport readBlastReport() throws ParserException {
        // A null last line means the reader is at end of file, so there is no further report.
        if (getLastLine() == null) return null;

        // parseHeader leaves the last line at the first hit's description block, or, when there
        // are no hits, has already parsed the footer itself.
        BlastReport blastReport = parseHeader();

        if (blastReport.size() > 0) {
            // Hit blocks are read in the same order as the summary lines that created the BlastHit
            // objects, so each block fills the hit at the same index.
            for (int i = 0; i < blastReport.size(); i++)
                readHit(blastReport.elementAt(i));

            // For mpiblast output the footer is not parsed here when there are hits.
            if (!prog.equals("mpiblast"))
                parseFooter(blastReport);
        }

        // A finished report must be followed by end of file or the program line of the next
        // report, which the next call will read as its header.
        if (super.getLastLine() != null && noMatch("^(T?BLAST(?:N|X|P)) (\\d\\.\\d\\.\\d+) .*$", super.getLastLine()))
            throw new ParserException("(" + getLineNumber() + ") End of BlastRecord not found! '" + getLastLine() + "'");

        return blastReport;
    }


    /**
     * Parse function for the BlastParser; only reads the first line,
     * the reports are read by readBlastReport
     * @throws ParserException if the line cannot be read
     */
    protected void parse() throws ParserException {
        // Only primes the reader; reports are parsed on demand by readBlastReport.
        getLine();
    }


    /**
     * Parse the header of blast. Header from begin of the BlastReport to:
     * Sequences producing significant alignments:  (bits) ...
     *
     * @return the BlastReport object
     * @throws ParserException if there was wrong with data, or unable to parse
     */    
    protected BlastReport parseHeader() throws ParserException {
        // Group 0 is the program name, for example "BLASTX" from "BLASTX 2.2.14 [date]"; the
        // version group is checked but not kept.
        String[] testProgTextual = regex("^(T?BLAST(?:N|X|P)) (\\d\\.\\d\\.\\d+) .*$", super.getLastLine());
        if (testProgTextual[0].equals("BLASTX"))
            blastType = BlastReport.BlastType.BLASTX;
        else if (testProgTextual[0].equals("BLASTN"))
            blastType = BlastReport.BlastType.BLASTN;
        else if (testProgTextual[0].equals("BLASTP"))
            blastType = BlastReport.BlastType.BLASTP;
        else if (testProgTextual[0].equals("TBLASTX"))
            blastType = BlastReport.BlastType.TBLASTX;
        else
            throw new ParserException("BlastType not known: '" + testProgTextual[0] + "'");


        // The program line is followed by exactly two empty lines before the reference text.
        super.readEmptyLine();
        super.readEmptyLine();

        // The first word after "Reference:" decides whether the output comes from blastall or
        // mpiblast, and thus which reference lines and footer rules follow.
        String[] testReference = regex("^Reference: (\\w+).*$", super.getLine());
        if (testReference[0].equals("Altschul")) {
            prog = "blastall";
            regex("^Reference: Altschul, Stephen F., Thomas L. Madden, Alejandro A. Schaffer, $", super.getLastLine());
            regex("^Jinghui Zhang, Zheng Zhang, Webb Miller, and David J. Lipman \\(1997\\), $", super.getLine());
            regex("^\"Gapped BLAST and PSI-BLAST: a new generation of protein database search$", super.getLine());
            regex("^programs\",  Nucleic Acids Res. 25:3389-3402.$", super.getLine());
        }
        else if (testReference[0].equals("Aaron")) {
            prog = "mpiblast";
            regex("Reference: Aaron E. Darling, Lucas Carey, and Wu-chun Feng,", super.getLastLine());
            regex("\"The design, implementation, and evaluation of mpiBLAST.\"", super.getLine());
            regex("In Proceedings of ClusterWorld 2003, June 24-26 2003, San Jose, CA", super.getLine());
        }
        else
            throw new ParserException("Unable to read reference in header." + "'" + super.getLastLine() + "'");


        // The query name may span several lines; each continuation line is appended with no
        // separator until a line whose first run of letters is "letters", such as "         (108
        // letters)".
        readEmptyLine();
        String[] query = regex("^Query= (.*)$", super.getLine());
        String[] testLetters = regex("[^a-zA-z]*([a-zA-Z]*).*", super.getLine());
        while (!testLetters[0].equals("letters")) {
            query[0] = query[0] + super.getLastLine();
            testLetters = regex("[^a-zA-z]*([a-zA-Z]*).*", super.getLine());
        }
        // The length line must hold plain digits; for "         (108 letters)" queryLength[0] is
        // "108".
        String[] queryLength = regex("^\\s*\\((\\d+) letters\\)$", super.getLastLine());

        regex("^$", super.getLine());
        // If the line after "Database:" is not the sequence count line, it is taken as a wrapped
        // continuation of the database name and appended, and the count line is expected on the
        // next line.
        String[] databases = regex("^Database: (.+)$", super.getLine());
        StringBuffer database = new StringBuffer(databases[0]);
        try {
            sequencesLetters = regex("^\\s+([\\d\\,]+) sequences; ([\\d\\,]+) total letters$", super.getLine());
        } catch (ParserException e) {
            databases = regex("^(.+)|$", super.getLastLine());
            database.append(databases[0]);
            sequencesLetters = regex("^\\s+([\\d\\,]+) sequences; ([\\d\\,]+) total letters$", super.getLine());
        }

        readEmptyLine();
        // blastall prints a "Searching...done" line here, while mpiblast prints another empty line
        // instead.
        if (!prog.equals("mpiblast"))
            regex("^Searching\\.*done$", super.getLine());
        else
            readEmptyLine();

        BlastReport blastReport = new BlastReport(blastType, database.toString(), new Integer(queryLength[0]), query[0], prog);

        readEmptyLine();

        // The column heading line with "Score" and "E" marks a report with hits; otherwise the "No
        // hits found" banner must appear and the report is closed at once.
        try {
            regex("^.*Score.*E", super.getLine());
        } catch (ParserException e) {
            regex("^ \\*\\*\\*\\*\\* No hits found \\*\\*\\*\\*\\*\\*$", super.getLastLine());
            debug("no hits found.");
            // Skips the empty line after the banner and reads the footer's "  Database:" line,
            // which parseFooter expects as the last line.
            readEmptyLine();
            super.getLine();

            parseFooter(blastReport);

            return blastReport;
        }

        // TBLASTX summary lines carry an extra trailing count column, so both the heading and each
        // hit line use a different pattern.
        if (blastReport.getBlastType() != BlastReport.BlastType.TBLASTX) {
            regex("^Sequences producing significant alignments:.*\\(bits\\).*Value$", super.getLine());
            readEmptyLine();

            try {
                // Hit lines are read until the first line that does not match, usually the empty
                // line before the alignments; that line stays the last line for readHit.
                while (true) {
                    // For "sp|P12345| some protein   226   2e-76" the groups are the description,
                    // score "226" and E-value "2e-76"; the greedy first group keeps the spacing
                    // before the score.
                    String[] hit = regex("^(.*)\\s+(\\d+)\\s+([\\de\\.-]+\\s*)$", super.getLine());
                    blastReport.addElement(new BlastHit(hit[0], hit[1], hit[2]));
                }
            } catch (ParserException e) {}
        } else {
            regex("^Sequences producing significant alignments:.*\\(bits\\).*Value\\s*N?$", super.getLine());
            readEmptyLine();
            try {
                while (true) {
                    String[] hit = regex("^(.*)\\s+(\\d+)\\s+([\\de\\.-]+)\\s+\\d+\\s*$", super.getLine());
                    blastReport.addElement(new BlastHit(hit[0], hit[1], hit[2]));
                }
            } catch (ParserException e) {}
        }


        return blastReport;
    }


    /**
     * Parses a BlastHit Object. BlastHit Object is the Query-Hit block within blastreport:
     *
     * >Enhanced Serial Real Time Clock
            Length = 108

        Score =  226 bits (116), Expect = 2e-76
        Identities = 114/118 (96%), Gaps = 0/118 (0%)
     *
     * @param blastHit the BlastHit object which should be filled with informations
     * @throws ParserException if there was wrong with data, or unable to parse
     */    
    private void readHit(BlastHit blastHit) throws ParserException {
        // The description starts from the line left over by the previous step, an empty line for
        // the first hit or the ">" line for later ones, and continues with each following line,
        // leading spaces stripped, until the "Length =" line.
        String[] descriptions = regex("^(.*)$", super.getLastLine());
        StringBuffer description = new StringBuffer(descriptions[0]);

        try {
            while (noMatch("^\\s+Length = \\d+.*$", super.getLine())) {
                descriptions = regex("^\\s*(.*)$", super.getLastLine());
                description.append(descriptions[0]);
            }
        } catch (ParserException e) {}


        // The length line must end right after the number; the length itself is not stored.
        regex("^\\s+Length = (\\d+)$", super.getLastLine());

        // Leaves the last line at the first " Score =" line of the hit.
        super.readAllEmptyLines();

        HSP hsp = readHSP();
        if (hsp == null)
            throw new ParserException("Could not read first HSP within Hit!");
        blastHit.add(hsp);


        // Further HSPs are read until readHSP fails; its first check reads no new line, so a
        // failure on the next hit's ">" line consumes nothing.
        try {
            while (true) {
                hsp = readHSP();
                blastHit.add(hsp);
            }
        } catch (ParserException e) {}
    }


    /**
     * Parses the HSP block within BlastHit.
     *
     * @return HSP object containing HSP block informations
     * @throws ParserException if there was wrong with data, or unable to parse
     */
    private HSP readHSP() throws ParserException {
        // The score, identity and strand lines are only checked; the only values stored are the
        // frame settings and the sequence fragments.
        HSP hsp = new HSP();
        String[] readStrings;

        /*
         * Parse from ' Score =  226 bits (116), Expect = 2e-76' up to
         * 'Frame = +1'
         */
        regex("^ Score =\\s+([\\d\\.]+) bits \\((\\d+)\\), Expect(?:\\(\\d\\))? =\\s+([\\de\\.\\-]+)$", super.getLastLine());

        regex("^ Identities = \\d+\\/\\d+ \\((\\d+(?:\\.\\d+)?)%\\)" +
          "(?:\\, Positives = \\d+\\/\\d+ \\((\\d+(?:\\.\\d+)?)%\\))?" +
          "(?:\\, Gaps = \\d+\\/\\d+ \\((\\d+(?:\\.\\d+)?)%\\))?$", super.getLine());

        if (blastType == BlastReport.BlastType.BLASTN) {
            regex("^ Strand = Plus \\/ (Plus|Minus)$", super.getLine());
        } else if (blastType == BlastReport.BlastType.BLASTX) {
            // A frame such as "+2" has its plus sign stripped before parsing, giving 2, while "-3"
            // is parsed directly to -3.
            readStrings = regex("^ Frame = ((?:\\-|\\+)\\d)$", super.getLine());
            if (match("^\\+\\d$", readStrings[0])) {
                readStrings = regex("^\\+(\\d)", readStrings[0]);
                hsp.setFrame(Integer.parseInt(readStrings[0]));
            } else {
                hsp.setFrame(Integer.parseInt(readStrings[0]));
            }
        } else if (blastType == BlastReport.BlastType.TBLASTX) {
            // TBLASTX lists query and subject frames, as in " Frame = +1 / -2", giving a query
            // frame of 1 and a subject frame of -2.
            readStrings = regex("^ Frame = ((?:\\-|\\+)\\d) \\/ ((?:\\-|\\+)\\d)$", super.getLine());
            String[] frameStrings;
            if (match("^\\+\\d$", readStrings[0])) {
                frameStrings = regex("^\\+(\\d)", readStrings[0]);
                hsp.setQueryFrame(Integer.parseInt(frameStrings[0]));
            } else {
                hsp.setQueryFrame(Integer.parseInt(readStrings[0]));
            }

            if (match("^\\+\\d$", readStrings[1])) {
                frameStrings = regex("^\\+(\\d)", readStrings[1]);
                hsp.setSubjectFrame(Integer.parseInt(frameStrings[0]));
            } else {
                hsp.setSubjectFrame(Integer.parseInt(readStrings[1]));
            }
        }


        // Skips the blank lines so the last line is the first "Query:" line.
        readAllEmptyLines();

        SequenceFragment sequenceFragment = readSequenceFragment();
        if (sequenceFragment == null)
            throw new ParserException("Could not read first SequenceFragment within HSP!");

        // Fragments are collected until one fails to parse, which happens at the next " Score ="
        // line or the next hit.
        while (sequenceFragment != null) {
            hsp.addSequenceFragment(sequenceFragment);
            sequenceFragment = readSequenceFragment();
        }


        return hsp;
    }


    /**
     * Read Sequence Fragment within HSP block of BlastHit object
     * @return The sequence FRAGMENT
     */
    private SequenceFragment readSequenceFragment() {
        // Returns null instead of throwing so callers can use a failed parse as the end of the
        // fragment list.
        try {
            try {
                // An optional blank line before the Query line is skipped.
                regex("^\\s*$", super.getLastLine());
                super.getLine();
            } catch (ParserException e) {}

            // For "Query: 1   MKVLA 5" the groups are start "1", sequence "MKVLA" and end "5"; the
            // Sbjct line is parsed the same way.
            String[] query = regex("^Query: (\\d+)\\s+([\\w\\-\\*]+) (\\d+)$", super.getLastLine());
            regex("^(\\s+[\\w\\+\\*\\| ]+)$", super.getLine());
            String[] subject = regex("^Sbjct: (\\d+)\\s+([\\w\\-\\*]+) (\\d+)$", super.getLine());

            // Leaves the last line at the line after the block, which is the next Query line,
            // Score line or hit.
            super.readAllEmptyLines();

            return new SequenceFragment(new Integer(query[0]), query[1], new Integer(query[2]), new Integer(subject[0]), subject[1], new Integer(subject[2]));
        } catch (ParserException e) {
            // Lines already read before a mismatch stay consumed.
            return null;
        }
    }


    /**
     * Footer of BlastReport
     * @param blastReport BlastReport Object
     * @throws ParserException if there was wrong with data, or unable to parse
     */    
    public void parseFooter(BlastReport blastReport) throws ParserException {
        // Expects the footer's "  Database:" line to be the last line already read.
        mustMatch("^  Database:(.*)", super.getLastLine());

        // The database name may wrap over one extra line before the "Posted date" line.
        try {
            mustMatch("^\\s*Posted date:  (.*)$", super.getLine());
        } catch (ParserException e) {
            mustMatch("^(.+)$", super.getLastLine());
            mustMatch("^\\s*Posted date:  (.*)$", super.getLine());
        }

        // With sequencesLetters {"1,234", "567,890"} this line must read "  Number of letters in
        // database: 567,890"; the sequence count line has two spaces before the number.
        mustMatch("^  Number of letters in database: " + sequencesLetters[1] + "$", super.getLine());
        mustMatch("^  Number of sequences in database:  " + sequencesLetters[0] + "$", super.getLine());

        mustMatch("^\\s*$", super.getLine());

        mustMatch("^Lambda     K      H$", super.getLine());
        mustMatch("^\\s+([\\d.]+)\\s+([\\d.]+)\\s+([\\d.]+)\\s+$", super.getLine());

        // Every type except TBLASTX prints a second, gapped set of Lambda, K and H values.
        if (blastType != BlastReport.BlastType.TBLASTX) {
            readEmptyLine();
            mustMatch("^Gapped$", super.getLine());
            mustMatch("^Lambda     K      H$", super.getLine());
            mustMatch("^\\s+([\\d.]+)\\s+([\\d.]+)\\s+([\\d.]+)\\s+$", super.getLine());
        }

        // The detailed statistics block is parsed only when a "Matrix:" line follows; otherwise
        // the last line is left as the next report's header or end of file.
        readAllEmptyLines();
        if ((super.getLastLine() != null) && match("^Matrix: (.*)$",super.getLastLine()))
            parseFurtherFooter(blastReport);
    }


    /**
     * FurtherFooter of BlastReport
     * @param blastReport BlastReport Object
     * @throws ParserException if there was wrong with data, or unable to parse
     */
    public void parseFurtherFooter(BlastReport blastReport) throws ParserException {
        // Each statistic line must appear in this order; the type checks skip the lines that a
        // BLAST type does not print.
        if (blastType != BlastReport.BlastType.TBLASTX)
            mustMatch("^Gap Penalties: Existence: (\\d+), Extension: (\\d+)$", super.getLine());

        mustMatch("^Number of Hits to DB: ([\\d,]+)$", super.getLine());
        mustMatch("^Number of Sequences: (\\d+)$", super.getLine());
        mustMatch("^Number of extensions: (\\d+)$", super.getLine());
        mustMatch("^Number of successful extensions: (\\d+)$", super.getLine());
        mustMatch("^Number of sequences better than ([\\de.-]+): (\\d+)$", super.getLine());

        if (blastReport.getBlastType() != BlastReport.BlastType.TBLASTX) {
            mustMatch("^Number of HSP\\'s better than\\s+[\\d.]+ without gapping: (\\d+)$", super.getLine());
            mustMatch("^Number of HSP\\'s successfully gapped in prelim test: (\\d+)$", super.getLine());
            mustMatch("^Number of HSP\\'s that attempted gapping in prelim test: (\\d+)$", super.getLine());
            mustMatch("^Number of HSP\\'s gapped \\(non-prelim\\): (\\d+)$", super.getLine());
        }

        if ((blastReport.getBlastType() == BlastReport.BlastType.BLASTN) || (blastReport.getBlastType() == BlastReport.BlastType.BLASTP))
            mustMatch("^length of query:\\s*(\\d+)$", super.getLine());

        mustMatch("^length of database: ([\\d,]+)$", super.getLine());
        mustMatch("^effective HSP length: ([\\d]+)$", super.getLine());

        if ((blastReport.getBlastType() == BlastReport.BlastType.BLASTN) || (blastReport.getBlastType() == BlastReport.BlastType.BLASTP))
            mustMatch("^effective length of query: ([\\d,]+)$", super.getLine());

        mustMatch("^effective length of database: ([\\d,]+)$", super.getLine());

        if ((blastReport.getBlastType() == BlastReport.BlastType.BLASTN) || (blastReport.getBlastType() == BlastReport.BlastType.BLASTP))
            mustMatch("^effective search space: (\\d+)$", super.getLine());

        mustMatch("^effective search space used: (\\d+)$", super.getLine());

        if ((blastReport.getBlastType() == BlastReport.BlastType.BLASTX) || (blastReport.getBlastType() == BlastReport.BlastType.TBLASTX))
            mustMatch("^frameshift window, decay const: (\\d+),  ([\\d.]+)$", super.getLine());

        mustMatch("^T: (\\d+)$", super.getLine());
        mustMatch("^A: (\\d+)$", super.getLine());
        mustMatch("^X1: (\\d+) \\(\\s*([\\d.]+) bits\\)$", super.getLine());
        mustMatch("^X2: (\\d+) \\(\\s*([\\d.]+) bits\\)$", super.getLine());

        if ((blastReport.getBlastType() == BlastReport.BlastType.BLASTX) || (blastReport.getBlastType() == BlastReport.BlastType.BLASTP))
            mustMatch("^X3: (\\d+) \\(\\s*([\\d.]+) bits\\)$", super.getLine());

        mustMatch("^S1: (\\d+) \\(\\s*([\\d.]+) bits\\)$", super.getLine());

        // The S2 line is optional; if it is missing, the line just read is kept as the last line
        // and becomes the next report's header, and if present one more line is read for that
        // purpose.
        if ((super.getLine() != null) && match("^S2: (\\d+) \\(\\s*([\\d.]+) bits\\)$", super.getLastLine())) {
            super.getLine();
        }
    }

    /**
     * FileParser.debug prefixes its messages with this name.
     */
    public String toString() {
        return "BlastParser";
    }
}
