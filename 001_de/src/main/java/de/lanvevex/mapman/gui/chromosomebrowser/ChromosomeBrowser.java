package de.lanvevex.mapman.gui.chromosomebrowser;

import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.ChromosomeLocation;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.gui.map.MapDocument;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import rzpd.browser.LocusElement;
import rzpd.browser.LocusReader;

/**
 * The map of a mapping's chromosomes: the places are the chromosome locations of the mapping's
 * items, in base pairs; the data comes with setDataProvider.
 */
public class ChromosomeBrowser extends MapDocument {

	public ChromosomeBrowser(MappingProvider mapping) throws Exception {
		super(mapping.getName(), "bp", getChromosomes(mapping));
	}

	/**
	 * One locus for each chromosome the items lie on, holding each identifier once. Chromosomes
	 * named by numbers come first, in numeric order, then the others by name.
	 */
	private static Vector<rzpd.browser.LocusProvider> getChromosomes(MappingProvider mapping) throws Exception {
		TreeMap<String, LocusReader> chromosomes = new TreeMap<String, LocusReader>(new Comparator<String>() {
			public int compare(String a, String b) {
				boolean numberA = a.matches("\\d{1,9}");
				boolean numberB = b.matches("\\d{1,9}");
				if (numberA && numberB) {
					return Integer.parseInt(a) - Integer.parseInt(b);
				}
				return numberA != numberB ? (numberA ? -1 : 1) : a.compareTo(b);
			}
		});
		Iterator<BinItem> items = mapping.getRootBin().getAllBinItems();
		while (items.hasNext()) {
			BinItem item = items.next();
			for (ChromosomeLocation location : item.getLocations()) {
				String name = location.getChromosome();
				LocusReader chromosome = chromosomes.get(name);
				if (chromosome == null) {
					chromosome = new LocusReader(name, "bp");
					chromosomes.put(name, chromosome);
				}
				if (chromosome.locusElementByName(item.getIdentifier()) == null) {
					chromosome.addLocusElement(new LocusElement(location.getStart(), location.getEnd(), item.getIdentifier(), item.getIdentifier(), item.getDescription()));
				}
			}
		}
		return new Vector<rzpd.browser.LocusProvider>(chromosomes.values());
	}
}
