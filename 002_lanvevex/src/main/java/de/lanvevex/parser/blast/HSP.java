/*
 * Joins consecutive alignment blocks of one hit into a single query/subject pair. The first
 * SequenceFragment sets starts, ends and sequences. Each later fragment is appended only if it
 * continues both coordinate runs; otherwise a ParserException is thrown. Frame values are set
 * separately and only change the text built by hspToString.
 */
package de.lanvevex.parser.blast;

import de.lanvevex.parser.ParserException;

public class HSP {

    private int queryStart;
    private StringBuffer querySeqsb;
    private int queryEnd;
    private int subjectStart;
    private StringBuffer subjectSeqsb;
    private int subjectEnd;
    private int frame = 0;
    private int queryFrame = 0;
    private int subjectFrame = 0;

    /*
     * Primary Constructor
     */
    public HSP() {	
    }
    
    /**
     * Score, bits and expect are not kept, so this starts out just like the no-argument
     * constructor.
     */
    public HSP (String score, String bits, String expect) {
	
    }
    
    
    /*
     * Methoden
     */
    public void addSequenceFragment (SequenceFragment sequenceFragment) throws ParserException {
	// A null query buffer marks an HSP with no fragment yet, so add a fragment before calling
	// getQuerySeq or getSubjectSeq.
	if (querySeqsb == null) {
	    queryStart = sequenceFragment.getQueryStart();
	    querySeqsb = new StringBuffer(sequenceFragment.getQuerySeq());
	    queryEnd = sequenceFragment.getQueryEnd();
	    subjectStart = sequenceFragment.getSubjectStart();
	    subjectSeqsb = new StringBuffer(sequenceFragment.getSubjectSeq());
	    subjectEnd = sequenceFragment.getSubjectEnd();
	}
	else if ( ( (queryEnd - sequenceFragment.getQueryStart() == 1 ) || ( queryEnd - sequenceFragment.getQueryStart() == -1 ) )
		        &&
		   ( (subjectEnd - sequenceFragment.getSubjectStart() == 1) || (subjectEnd - sequenceFragment.getSubjectStart() == -1) ) ){
	    // This branch runs only when both new starts differ from the current ends by exactly one,
	    // in either direction. So a forward run (end 60, next start 61) and a reverse run (end 61,
	    // next start 60) both join. Starts stay from the first fragment, while ends move to the
	    // latest one.
	    querySeqsb = querySeqsb.append(sequenceFragment.getQuerySeq());
	    subjectSeqsb = subjectSeqsb.append(sequenceFragment.getSubjectSeq());
	    queryEnd = sequenceFragment.getQueryEnd();
	    subjectEnd = sequenceFragment.getSubjectEnd();
	}
	else {
	    // Any gap or overlap, such as query end 60 followed by start 70, stops here, and both end
	    // -> start pairs are put in the message.
	    throw new ParserException ("The counter of the End and of the Beginning of the Sequences is false!" + (new Integer(queryEnd)).toString() + " -> " + (new Integer(sequenceFragment.getQueryStart())).toString() + " , " + (new Integer(subjectEnd)).toString() + " -> " + (new Integer(sequenceFragment.getSubjectStart())).toString());
	}
    }

    public int getQueryStart() {
	return queryStart;
    }

    public int getQueryEnd() {
	return queryEnd;
    }

    public String getQuerySeq() {
	return querySeqsb.toString();
    }

    public int getSubjectStart() {
	return subjectStart;
    }

    public int getSubjectEnd() {
	return subjectEnd;
    }

    public String getSubjectSeq() {
	return subjectSeqsb.toString();
    }

    public int getFrame() {
	return frame;
    }
    
    public void setFrame(int frame) {
	this.frame = frame;
    }

    public void setQueryFrame(int queryFrame) {
	this.queryFrame = queryFrame;
    }
    
    public int getQueryFrame () {
	return queryFrame;
    }
    
    public void setSubjectFrame(int subjectFrame) {
	this.subjectFrame = subjectFrame;
    }
    
    public int getSubjectFrame () {
	return subjectFrame;
    }
    
    public String hspToString() {
    	
    	String framestr;
    	String sbAndframe = (
    			
    			"\nQueryStart: "+ String.valueOf(this.getQueryStart()) +  
    			"\nQueryEnd: "+ String.valueOf(this.getQueryEnd()) + 
    			"\nQuerySequence: "+ this.getQuerySeq() + 
    			"\nSubjectStart: "+ String.valueOf(this.getSubjectStart()) + 
    			"\nSubjectEnd: "+ String.valueOf(this.getSubjectEnd()) +
    			"\nSubjectSequence: "+ this.getSubjectSeq()
    			);
    	
        // A single frame takes priority. Query and subject frames are printed only when both are
        // non-zero; otherwise no frame line is added.
        if (this.getFrame() !=0 ) {
            framestr =  ("\nFrame: " + String.valueOf(this.getFrame()));
        }
        else if (this.getQueryFrame() !=0 && this.getSubjectFrame() != 0) {
            framestr = (
                        "\nQueryFrame: "+ String.valueOf(this.getQueryFrame()) + 
                        "\nSubjectFrame: "+ String.valueOf(this.getSubjectFrame())
            );   	
    	}
    	else {
            framestr = (
        	        ""
        	);
    	}
        return sbAndframe + framestr + "\n";
    }
    
    
}
