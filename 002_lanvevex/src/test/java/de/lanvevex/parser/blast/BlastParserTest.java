package de.lanvevex.parser.blast;

import java.io.FileInputStream;
import java.util.Vector;

import junit.framework.TestCase;

public class BlastParserTest extends TestCase {
	public void testParser() throws Exception {
		// Any exception, a missing input file included, fails the test with that exception as cause.
		Vector<BlastReport> reports = new Vector<BlastReport>();
		try (FileInputStream fstream = new FileInputStream("test/test3")) {
			BlastReport blastreport;
			BlastParser myBlastParser = new BlastParser(fstream, 0);
			while ((blastreport = myBlastParser.readBlastReport()) != null) {
				System.out.println("\nBlastReport: " + blastreport.blastReportToString());
				reports.add(blastreport);
			}
		} catch (Exception e) {
			throw new Exception("exception while trying to execute BlastParserTest", e);
		}
		assertEquals(2, reports.size());
		BlastReport first = reports.elementAt(0);
		assertEquals("AT1G01010 NAC domain protein", first.getQuery());
		assertEquals(80, first.getLetters());
		assertEquals(2, first.size());
		assertEquals("2e-40", first.elementAt(0).getEvalue());
		// the two alignment blocks of the first hit are joined into one HSP
		HSP hsp = first.elementAt(0).elementAt(0);
		assertEquals(1, hsp.getQueryStart());
		assertEquals(80, hsp.getQueryEnd());
		assertEquals(280, hsp.getSubjectEnd());
		assertEquals(80, hsp.getQuerySeq().length());
		assertEquals("AT1G01020 ARV1 family protein", reports.elementAt(1).getQuery());
	}

	/**
	 * mpiBLAST reports have no footer, so the last one ends at the end of the file.
	 */
	public void testMpiBlastToEndOfFile() throws Exception {
		BlastParser parser = new BlastParser(new FileInputStream("test/mpiblast_test"), 0);
		assertEquals("AT1G01010 NAC domain protein", parser.readBlastReport().getQuery());
		BlastReport last = parser.readBlastReport();
		assertEquals("mpiblast", last.getProg());
		assertEquals("AT1G01020 ARV1 family protein", last.getQuery());
		assertEquals(60, last.elementAt(0).elementAt(0).getQueryEnd());
		assertNull(parser.readBlastReport());
	}
}
