package de.obvania.view.gui;

import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;

/**
 * Holds one analysis result for display: column names, the result table, the statistics
 * configuration and the threshold setting.
 */
public class DataPacket {

    // the names of the columns
    private String[] names;

    // the result lines of the analysis
    private WilcoxonRankSumResult[][] dtable;

    // the statistics configuration used for the analysis
    private StatsConf statsConf;

    // the threshold for pvalue or qvalue
    private double pvalThres;

    // if this is a pvalue-analysis or a fdr-analysis
    private boolean isPVal;

    public StatsConf getStatsConf() {
        return statsConf;
    }

    /**
     * Arrays and the configuration are kept as passed, not copied, so later changes by the caller
     * show up here.
     */
    public DataPacket(String[] names, WilcoxonRankSumResult[][] dtable, StatsConf statsConf, double pvalThres, boolean isPVal) {
        this.names = names;
        this.dtable = dtable;
        this.statsConf = statsConf;
        this.pvalThres = pvalThres;
        this.isPVal = isPVal;
    }

    public String[] getNames() {
        return names;
    }

    public WilcoxonRankSumResult[][] getDtable() {
        return dtable;
    }

    public double getPvalThres() {
        return pvalThres;
    }

    public boolean isPVal() {
        return isPVal;
    }
}
