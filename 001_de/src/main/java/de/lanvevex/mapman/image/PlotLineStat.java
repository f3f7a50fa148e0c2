/*
 * Computes the three statistic lines once, in the constructor, into new arrays; later changes to
 * the input lines do not reach them. Lines may differ in length: the results are as long as the
 * longest line, and a line shorter than a position adds nothing there.
 */
package de.lanvevex.mapman.image;

/**
 * Per position mean and mean plus and minus the standard deviation (n - 1) of a set of lines,
 * leaving out missing values; a position with fewer than two values has no deviation (NaN).
 */
public class PlotLineStat {
    private final ExtraPlotLine meanLine;
    private final ExtraPlotLine stdDevPos;
    private final ExtraPlotLine stdDevNeg;

    public PlotLineStat(PlotLine[] plotLines) {
        // With no lines, length stays 0 and all three results are empty.
        int length = 0;
        for (PlotLine line : plotLines) {
            length = Math.max(length, line.getLength());
        }
        float[] mean = new float[length];
        float[] pos = new float[length];
        float[] neg = new float[length];
        for (int i = 0; i < length; i++) {
            double sum = 0;
            int n = 0;
            for (PlotLine line : plotLines) {
                if (i < line.getLength() && !Float.isNaN(line.getValue(i))) {
                    sum += line.getValue(i);
                    n++;
                }
            }
            // No value at a position makes the mean NaN, and with it both deviation lines.
            double m = n == 0 ? Double.NaN : sum / n;
            double squares = 0;
            for (PlotLine line : plotLines) {
                if (i < line.getLength() && !Float.isNaN(line.getValue(i))) {
                    // A second pass sums squares around the mean. With 1, 2 and 6: mean 3, squares
                    // 4 + 1 + 9 = 14, deviation sqrt(14 / 2), about 2.65.
                    squares += (line.getValue(i) - m) * (line.getValue(i) - m);
                }
            }
            double sd = n < 2 ? Double.NaN : Math.sqrt(squares / (n - 1));
            mean[i] = (float) m;
            pos[i] = (float) (m + sd);
            neg[i] = (float) (m - sd);
        }
        meanLine = new ExtraPlotLine(mean);
        stdDevPos = new ExtraPlotLine(pos);
        stdDevNeg = new ExtraPlotLine(neg);
    }

    public PlotLine getMeanLine() {
        return meanLine;
    }

    public PlotLine getStdDevPos() {
        return stdDevPos;
    }

    public PlotLine getStdDevNeg() {
        return stdDevNeg;
    }
}
