/*
 * Checks that Clustering puts items of the same shape into one cluster under both Euclidean and
 * Pearson distance, leaves out an item with too few values, and gives no result once aborted. Each
 * test builds its items through TestData, runs compute and then reads getClusters. assertGrouped
 * takes an item's group from its identifier with the digits removed, so "up0" and "up3" share the
 * group "up".
 */
package de.lanvevex.mapman.gui.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.lanvevex.mapman.data.MappedDataPointSet;
import de.obvania.math.Distances;
import de.obvania.math.Distances.DIST;

import java.util.HashSet;

import org.junit.Test;

public class ClusteringTest {

	/**
	 * @return the number of items in the clusters, after checking that each group fills exactly
	 *         one cluster
	 */
	static int assertGrouped(MappedDataPointSet[][] clusters, int groups) {
		// Holds the groups of earlier clusters; add returns false for a group seen before, so a
		// group split over two clusters fails the assertTrue.
		HashSet<String> seen = new HashSet<String>();
		int items = 0;
		for (MappedDataPointSet[] cluster : clusters) {
			// Empty clusters are skipped: they add neither a group nor items.
			if (cluster.length > 0) {
				String group = TestData.group(cluster[0]);
				assertTrue("group in two clusters: " + group, seen.add(group));
				for (MappedDataPointSet set : cluster) {
					assertEquals(group, TestData.group(set));
				}
				items += cluster.length;
			}
		}
		assertEquals(groups, seen.size());
		return items;
	}

	@Test
	public void testItemsMovingTogetherShareACluster() throws Exception {
		for (DIST dist : new DIST[] { DIST.EUCLID_DISTANCE, DIST.PEARSON_DISTANCE }) {
			Clustering clustering = new Clustering(TestData.shapes(4).getMappedDataPointSets(), 3,
					Distances.getDistance(dist));
			clustering.compute();
			assertEquals(3, clustering.getClusters().length);
			// shapes(4) makes four items of each of three shapes, so all 12 must be placed, one
			// shape to a cluster.
			assertEquals(12, assertGrouped(clustering.getClusters(), 3));
		}
	}

	/**
	 * An item missing one of three values is clustered by the other two; one missing two is left
	 * out.
	 */
	@Test
	public void testMissingValues() throws Exception {
		float nan = Float.NaN;
		for (DIST dist : new DIST[] { DIST.EUCLID_DISTANCE, DIST.PEARSON_DISTANCE }) {
			Clustering clustering = new Clustering(TestData.provider(
					new String[] { "up0", "up1", "up2", "down0", "down1", "down2", "up3", "down3", "x" },
					new float[][] { { 1, 2, 3 }, { 1.1f, 2.1f, 3.3f }, { 0.9f, 2, 3 }, { 3, 2, 1 }, { 3.1f, 2, 0.9f },
							{ 3, 2.1f, 1.1f }, { 1, nan, 3 }, { 3.2f, 2, nan }, { nan, nan, 2 } })
					.getMappedDataPointSets(), 2, Distances.getDistance(dist));
			clustering.compute();
			// "up3" and "down3" each lack one value and still count, giving 8 of 9 items; placing
			// "x" would add a third group and fail the count of 2.
			assertEquals(dist.toString(), 8, assertGrouped(clustering.getClusters(), 2));
		}
	}

	@Test(expected = Exception.class)
	public void testAbortedClusteringHasNoResult() throws Exception {
		Clustering clustering = new Clustering(TestData.shapes(4).getMappedDataPointSets(), 3,
				Distances.getDistance(DIST.EUCLID_DISTANCE));
		clustering.abort();
		// The exception from compute is swallowed here, so the expected exception must come from
		// getClusters for the test to pass.
		try {
			clustering.compute();
		} catch (Exception ex) {
			// reported again by getClusters
		}
		clustering.getClusters();
	}
}
