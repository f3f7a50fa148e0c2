package de.lanvevex.parser.blast;

/**
 * One aligned block of query and subject text with its start and end positions. There are no
 * setters, so it is fixed once built. HSP joins fragments whose starts lie one position from the
 * previous end.
 */
public class SequenceFragment {

    private int queryStart;
    private String querySeq;
    private int queryEnd;
    private int subjectStart;
    private String subjectSeq;
    private int subjectEnd;

    /**
     * Primary Constructor of the SequenceFragment.
     * 
     * @param queryStart int
     * @param querySeq String
     * @param queryEnd int
     * @param subjectStart int
     * @param subjectSeq String
     * @param subjectEnd int
     */

    public SequenceFragment(
						int queryStart,
						String querySeq,
						int queryEnd,
						int subjectStart,
						String subjectSeq,
						int subjectEnd ) {
	
	this.queryStart = queryStart;
	this.querySeq = querySeq;
	this.queryEnd = queryEnd;
	this.subjectStart = subjectStart;
	this.subjectSeq = subjectSeq;
	this.subjectEnd = subjectEnd;
    }

    public int getQueryStart() {
	return queryStart;
    }

    public String getQuerySeq() {
	return querySeq;
    }

    public int getQueryEnd() {
	return queryEnd;
    }

    public int getSubjectStart() {
	return subjectStart;
    }

    public String getSubjectSeq() {
	return subjectSeq;
    }

    public int getSubjectEnd() {
	return subjectEnd;
    }

}
