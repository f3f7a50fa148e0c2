/*
 * Parses a stored KGML sample, checks that relations, reactions and their substrates and products
 * are resolved to entries, and renders the pathway to SVG. A second test checks that rendering
 * leaves no open handle on the SVG file.
 */
package de.lanvevex.parser.kegg;

import de.lanvevex.image.kegg.SVG;

import java.io.File;
import java.io.FileInputStream;

import junit.framework.TestCase;

public class KGMLParserTest extends TestCase {
	File KGMLTestFile = new File("test/ath00020.xml");
	File SVGTestFile = new File("test/ath00020.svg");

	public void testKGMLParserInputStreamInt() throws Exception {


		KGMLParser parser = new KGMLParser(new FileInputStream(KGMLTestFile), 1);
		KeggPathway pathway = parser.getKeggPathway();
		assertEquals("Citrate cycle (TCA cycle)", pathway.getTitle());
		// Checks that the first relation's second id was resolved to an entry carrying a name.
		assertEquals("path:ath00010", pathway.getKeggRelations().next().getEntry2().getName());
		// the gene entry is linked to its reaction, whose substrate and product are resolved
		KeggReaction reaction = pathway.getKeggEntry(1).getKeggReactions().next();
		assertEquals("cpd:C00036", reaction.getSubstrates().next().getName());
		assertEquals("cpd:C00158", reaction.getProducts().next().getName());

		SVG.getPathwaySvg(pathway, SVGTestFile);
		String svg = new String(java.nio.file.Files.readAllBytes(SVGTestFile.toPath()));
		// Splitting on the shape tokens gives one more piece than the number of occurrences, as
		// long as the text does not end with a token. For example, 4 shapes give 5 pieces.
		assertEquals(4, svg.split("<rect|<circle|<ellipse|<path").length - 1);

	}

	public void testPathwaySvgClosesFile() throws Exception {
		SVG.getPathwaySvg(new KGMLParser(new FileInputStream(KGMLTestFile)).getKeggPathway(), SVGTestFile);
		// on Linux each file this process holds open is a link in /proc/self/fd
		File[] open = new File("/proc/self/fd").listFiles();
		// On systems without /proc/self/fd, listFiles returns null and the loop does nothing, so
		// the test passes without checking anything.
		for (int i = 0; open != null && i < open.length; i++) {
			assertFalse("SVG file left open", open[i].getCanonicalPath().equals(SVGTestFile.getCanonicalPath()));
		}
	}

}
