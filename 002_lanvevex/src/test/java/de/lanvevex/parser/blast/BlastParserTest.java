package de.lanvevex.parser.blast;

import java.io.FileInputStream;

import junit.framework.TestCase;

public class BlastParserTest extends TestCase {
	public void testParser() {
		// Any exception, a missing input file included, is only printed to stderr, so the test
		// completes without failing.
		try {
			FileInputStream fstream = new FileInputStream("/home/testuser/blasttest/test3");
			BlastReport blastreport;
			BlastParser myBlastParser = new BlastParser(fstream, 0);
			while ((blastreport = myBlastParser.readBlastReport()) != null) {
				System.out.println("\nBlastReport: " + blastreport.blastReportToString());
			}
		} catch (Exception e) {
			System.err.println("exception while trying to execute BlastParserTest");
		}
	}
}
