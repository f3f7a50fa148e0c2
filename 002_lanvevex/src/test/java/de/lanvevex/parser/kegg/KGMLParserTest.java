package de.lanvevex.parser.kegg;

import de.lanvevex.image.kegg.SVG;

import java.io.File;
import java.io.FileInputStream;

import junit.framework.TestCase;

public class KGMLParserTest extends TestCase {
	/**
	 * The KGML input and the SVG target are resolved against the working directory.
	 */
	File KGMLTestFile = new File("test/ath00020.xml");
	File SVGTestFile = new File("test/ath00020.svg");

	public void testKGMLParserInputStreamInt() throws Exception {


		KGMLParser parser = new KGMLParser(new FileInputStream(KGMLTestFile), 1);
		SVG.getPathwaySvg(parser.getKeggPathway(), SVGTestFile);


	}

}
