package de.obvania.math;

import junit.framework.TestCase;

public class KmeansTest extends TestCase {

	/* Two groups of three points, far apart */
	static double[][] twoGroups() {
		return new double[][]{{10, 10}, {11, 10}, {10, 11}, {60, 50}, {61, 50}, {60, 51}};
	}

	public void testSeparatesTwoGroups() throws Exception {
		Kmeans kmeans = new Kmeans(2, 100, 5, twoGroups(), 0d, Distances.getDistance(Distances.DIST.EUCLID_DISTANCE));
		kmeans.compute();
		int[] cluster = kmeans.getCluster();
		assertTrue(kmeans.finished());
		assertEquals(cluster[0], cluster[1]);
		assertEquals(cluster[0], cluster[2]);
		assertEquals(cluster[3], cluster[4]);
		assertEquals(cluster[3], cluster[5]);
		assertTrue(cluster[0] != cluster[3]);
	}

	/**
	 * Four corners in three clusters: every run has a silhouette of at most 0, and the best run
	 * must still be kept. (Picking three distinct start centres of four fails now and then, so
	 * that is retried.)
	 */
	public void testKeepsRunWithoutPositiveSilhouette() throws Exception {
		Kmeans kmeans = null;
		for (int tries = 0; kmeans == null || !kmeans.finished(); tries++) {
			kmeans = new Kmeans(3, 100, 2, new double[][]{{0, 0}, {0, 1}, {1, 0}, {1, 1}}, 0d, Distances.euclidDistance);
			try {
				kmeans.compute();
			} catch (Exception e) {
				assertTrue(e.getMessage(), tries < 30);
			}
		}
		assertNotNull(kmeans.getCluster());
	}

	/** A row with a missing value, clustered by Pearson distance, leaves every row as it was. */
	public void testKeepsInputRows() throws Exception {
		double[][] rows = {{1, Double.NaN, 3}, {1, 2, 3}, {2, 4, 7}, {3, 5, 9}, {1, 3, 2}, {3, 1, 2}, {6, 2, 1}, {5, 3, 1}, {9, 4, 2}};
		double[][] copy = new double[rows.length][];
		for (int i = 0; i < rows.length; i++) copy[i] = rows[i].clone();
		new Kmeans(2, 10, 1, rows, 0.5d, Distances.pearsonDistance).compute();
		assertTrue(java.util.Arrays.deepEquals(copy, rows));
	}

	/**
	 * Shows the clustering of the two groups in a Render window and waits until it is closed.
	 */
	public static void main(String[] args) throws Exception {
		Kmeans kmeans = new Kmeans(2, 100, 5, twoGroups(), 0d, Distances.euclidDistance);
		kmeans.compute();
		Render render = new Render("Kmeans", twoGroups(), kmeans.getClusterCenters(), kmeans.getCluster());
		RenderWaiter waiter = new RenderWaiter(new KmeansTest(), render);
		waiter.start();
		waiter.join();
	}
}
