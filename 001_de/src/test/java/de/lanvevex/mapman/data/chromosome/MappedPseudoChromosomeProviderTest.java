/*
 * Checks how a pseudo-chromosome provider groups its elements into windows for a given scale and
 * bucket size. Each window's mean is taken only over values that are not NaN, while its count
 * includes the NaN values. The provider is iterated like a list only after windowMap has built its
 * windows.
 */
package de.lanvevex.mapman.data.chromosome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MappedPseudoChromosomeProviderTest {

	/**
	 * Each element yielded after windowMap is a window, so the cast holds only for calls made
	 * after windowMap.
	 */
	private static List<MappedPseudoChromosomeWindow> windows(MappedPseudoChromosomeProvider provider) {
		List<MappedPseudoChromosomeWindow> list = new ArrayList<MappedPseudoChromosomeWindow>();
		for (MappedPseudoChromosomeElement element : provider) {
			list.add((MappedPseudoChromosomeWindow) element);
		}
		return list;
	}

	@Test
	public void bucketsFollowScaleAndBucketSize() {
		MappedPseudoChromosomeProvider provider = new MappedPseudoChromosomeProvider("chr1", 1, 0, 1000);
		// added out of order: windows come in order of position
		provider.add(new MappedPseudoChromosomeElement("c", null, 650, 3));
		provider.add(new MappedPseudoChromosomeElement("a", null, 100, 1));
		provider.add(new MappedPseudoChromosomeElement("b", null, 199, 2));
		// scale 10: rows 65, 10, 19; buckets of 10 rows start at 60, 10, 10
		provider.windowMap(10, 10);
		List<MappedPseudoChromosomeWindow> w = windows(provider);
		assertEquals(2, w.size());
		assertEquals(10, w.get(0).getPosition());
		assertEquals(2, w.get(0).getValueCount());
		// Window 10 holds a and b, so the mean is (1 + 2) / 2 = 1.5.
		assertEquals(1.5f, w.get(0).getValue(), 0f);
		assertEquals(60, w.get(1).getPosition());
		assertEquals(3f, w.get(1).getValue(), 0f);
		// zoomed in (scale 5): rows 20 and 39 no longer share a bucket of 10
		provider.windowMap(5, 10);
		w = windows(provider);
		assertEquals(3, w.size());
		assertEquals(20, w.get(0).getPosition());
		assertEquals(30, w.get(1).getPosition());
		assertEquals(130, w.get(2).getPosition());
		assertEquals(1, w.get(1).getValueCount());
	}

	@Test
	public void missingValuesCountButAreLeftOutOfTheMean() {
		MappedPseudoChromosomeProvider provider = new MappedPseudoChromosomeProvider("chr1", 1, 0, 100);
		provider.add(new MappedPseudoChromosomeElement("a", null, 0, Float.NaN));
		provider.add(new MappedPseudoChromosomeElement("b", null, 1, -4));
		provider.add(new MappedPseudoChromosomeElement("c", null, 50, Float.NaN));
		// With scale 1 and buckets of 2, positions 0 and 1 share the first window, and position 50
		// gets its own.
		provider.windowMap(1, 2);
		List<MappedPseudoChromosomeWindow> w = windows(provider);
		assertEquals(2, w.get(0).getValueCount());
		// a is NaN, so the mean uses only b's -4, while the count is still 2.
		assertEquals(-4f, w.get(0).getValue(), 0f);
		assertEquals(1, w.get(1).getValueCount());
		// A window with only NaN values keeps count 1 and gives NaN as its mean.
		assertTrue(Float.isNaN(w.get(1).getValue()));
	}
}
