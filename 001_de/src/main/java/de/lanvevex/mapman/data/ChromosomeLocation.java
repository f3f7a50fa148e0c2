/*
 * Stores where a bin item lies: a chromosome name with start and end positions, all set only by
 * the constructor. The text mapping loader fills it from its CHROMOSOME, START and END columns.
 */
package de.lanvevex.mapman.data;

import java.io.Serializable;

/*****************************************************************
 * ChromosomeLocation.java
 *
 * DESCRIPTION:
 * The position of a bin item on a chromosome.
 *
 *****************************************************************/
public class ChromosomeLocation implements Serializable{
	private String chromosome;

	private int start;

	private int end;

	/**
	 * Values are kept as passed: the text mapping gives the trimmed chromosome name and the START
	 * and END cells parsed as integers.
	 */
	public ChromosomeLocation(String chromosome, int start, int end){
		this.chromosome = chromosome;
		this.start = start;
		this.end = end;
	}

	public String getChromosome(){
		return this.chromosome;
	}

	public int getStart(){
		return this.start;
	}

	public int getEnd(){
		return this.end;
	}
}
