/*
 * Parses a FunCat scheme from XML, parses an annotation data file against that scheme into a tree
 * of FunCatData nodes, prints the whole tree, then checks ids and items along the first branch.
 * The scheme must exist before the data parser, which takes it as input.
 */
package de.lanvevex.parser.mips;

import de.lanvevex.parser.DefaultParserLogger;
import de.lanvevex.parser.mips.funcat.FunCatData;
import de.lanvevex.parser.mips.funcat.FunCatDataParser;
import de.lanvevex.parser.mips.funcat.FunCatScheme;

import java.io.File;
import java.io.FileInputStream;

import junit.framework.TestCase;

public class FunCatParserTest  extends TestCase{

	File funCatDataTestFile = new File("test/athaliana_funcat220306");

	File funCatSchemeTestFile = new File("test/funcat-2.0_scheme.xml");
	
	
	/**
	 * Both files are opened relative to the working directory, so the test must run from the
	 * project root.
	 */
	public void testFunCatParser() throws Exception {
		
		FunCatScheme funCatScheme = new FunCatScheme(new FileInputStream(funCatSchemeTestFile),1,new DefaultParserLogger());
		FunCatDataParser funCatDataParser = new FunCatDataParser(new FileInputStream(funCatDataTestFile),funCatScheme,1,new DefaultParserLogger());
		showFunCatData(funCatDataParser.getFunCatData());

		// Relies on child order: index 0 must be category "01", and an empty child array would
		// throw rather than fail the assertion.
		FunCatData metabolism = funCatDataParser.getFunCatData().getChildren()[0];
		assertEquals("01", metabolism.getFunCat().getId());
		FunCatData aminoAcid = metabolism.getChildren()[0];
		assertEquals("At1g01020", aminoAcid.getItems()[0]);
		assertEquals("01.01.03", aminoAcid.getChildren()[0].getFunCat().getId());
		// Exactly two items are expected under "01.01.03".
		assertEquals(2, aminoAcid.getChildren()[0].getItems().length);
		
	}

	/**
	 * Prints depth-first, each node before its children.
	 */
	public void showFunCatData(FunCatData funCatData){

		System.out.println(funCatData.toString());
		
		// Recursion stops at nodes whose child array is empty.
		for(int i=0;i<funCatData.getChildren().length;i++)
			showFunCatData(funCatData.getChildren()[i]);

	}	
	
}
