package de.lanvevex.mapman.data.stat;

import de.lanvevex.mapman.data.Bin;

/*****************************************************************
 * WilcoxonRankSumResult.java
 *
 * DESCRIPTION:
 * The result of one test on one bin: p-value, direction and the
 * number of values in the bin. For Average the p-value slot
 * holds the bin's mean.
 *
 *****************************************************************/
public class WilcoxonRankSumResult{
	private Bin bin;

	private Double pValue;

	private int direction;

	private Integer elementCount;

	/**
	 * @param bin			the tested bin
	 * @param pValue		the p-value (NaN when the test does not apply)
	 * @param direction		1 when the bin lies above the rest, -1 below, 0 neither
	 * @param elementCount	the number of values in the bin
	 */
	public WilcoxonRankSumResult(Bin bin, double pValue, int direction, int elementCount){
		this.bin = bin;
		this.pValue = pValue;
		this.direction = direction;
		this.elementCount = elementCount;
	}

	public Bin getBin(){
		return this.bin;
	}

	public Double getPValue(){
		return this.pValue;
	}

	/**
	 * Replaces the p-value, e.g. by a corrected one.
	 */
	public void setPValue(double pValue){
		this.pValue = pValue;
	}

	public int getDirection(){
		return this.direction;
	}

	public Integer getElementCount(){
		return this.elementCount;
	}

	public String toString(){
		return this.bin.getBinCode() + " " + this.pValue + " " + this.direction + " " + this.elementCount;
	}
}
