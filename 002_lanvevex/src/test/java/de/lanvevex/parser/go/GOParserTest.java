/*
 * Parses a GO rdf-xml test file at log level 4 and writes each root term, with the accessions of
 * its part_of links, to a text file. It then checks that exactly two roots result and checks the
 * links of the biological_process root.
 */
package de.lanvevex.parser.go;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import junit.framework.TestCase;

public class GOParserTest extends TestCase {
	
	// Testdatei GO
	File GoRdfXMLFile = new File("test/go_200609-termdb.rdf-xml"); 
	
	// Ausgabedatei
	File GoRdfTextFile = new File("test/go_200609-termdb.text");
	
	public GOParserTest () {
		
	}

	public void testGOParser () throws Exception {
		
		// Ausgabedatei
		FileWriter fw = new FileWriter(GoRdfTextFile);
		GoTerm[] goTerm;
		// Closing the writer in finally releases the output file even when parsing throws.
		try {
			GOParser goParser = new GOParser (new FileInputStream(GoRdfXMLFile), 4);
			goTerm = goParser.getGoTerms();
	
			for (int i = 0; i < goTerm.length; i++) {
				GoTerm goterm = goTerm[i];
				GoTerm[] goterm_parts = goterm.getPartOf(); 
			
				fw.write(goterm.toString() + "\n");
	
				for (int j = 0; j < goterm_parts.length; j++) {
					GoTerm goterm_part = goterm_parts[j];
					fw.write("\t" + goterm_part.getAccession() + "\n");
				}		
			}
		} finally {
			fw.close();
		}

		// two roots: biological_process and the placeholder for the unknown is_a target
		assertEquals(2, goTerm.length);
		// The root is picked by accession so the check does not depend on the order of the
		// returned array.
		GoTerm root = goTerm[0].getAccession().equals("GO:0008150") ? goTerm[0] : goTerm[1];
		assertEquals("biological_process", root.getName());
		assertEquals("GO:0009987", root.getPartOf()[0].getAccession());
		assertEquals("GO:0008152", root.getIsA()[0].getAccession());
	}
}
