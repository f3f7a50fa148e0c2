/*
 * Clusters the rows of inputData into clusterNum groups by repeated k-means runs. compute picks
 * distinct random rows without NaN as centers, then alternates reassignClusters (nearest center
 * under distance) and reassignClusterCenters (per-coordinate mean, skipping NaN) until the
 * assignment stops changing or maxIterations is reached. With maxSuperIterations above 1, each run
 * is scored by Distances.getSilhouette and the best assignment is kept in finalCluster; otherwise
 * the last run's assignment is kept. abort sets a flag that checkAbort reads after every
 * iteration, while getState and finished report progress.
 */
package de.obvania.math;

public class Kmeans implements Computation {

	/* Debug Mode */
	private static final boolean DEBUG = false;
	
	/* Silhouette */
	private double maxSil=-Double.MAX_VALUE;
	
	/* Configuration */
	private final int clusterNum;
	/**
	 * Upper bound on reassignment passes in a single run; the loop always performs at least one.
	 */
	private final int maxIterations;
	/**
	 * Number of independent runs from fresh random centers.
	 */
	private final int maxSuperIterations;
	private double[][] inputData;
	/**
	 * Fraction of NaN entries in a row above which the row is left out of clustering; with 0, any
	 * NaN excludes it.
	 */
	private double tolerance;
	private final Distance distance;
	private int iterationsCount=0;
	private int superIterationsCount=0;
	
	/* Run variables */
	private double[][] clusterCenters;
	/**
	 * Assignment from the previous iteration, compared with cluster to detect convergence.
	 */
	private int[] clusterBuffer;
	private int[] cluster;
	/**
	 * Result returned by getCluster; it stays null until a run has completed.
	 */
	private int[] finalCluster;

	/* State */
	private String state = "";
	/**
	 * Set by abort and read in checkAbort after each iteration.
	 */
	private boolean abort=false;
	private boolean finished=false;
	
	/** Ctor */
	public Kmeans(int clusterNum, int maxIterations, int maxSuperIterations, double[][] inputData, double tolerance, Distance distance) {
		this.clusterNum = clusterNum;
		this.maxIterations = maxIterations;
		this.maxSuperIterations = maxSuperIterations;
		this.inputData = inputData;
		this.tolerance = tolerance;
		this.distance = distance;
	}
	
	public Kmeans(int clusterNum, int maxIterations, int maxSuperIterations, double[][] inputData, double tolerance) {
		this.clusterNum = clusterNum;
		this.maxIterations = maxIterations;
		this.maxSuperIterations = maxSuperIterations;
		this.inputData = inputData;
		this.tolerance = tolerance;
		this.distance = Distances.getDistance(Distances.DIST.PEARSONSQUARED_DISTANCE);
	}
	
	public Kmeans(int clusterNum, int maxIterations, int maxSuperIterations, double[][] inputData) {
		this.clusterNum = clusterNum;
		this.maxIterations = maxIterations;
		this.maxSuperIterations = maxSuperIterations;
		this.inputData = inputData;
		this.tolerance = 0.0d;
		this.distance = Distances.getDistance(Distances.DIST.PEARSONSQUARED_DISTANCE);
	}

	public void log(String msg) {
		if (DEBUG) System.out.println(msg);
	}
	
	public void compute() throws Exception {
		state = "KMeans: started";
		clusterCenters = new double[clusterNum][];
		
		if (clusterNum > inputData.length)
			throw new Exception("More cluster centers than data points");
		
		superIterationsCount = 0;
		while (superIterationsCount < maxSuperIterations) {
			
			/* Init cluster */
			for (int j = 0; j < clusterNum; j++) {
				int tries = 0;
				do {
					tries++;
					// Math.round of random*(n-1) yields indices 0 to n-1; for n = 3 the first and
					// last rows are drawn half as often as the middle one. Cloning keeps the later
					// center updates out of the input rows.
					clusterCenters[j] = inputData[(int)Math.round(Math.random()*(inputData.length - 1))].clone();
					// Retries while the draw has a NaN or equals an earlier center, and gives up
					// after inputData.length draws for this center.
					if (tries >= inputData.length)
						throw new Exception("Can't init all cluster centers; Possibly not enough full data sets");
				} while ((hasNaN(clusterCenters[j])) || (!unique(j)));
			}

			// Fresh arrays each run, so the first convergence check compares against an all-zero
			// assignment.
			clusterBuffer = new int[inputData.length];
			cluster = new int[inputData.length];

			iterationsCount = 0;
			
			/* Cycle until stable */
			do {
				state = "KMeans: run " + superIterationsCount + " iteration:" + iterationsCount;
				System.arraycopy(cluster,0,clusterBuffer,0,cluster.length);
				reassignClusters();
				reassignClusterCenters();
				iterationsCount++;
				// abort ?
				checkAbort();
			} while ((!ident(cluster,clusterBuffer)) && (iterationsCount < maxIterations));
			
			double sil;
			
			/* Compute overall silhouette measure */		
			if (maxSuperIterations > 1) {
				state = "KMeans: calculating silhouette\nrun " + superIterationsCount + " iteration:" + iterationsCount;
				sil = Distances.getSilhouette(inputData,cluster,clusterNum);
				log("\nsil: " +sil);
				// Double.MIN_VALUE is the smallest positive double, so a NaN score ranks above any
				// negative silhouette.
				if (Double.isNaN(sil)) sil = Double.MIN_VALUE;
				// With >=, a later run that ties the best score replaces the earlier one; maxSil
				// is not reset, so a second compute call also competes with earlier runs.
				if (sil >= maxSil) {
					maxSil = sil;
					finalCluster = cluster.clone();
				}
			}
			else {
				finalCluster = cluster.clone();
			}
			superIterationsCount++;
        }
		/* Finished */
		finished = true;
	}
	
	private void checkAbort() throws Exception {
		if (abort) {
			// The exception leaves compute before finished is set, so finished stays false.
			cluster = null;
			throw new Exception("Kmeans clustering aborted!");
		}
	}
	
	public void abort(){
		abort = true;
	}

	public boolean hasNaN(double[] input) {
		for (int i = 0; i < input.length; i++)
		    if (Double.isNaN(input[i])) return true;
		return false;
	}
	
	/**
	 * Stops at the first point where the missing fraction exceeds tolerance: with length 10 and
	 * tolerance 0.2, the third NaN gives 0.3 and returns true. An empty row returns false.
	 */
	public boolean tooManyNaN(double[] input) {
		double all = input.length;
		double missing = 0d;
		for (int i = 0; i < input.length; i++) {
		    if (Double.isNaN(input[i])) missing++;
		    if (missing/all > tolerance) return true;
		}
		return false;
	}
	
	private boolean unique(int clusterno) {
		for (int j = 0; j < clusterno; j++)
		if (Distances.getIdentity(clusterCenters[j],clusterCenters[clusterno])) return false;
		return true;
	}
	
	private void reassignClusters() {
		for (int i = 0; i < inputData.length; i++) {
			if (tooManyNaN(inputData[i])) {
				// An index outside 0 to clusterNum-1, so reassignClusterCenters never counts this
				// row.
				cluster[i] = clusterNum + 1; //Unused Cluster
			}
			else {
				// If every distance is NaN, no comparison succeeds and the row keeps its previous
				// assignment.
				double dist = Double.MAX_VALUE; 
				for (int j = 0; j < clusterNum; j++) {
					double merkd = distance.compute(clusterCenters[j],inputData[i]);
					if (merkd  < dist) {
						cluster[i] = j;
						dist = merkd;
					}
				}
			}
		}
	}

	private void resetClusterCenters() {
		for (int i = 0; i < clusterNum; i++)
		 for (int j = 0; j < clusterCenters[i].length; j++ )
		   clusterCenters[i][j] = 0.0d;
	}
	
	private void reassignClusterCenters() {
		resetClusterCenters();
		for (int i = 0; i < clusterNum; i++) {
			int hilf;
			// One count per coordinate, because each coordinate averages only its non-NaN values.
			int[] cnt = new int[clusterCenters[i].length];
			for (int k = 0; k < clusterCenters[i].length; k++)
				cnt[k] = 0;
			for (int k = 0; k < inputData.length; k++) {
				if (cluster[k] == i) {
					for (hilf = 0; hilf < clusterCenters[i].length; hilf++) {
						if (!Double.isNaN(inputData[k][hilf])) {
							clusterCenters[i][hilf] += inputData[k][hilf];
							cnt[hilf]++;
						}
					}
				}
			}
			for (hilf = 0; hilf < clusterCenters[i].length; hilf++) {
				log("Moving cluster" + i + "from" + clusterCenters[i][hilf]);
				// A coordinate with no contributing values, as in an empty cluster, becomes 0/0 =
				// NaN.
				clusterCenters[i][hilf] = clusterCenters[i][hilf]/(double)cnt[hilf];
				log("Moving cluster" + i + "to" + clusterCenters[i][hilf]);
				log("");
			}
		}
	}
		
	private boolean ident(int[] x,int[] y) {
		for (int i = 0; i < x.length; i++)
		if (x[i] != y[i]) return false;
		return true;
	}
		
	public int[] getCluster() {
		return finalCluster;
	}

	/**
	 * Returns the internal array with the centers of the last run, which need not match
	 * finalCluster.
	 */
	public double[][] getClusterCenters() {
		return clusterCenters;
	}

	public String getState() {
		return state;
	}

	public boolean finished() {
		return finished;
	}
}
