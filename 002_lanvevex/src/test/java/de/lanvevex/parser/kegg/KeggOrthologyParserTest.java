/*
 * Parses a sample orthology HTML file, prints the resulting tree, and checks the first level 3
 * node and its first item. The file path is resolved against the working directory.
 */
package de.lanvevex.parser.kegg;

import de.lanvevex.parser.DefaultParserLogger;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;

import junit.framework.TestCase;

public class KeggOrthologyParserTest extends TestCase {
        private static final File KEGG_ORTHOLOGY_FILE = new File("test/KeggOrthologyTest.html");

        public KeggOrthologyParserTest() {
            super();
        }

        public void testKeggOrthologyParser() throws Exception {
            KeggOrthologyParser keggOrthologyParser = new KeggOrthologyParser(new FileInputStream(KEGG_ORTHOLOGY_FILE), 4, new DefaultParserLogger());
            showKeggOrthology(keggOrthologyParser.getKeggOrthology());

            // Follows the first child three times, from root to level 1 to level 2 to level 3.
            // next() throws NoSuchElementException if any level is empty.
            KeggOrthology pathway = keggOrthologyParser.getKeggOrthology().getKeggOrthologys().next()
                    .getKeggOrthologys().next().getKeggOrthologys().next();
            assertEquals("00010", pathway.getId());
            assertEquals(3, pathway.getHierarchy());
            KeggOrthologyItem item = pathway.getKeggOrthologyItems().next();
            assertEquals("K00844", item.getKo());
            // The description keeps the embedded anchor as markup, because the parser re-renders
            // tags that follow the ko.
            assertEquals("HK; hexokinase [EC:<A href=\"/dbget-bin/www_bget?ec:2.7.1.1\">2.7.1.1</A>]", item.getDescription());
        }

        private void showKeggOrthology(KeggOrthology keggOrthology) {
            // Indents one space per level, so the level 0 root prints flush left. Items get a
            // fixed five-space indent, and children print depth-first.
            for(int indent = keggOrthology.getHierarchy(); indent>0; indent--) System.out.print(" ");
            System.out.print(keggOrthology.getId());
            System.out.print(" ");
            System.out.println(keggOrthology.getName());
            Iterator<KeggOrthologyItem> keggOrthologyItems = keggOrthology.getKeggOrthologyItems();
            while(keggOrthologyItems.hasNext()){
                System.out.print("     ");
                System.out.println(keggOrthologyItems.next());
            }
            Iterator<KeggOrthology> children = keggOrthology.getKeggOrthologys();
            while(children.hasNext()){
                KeggOrthology keggOrthologyChild = children.next();
                showKeggOrthology(keggOrthologyChild);
            }
        }

}
