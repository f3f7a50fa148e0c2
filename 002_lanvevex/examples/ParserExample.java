/*
 * A command-line demo of the parsers that needs three arguments. It parses a KGML file and prints
 * the pathway, each entry and each entry's reactions. It then writes the pathway as SVG to the
 * second path, and reads BLAST reports from the third file until readBlastReport returns null,
 * printing one line per hit.
 */
import de.lanvevex.image.kegg.SVG;
import de.lanvevex.parser.blast.BlastHit;
import de.lanvevex.parser.blast.BlastParser;
import de.lanvevex.parser.blast.BlastReport;
import de.lanvevex.parser.kegg.KGMLParser;
import de.lanvevex.parser.kegg.KeggEntry;
import de.lanvevex.parser.kegg.KeggPathway;
import de.lanvevex.parser.kegg.KeggReaction;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;

/**
 * Example of the parsers (README, "Programs"): reads a KGML pathway, draws it as SVG and reads a
 * BLAST report. Arguments: KGML file, SVG file to write, BLAST report.
 */
public class ParserExample {

	public static void main(String[] args) throws Exception {
		KeggPathway pathway = new KGMLParser(new FileInputStream(args[0])).getKeggPathway();
		System.out.println("pathway " + pathway.getName() + " '" + pathway.getTitle() + "'");
		for (Iterator<KeggEntry> entries = pathway.getKeggEntries(); entries.hasNext();) {
			KeggEntry entry = entries.next();
			System.out.println("  entry " + entry.getId() + " " + entry.getName());
			for (Iterator<KeggReaction> reactions = entry.getKeggReactions(); reactions.hasNext();) {
				KeggReaction reaction = reactions.next();
				// Prints only the first substrate and the first product. A reaction with none of
				// either makes next() throw NoSuchElementException.
				System.out.println("    reaction " + reaction.getName() + ": " + reaction.getSubstrates().next().getName()
						+ " -> " + reaction.getProducts().next().getName());
			}
		}
		SVG.getPathwaySvg(pathway, new File(args[1]));
		System.out.println("wrote " + args[1]);

		// The 0 is passed through as given.
		BlastParser parser = new BlastParser(new FileInputStream(args[2]), 0);
		BlastReport report;
		// Reads one report per pass; null ends the loop.
		while ((report = parser.readBlastReport()) != null) {
			System.out.println("query " + report.getQuery() + " (" + report.getLetters() + " letters), "
					+ report.size() + " hits in " + report.getDatabase());
			// A report iterates over its hits, and hit.get(0) is the first fragment, whose query
			// range is printed.
			for (BlastHit hit : report) {
				System.out.println("  " + hit.getDescription().trim() + "  score " + hit.getScore() + "  E " + hit.getEvalue()
						+ "  query " + hit.get(0).getQueryStart() + "-" + hit.get(0).getQueryEnd());
			}
		}
	}
}
