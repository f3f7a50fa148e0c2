/*
 * Holds the statistics settings chosen for a run: the summary test, the multiple-testing
 * correction, an over-representation cutoff and an ignore-p-values flag. The first three can also
 * be turned into a methods paragraph. Each field starts with a default: no correction, the
 * Fisher-based ORA test, cutoff 1.0 and p-values not ignored. The no-argument constructor
 * therefore gives a complete configuration. StatsPanelConfDialog fills its controls from the
 * getters and writes the user's choices back through the setters.
 */
package de.obvania.view.gui;

public class StatsConf {

	/**
	 * Correction choices; getText returns the readable label given to each constant's constructor,
	 * not the constant name.
	 */
	public enum MULTIPLE_TESTING_CORRECTION 
	{
		NONE("none"), BENJAMINI_HOCHBERG("Benjamini Hochberg"), BENJAMINI_YEKUTILIE(
				"Bejamini Yekutilie"),BONFERRONI("Bonferroni");
		private String text;

		private MULTIPLE_TESTING_CORRECTION(String text) {
			this.text = text;
		}
		public String getText() {
			return text;
		}
	}

	;

	/**
	 * Summary tests. The three ORA constants are described in getMaterialsAndMethods together with
	 * oraCutOff, while WILCOXON and AVERAGE are described without it.
	 */
	public enum SUMMARY_METHOD 
	{
		ORA_FISHER("ORA Fisher"), WILCOXON("Wilcoxon"),ORA_CHI_SQUARE(
				"ORA Chi Square"),ORA_HYPERG_LIKE(
						"ORA HyperG like"), AVERAGE("Average");
		private String text;

		private SUMMARY_METHOD(String text) {
			this.text = text;
		}
		public String getText() {
			return text;
		}
	}

	private MULTIPLE_TESTING_CORRECTION multiTestingCorrection = MULTIPLE_TESTING_CORRECTION.NONE;

	private SUMMARY_METHOD summaryMethod = SUMMARY_METHOD.ORA_FISHER;

	/**
	 * Only read and written through its accessors here; getMaterialsAndMethods does not mention
	 * it.
	 */
	private boolean ignorePValues=false;
	
	/**
	 * Threshold a datapoint must exceed to be counted by the ORA tests; because it is a float
	 * joined into a String, the default appears as "1.0" in the methods text.
	 */
	private float oraCutOff = 1f;
	
	public StatsConf(){
		
	}
	
	/**
	 * Stores the four values as given, without checking them, so a null enum here is kept until
	 * getMaterialsAndMethods reads it.
	 */
	public StatsConf(MULTIPLE_TESTING_CORRECTION multiTestingCorrection,
			SUMMARY_METHOD summaryMethod, boolean ignorePValues, float oraCutOff) {
		super();
		this.multiTestingCorrection = multiTestingCorrection;
		this.summaryMethod = summaryMethod;
		this.ignorePValues = ignorePValues;
		this.oraCutOff = oraCutOff;
	}

	public MULTIPLE_TESTING_CORRECTION getMultiTestingCorrection() {
		return multiTestingCorrection;
	}

	public void setMultiTestingCorrection(
			MULTIPLE_TESTING_CORRECTION multiTestingCorrection) {
		this.multiTestingCorrection = multiTestingCorrection;
	}

	public SUMMARY_METHOD getSummaryMethod() {
		return summaryMethod;
	}

	public void setSummaryMethod(SUMMARY_METHOD summaryMethod) {
		this.summaryMethod = summaryMethod;
	}

	public boolean isIgnorePValues() {
		return ignorePValues;
	}

	public void setIgnorePValues(boolean ignorePValues) {
		this.ignorePValues = ignorePValues;
	}
	public float getOraCutOff() {
		return oraCutOff;
	}

	public void setOraCutOff(float oraCutOff) {
		this.oraCutOff = oraCutOff;
	}
	/**
	 * Builds the methods text from the summary method, then adds the correction sentence after
	 * it. A null summary method or correction makes its switch throw NullPointerException.
	 */
	public String getMaterialsAndMethods(){
		String materialsAndMethods = "";
		// Each summary method adds exactly one sentence, and the three ORA cases embed the cutoff:
		// with ORA_FISHER and a cutoff of 2.5 the text reads "...exceeded the value of 2.5 were
		// tested...".
		switch(getSummaryMethod()){
		case ORA_FISHER:
			materialsAndMethods += "Datapoints in each Bin which exceeded the value of "+getOraCutOff()+" were tested for over or under representation using Fisher's exact test.";
			break;
		case WILCOXON:
			materialsAndMethods += "The data was then subjected to a Bin-wise Wilcoxon test.";
			break;
		case ORA_HYPERG_LIKE:
			materialsAndMethods += "Datapoints in each Bin which exceeded the value of "+getOraCutOff()+" were tested for over or under representation using two Hypergeometric tests.";
			break;
		case AVERAGE:
		materialsAndMethods += "Datapoints in each Bin were averaged.";
		break;
		case ORA_CHI_SQUARE:
			materialsAndMethods += "Datapoints in each Bin which exceeded the value of "+getOraCutOff()+" were tested for over or under representation using a Chi square test with Yates coninuity correction.";
			break;
		}
		// NONE has no case, so with no correction the text ends after the summary sentence; every
		// other correction appends one sentence whose leading space separates it from the first.
		switch(getMultiTestingCorrection()){
		case BENJAMINI_HOCHBERG:
			materialsAndMethods += " Furthermore resulting p-values were adjusted according to Benjamini and Hochberg.";
			break;
		case BENJAMINI_YEKUTILIE:
			materialsAndMethods += " Furthermore resulting p-values were adjusted according to Benjamini and Yekutieli.";
			break;
		case BONFERRONI:
			materialsAndMethods += " Furthermore resulting p-values were adjusted according to Bonferroni.";
			break;
			}
	return materialsAndMethods;
	}
	
}
