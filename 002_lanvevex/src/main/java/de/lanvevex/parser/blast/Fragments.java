/*
 * Collects query and subject alignment text piece by piece, joining each new string onto a running
 * buffer, and keeps start and end coordinates as strings. The compare methods test whether one
 * piece's end is directly followed by the next piece's start.
 */
package de.lanvevex.parser.blast;

import java.util.Vector;

public class Fragments extends Vector {

	private StringBuffer querysb;
	private StringBuffer queryGes;
	private String queryStart;
	private String queryEnd = null;
	private StringBuffer subjectsb;
	private StringBuffer subjectGes;
	private String subjectStart;
	private String subjectEnd;

	/**
	 * The first call makes the new buffer the running total, and later calls append to that total,
	 * so "AC" then "GT" gives "ACGT".
	 */
	public void setQuery (String query) {
		this.querysb = new StringBuffer(query);
		if (queryGes != null) {
			this.queryGes = queryGes.append(querysb);
		}
		else {
			this.queryGes = querysb;
		}	
	}
	
	public void setSubject (String subject) {
		this.subjectsb = new StringBuffer(subject);
		if (subjectGes != null) {
			this.subjectGes = subjectGes.append(subjectsb);
		}
		else {
			this.subjectGes = subjectsb;
		}	
	}
	
	/**
	 * A null start is ignored so the earlier value stays; the end setters accept null.
	 */
	public void setQueryStart (String queryStart) {
		if (queryStart != null) {
			this.queryStart = queryStart;
		}
	}
	
	public void setQueryEnd (String queryEnd) {
		this.queryEnd = queryEnd;
	}
	
	public void setSubjectStart (String subjectStart) {
		if (subjectStart != null) {
			this.subjectStart = subjectStart;
		}
	}
	
	public void setSubjectEnd (String subjectEnd) {
		this.subjectEnd = subjectEnd;
	}
	
	public String getQueryEnd () {
		return queryEnd;
	}
	
	public String getSubjectEnd () {
		return subjectEnd;
	}
	
	/**
	 * Both strings are parsed as decimal ints, and non-numbers throw NumberFormatException. The
	 * result is true only when start equals end plus one: "60" and "61" give true, but "61" then
	 * "60" give false.
	 */
	public boolean compareQueryEndStart (String queryEndComp, String queryStartComp) {
		int queryend = (new Integer(queryEndComp)).intValue();
		int querystart = (new Integer(queryStartComp)).intValue();
		
		queryend ++;
		
		if (queryend == querystart) {
			return true;
		}
		return false;	
	}
	
	public boolean compareSubjectEndStart (String subjectEndComp, String subjectStartComp) {
		int subjectend = (new Integer(subjectEndComp)).intValue();
		int subjectstart = (new Integer(subjectStartComp)).intValue();
		
		subjectend = subjectend + 1;
		
		if (subjectend == subjectstart) {
			return true;
		}	
		return false;
	}
	
}
