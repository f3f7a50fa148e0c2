/*
 * Tests reading a locus file into elements, rejecting malformed text with the failing line number,
 * and ranking elements so that overlapping ones never share a rank.
 */
package rzpd.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.StringReader;

import org.junit.Test;

public class LocusReaderTest {

	@Test
	public void readsLocusFile() throws Exception {
		LocusReader reader = new LocusReader("I_I", "cM", new LineNumberReader(new FileReader("data/partial_data_I_I.txt")));
		// The reader yields ten elements, looked up by name, and its own start and end span 0 to
		// 70.
		assertEquals(10, reader.size());
		LocusElement gene = reader.locusElementByName("gB1");
		assertEquals(4.2f, gene.getStart(), 0f);
		assertEquals(9f, gene.getEnd(), 0f);
		assertEquals("104", gene.getId());
		// the sixth field is a decimal RGB value
		assertEquals(new Color(0, 128, 0), gene.getColor());
		assertEquals(0f, reader.getStart(), 0f);
		assertEquals(70f, reader.getEnd(), 0f);
	}

	@Test
	public void badLineAbortsWithItsNumber() throws Exception {
		for (String text : new String[] { "1|2|a|1|x\n3|4|b|2\n", "1|2|a|1|x\n\n3|4|b|2|y\n", "1|2|a|1|x\n1|2|b|2|y|FF0000\n" }) {
			try {
				new LocusReader("l", "cM", new LineNumberReader(new StringReader(text)));
				fail(text);
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("Error reading data on line(2)"));
			}
		}
	}

	@Test
	public void overlappingElementsGetDifferentRanks() throws Exception {
		// a pair whose first element is the shorter one
		assertRanksApart(new float[][] { { 0, 5 }, { 2, 10 } });
		// three clusters, joined through elements added later
		assertRanksApart(new float[][] { { 0, 1 }, { 10, 11 }, { 11.05f, 30 }, { 0.5f, 10.5f }, { 10.95f, 11.1f } });
	}

	/**
	 * Checks every pair once: an overlapping pair must differ in rank, while a pair that does not
	 * overlap may share one.
	 */
	private static void assertRanksApart(float[][] spans) throws Exception {
		LocusElement[] le = new LocusElement[spans.length];
		for (int i = 0; i < le.length; i++)
			le[i] = new LocusElement(spans[i][0], spans[i][1], "e" + i, "" + i, "");
		OverlappingGroups.rankByOverlap(le);
		for (int i = 0; i < le.length; i++)
			for (int j = i + 1; j < le.length; j++)
				assertTrue(i + "," + j, !le[i].overlaps(le[j]) || le[i].getRank() != le[j].getRank());
	}
}
