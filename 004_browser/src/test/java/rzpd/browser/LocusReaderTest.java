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
}
