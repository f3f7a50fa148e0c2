package de.lanvevex.mapman.gui.stat;

import de.lanvevex.mapman.data.MappedDataPointSet;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.obvania.math.Computation;
import de.obvania.math.Distance;
import de.obvania.math.Kmeans;

import java.util.Vector;

/**
 * k-means clustering of mapped data point sets: each set is the vector of its values across the
 * data sets, NaN where a value is missing. Sets missing more than half of their values are left
 * out. A {@link de.lanvevex.swing.monitor.Monitor} runs it; {@link #getClusters()} gives the
 * result.
 */
public class Clustering implements Computation {

	/** most reassignments of one k-means run */
	private static final int MAX_ITERATIONS = 100;

	/**
	 * k-means runs from random starts; the run whose members lie closest to their cluster centres
	 * is kept
	 */
	private static final int RUNS = 10;

	/** largest fraction of missing values a set may have and still be clustered */
	private static final double TOLERANCE = 0.5;

	private final Vector<MappedDataPointSet> mappedDataPointSets;

	private final int noCluster;

	private final Distance distance;

	private Kmeans kmeans;

	private int run = 0;

	private volatile boolean abort = false;

	private volatile boolean finished = false;

	private Exception failure;

	private MappedDataPointSet[][] clusters;

	/**
	 * @param mappedDataPointSets sets to cluster, all with the same number of values
	 * @param noCluster number of clusters
	 * @param distance distance between two sets' values
	 */
	public Clustering(Vector<MappedDataPointSet> mappedDataPointSets, int noCluster, Distance distance) {
		this.mappedDataPointSets = mappedDataPointSets;
		this.noCluster = noCluster;
		this.distance = distance;
	}

	public void compute() throws Exception {
		try {
			Vector<MappedDataPointSet> sets = new Vector<MappedDataPointSet>();
			Vector<double[]> rows = new Vector<double[]>();
			for (MappedDataPointSet mappedDataPointSet : mappedDataPointSets) {
				SourceDataPoint[] sourceDataPoints = mappedDataPointSet.getSourceDataPoints();
				double[] row = new double[sourceDataPoints.length];
				int missing = 0;
				for (int i = 0; i < row.length; i++) {
					row[i] = sourceDataPoints[i].getValue();
					if (Double.isNaN(row[i])) {
						missing++;
					}
				}
				if (missing <= TOLERANCE * row.length) {
					sets.add(mappedDataPointSet);
					rows.add(row);
				}
			}
			double[][] data = rows.toArray(new double[rows.size()][]);
			int[] labels = null;
			double leastSpread = Double.MAX_VALUE;
			for (run = 0; run < RUNS; run++) {
				synchronized (this) {
					if (abort) {
						throw new Exception("Clustering aborted!");
					}
					kmeans = new Kmeans(noCluster, MAX_ITERATIONS, 1, data, TOLERANCE, distance);
				}
				try {
					kmeans.compute();
				} catch (Exception ex) {
					// a run whose random start finds too few distinct full rows; the others may not
					if (run == RUNS - 1 && labels == null) throw ex;
					continue;
				}
				int[] runLabels = kmeans.getCluster();
				double[][] centers = kmeans.getClusterCenters();
				double spread = 0;
				for (int i = 0; i < runLabels.length; i++) {
					if (runLabels[i] < noCluster) {
						double d = distance.compute(centers[runLabels[i]], data[i]);
						spread += Double.isNaN(d) ? 0 : d;
					}
				}
				if (labels == null || spread < leastSpread) {
					labels = runLabels;
					leastSpread = spread;
				}
			}
			Vector<Vector<MappedDataPointSet>> members = new Vector<Vector<MappedDataPointSet>>();
			for (int i = 0; i < noCluster; i++) {
				members.add(new Vector<MappedDataPointSet>());
			}
			for (int i = 0; i < labels.length; i++) {
				if (labels[i] < noCluster) {
					members.elementAt(labels[i]).add(sets.elementAt(i));
				}
			}
			MappedDataPointSet[][] result = new MappedDataPointSet[noCluster][];
			for (int i = 0; i < noCluster; i++) {
				result[i] = members.elementAt(i).toArray(new MappedDataPointSet[0]);
			}
			clusters = result;
		} catch (Exception ex) {
			failure = ex;
			throw ex;
		} finally {
			finished = true;
		}
	}

	/**
	 * @return the member sets of each cluster, indexed by cluster number; a cluster may be empty
	 * @throws Exception if the clustering failed, was aborted or has not run
	 */
	public MappedDataPointSet[][] getClusters() throws Exception {
		if (failure != null) {
			throw failure;
		}
		if (clusters == null) {
			throw new Exception("Clustering did not finish");
		}
		return clusters;
	}

	public synchronized void abort() {
		abort = true;
		if (kmeans != null) {
			kmeans.abort();
		}
	}

	public String getState() {
		Kmeans current = kmeans;
		return current == null ? "preparing clustering" : "run " + (run + 1) + " of " + RUNS + ": "
				+ current.getState();
	}

	public boolean finished() {
		return finished;
	}
}
