/*
 * Reads a KGML XML stream with dom4j and builds a KeggPathway, all inside the constructor. The
 * first pass over the root's children stores entries in the pathway, relations as unresolved id
 * pairs, and reactions by name. Later passes resolve those ids and names against the stored
 * entries. This order matters because a relation or reaction can refer to an entry that appears
 * later in the document. Failures while reading the XML, and any exception while building the
 * model, are wrapped in a ParserException. The log level is a static field shared by every
 * instance.
 */
package de.lanvevex.parser.kegg;

import de.lanvevex.parser.ParserException;

import java.awt.Color;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class KGMLParser {

	/**
	 * Element and attribute names are compared with equals, so matching is case-sensitive. For
	 * example, a relation type of "ecrel" does not match ECrel and is rejected.
	 */
	public static final String KGML_ELEMENT_PATHWAY = "pathway";
	public static final String KGML_ELEMENT_PATHWAY_ATTRIBUTE_NAME = "name";
	public static final String KGML_ELEMENT_PATHWAY_ATTRIBUTE_ORG = "org";
	public static final String KGML_ELEMENT_PATHWAY_ATTRIBUTE_NUMBER = "number";
	public static final String KGML_ELEMENT_PATHWAY_ATTRIBUTE_TITLE = "title";
	public static final String KGML_ELEMENT_PATHWAY_ATTRIBUTE_IMAGE = "image";
	public static final String KGML_ELEMENT_PATHWAY_ATTRIBUTE_LINK = "link";
	public static final String KGML_ELEMENT_ENTRY = "entry";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_ID = "id";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_NAME = "name";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE = "type";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_ENZYME = "enzyme";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_GENE = "gene";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_GROUP = "group";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_ORTHOLOG = "ortholog";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_COMPOUND = "compound";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_MAP = "map";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_OTHER = "other";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_LINK = "link";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_REACTION = "reaction";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_MAP = "map";
	public static final String KGML_ELEMENT_RELATION = "relation";
	public static final String KGML_ELEMENT_RELATION_ATTRIBUTE_ENTRY1 = "entry1";
	public static final String KGML_ELEMENT_RELATION_ATTRIBUTE_ENTRY2 = "entry2";
	public static final String KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE = "type";
	public static final String KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE_ECREL = "ECrel";
	public static final String KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE_PPREL = "PPrel";
	public static final String KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE_GEREL = "GErel";
	public static final String KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE_PCREL = "PCrel";
	public static final String KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE_MAPLINK = "maplink";
	public static final String KGML_ELEMENT_REACTION = "reaction";
	public static final String KGML_ELEMENT_REACTION_ATTRIBUTE_NAME = "name";
	public static final String KGML_ELEMENT_REACTION_ATTRIBUTE_TYPE = "type";
	public static final String KGML_ELEMENT_REACTION_ATTRIBUTE_TYPE_REVERSIBLE = "reversible";
	public static final String KGML_ELEMENT_REACTION_ATTRIBUTE_TYPE_IRREVERSIBLE = "irreversible";
	public static final String KGML_ELEMENT_GRAPHICS = "graphics";
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_NAME = "name";
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_X = "x";
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_Y = "y";
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE = "type";
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE_RECTANGLE = "rectangle";
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE_CIRCLE = "circle";
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE_ROUNDRECTANGLE = "roundrectangle";
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_WIDTH = "width";
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_HEIGHT = "height";
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_FGCOLOR = "fgcolor";
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_BGCOLOR = "bgcolor";
	public static final String KGML_ELEMENT_COMPONENT = "component";
	public static final String KGML_ELEMENT_SUBSTRATE = "substrate";
	public static final String KGML_ELEMENT_SUBSTRATE_ATTRIBUTE_NAME = "name";
	public static final String KGML_ELEMENT_PRODUCT = "product";
	public static final String KGML_ELEMENT_PRODUCT_ATTRIBUTE_NAME = "name";
	/**
	 * Static, so each construction resets it for every later log() call, including calls from
	 * other instances.
	 */
	private static int logLevel = 0; //0==no logging at all
	/**
	 * Stays null until init has read the root element. If the constructor throws, no parser object
	 * is returned.
	 */
	private KeggPathway keggPathway;

	/**
	 * Create a KeggPathway object using data from a KGML-xml stream.
	 * The stream must be available during execution of this method only. Later on, a KeggPathway object
	 * may be retrieved by using getKeggPathway().
	 * @param in KGML stream
	 * @throws ParserException
	 */
	public KGMLParser(InputStream in) throws ParserException {
		init(in, 0);
	}

	public KGMLParser(InputStream in, int logLevel) throws ParserException {
		init(in, logLevel);
	}

	/**
	 * Returns the kegg pathway that has been retrieved from a KGML-xml stream.
	 */
	public KeggPathway getKeggPathway() {
		return this.keggPathway;
	}

	/**
	 * Creates a KeggPathway object using data from a KGML-xml stream.
	 * @param in KGML document as a stream
	 * @throws ParserException
	 */
	private void init(InputStream in, int logLevel) throws ParserException {
		// Assigns the static field through this, so the level chosen here is the one log() uses
		// everywhere afterwards.
		this.logLevel = logLevel;

		Document document;
		try {
			log("opening KGML stream", 1);

			SAXReader reader = new SAXReader();
			//do not resolve external entities or load external DTDs
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// A read or feature-setting failure falls into the catch below and becomes a
			// ParserException.
			document = reader.read(in);

		} catch (Exception ex) {
			throw new ParserException("Error parsing FunCats!", ex);
		}
		try {
			//parse KGML xml
			Element pathwayNode = document.getRootElement();
			// The root element must be named exactly "pathway"; anything else stops the parse.
			if (!pathwayNode.getName().equals(KGML_ELEMENT_PATHWAY)) {
				throw new ParserException("Root pathway element not found!");
			}

			//get pathway attributs
			this.keggPathway = new KeggPathway(pathwayNode.attributeValue(KGML_ELEMENT_PATHWAY_ATTRIBUTE_NAME),
							pathwayNode.attributeValue(KGML_ELEMENT_PATHWAY_ATTRIBUTE_ORG),
							pathwayNode.attributeValue(KGML_ELEMENT_PATHWAY_ATTRIBUTE_NUMBER),
							pathwayNode.attributeValue(KGML_ELEMENT_PATHWAY_ATTRIBUTE_TITLE),
							pathwayNode.attributeValue(KGML_ELEMENT_PATHWAY_ATTRIBUTE_IMAGE),
							pathwayNode.attributeValue(KGML_ELEMENT_PATHWAY_ATTRIBUTE_LINK));

			// Relations are stored as raw entry ids first. An entry they name may come later among
			// the pathway's children and would not yet be in the pathway.
			Vector preRelationsVector = new Vector();
			// Keyed by reaction name. If a name occurs twice, put keeps only the later reaction.
			HashMap<String, KeggReaction> reactionHash = new HashMap<String, KeggReaction>();
			Iterator iter = pathwayNode.elementIterator();
			while (iter.hasNext()) {
				Element element = (Element) iter.next();
				if (element.getName().equals(KGML_ELEMENT_ENTRY)) {
					this.keggPathway.addKeggEntry(handleEntry(element));
					continue;
				}
				if (element.getName().equals(KGML_ELEMENT_RELATION)) {
					preRelationsVector.add(handleRelation(element));
					continue;
				}
				if (element.getName().equals(KGML_ELEMENT_REACTION)) {
					KeggReaction reaction = handleReaction(element);
					reactionHash.put(reaction.getName(), reaction);
					continue;
				}
				// Any child of the root other than entry, relation or reaction aborts the parse.
				throw new ParserException(new StringBuilder("Unknown kgml element: '").append(element.getName()).append("'").toString());
			}

			//resolve kegg relations to keggEntries and add to keggModel
			for (int i = 0; i < preRelationsVector.size(); i++) {
				PreKeggRelation preRelation = (PreKeggRelation) preRelationsVector.elementAt(i);
				// Each id pair is resolved through the pathway's id lookup now that every entry
				// has been added.
				this.keggPathway.addKeggRelation(new KeggRelation(this.keggPathway.getKeggEntry(preRelation.entry1), this.keggPathway.getKeggEntry(preRelation.entry2), preRelation.type));
			}

			//resolve KeggEntries for substrates and products and add it to the reaction
			Iterator<KeggReaction> iterReaction = reactionHash.values().iterator();
			// The iteration order follows the HashMap, not the document.
			while (iterReaction.hasNext()) {
				KeggReaction keggReaction = iterReaction.next();
				Iterator<String> nameIter = keggReaction.getProductNames();
				while (nameIter.hasNext()) {
					String productName = nameIter.next();
					// Product and substrate names were collected during the first pass and are
					// resolved to entries here by name.
					keggReaction.addProduct(this.keggPathway.getKeggEntry(productName));
				}
				nameIter = keggReaction.getSubstrateNames();
				while (nameIter.hasNext()) {
					String substrateName = nameIter.next();
					keggReaction.addSubstrate(this.keggPathway.getKeggEntry(substrateName));
				}
			}

			//link each entry to the reactions listed in its reaction attribute
			Iterator<KeggEntry> iterKeggEntry = this.keggPathway.getKeggEntries();
			while (iterKeggEntry.hasNext()) {
				KeggEntry keggEntry = iterKeggEntry.next();
				if (keggEntry.getReaction() == null) {
					continue;
				}
				// The reaction attribute can list several names separated by single spaces. For
				// example, "rn:R1 rn:R2" produces two lookups. A name that has no reaction element
				// makes get return null, and that null is passed to addKeggReaction.
				String reactionNames[] = keggEntry.getReaction().split(" ");
				for (int i = 0; i < reactionNames.length; i++) {
					keggEntry.addKeggReaction(reactionHash.get(reactionNames[i]));
				}
			}

		} catch (Exception ex) {
			// Every exception from the passes above is wrapped again, including ParserExceptions
			// from the handlers, so the original message appears as the cause.
			throw new ParserException("Error reading root Cats element", ex);
		}
	}

	/**
	 * Maps the type attribute to a KeggEntry constant and builds the entry from its attributes. A
	 * missing type attribute makes attributeValue return null, so the equals call throws and init
	 * wraps the error. A type outside the seven listed values throws here.
	 */
	private KeggEntry handleEntry(Element entryNode) throws ParserException {
		int type = 0;

		if (entryNode.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE).equals(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_ENZYME)) {
			type = KeggEntry.TYPE_ENZYME;
		} else if (entryNode.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE).equals(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_GENE)) {
			type = KeggEntry.TYPE_GENE;
		} else if (entryNode.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE).equals(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_GROUP)) {
			type = KeggEntry.TYPE_GROUP;
		} else if (entryNode.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE).equals(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_ORTHOLOG)) {
			type = KeggEntry.TYPE_ORTHOLOG;
		} else if (entryNode.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE).equals(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_COMPOUND)) {
			type = KeggEntry.TYPE_COMPOUND;
		} else if (entryNode.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE).equals(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_MAP)) {
			type = KeggEntry.TYPE_MAP;
		} else if (entryNode.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE).equals(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_OTHER)) {
			type = KeggEntry.TYPE_OTHER;
		} else {
			throw new ParserException(new StringBuilder("Unknown kgml element entry type attribute: '").append(entryNode.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE)).append("'").toString());
		}

		// The id must be a decimal integer, because relations refer to entries by this number. A
		// missing or non-numeric id throws a NumberFormatException, which init wraps.
		KeggEntry keggEntry = new KeggEntry(Integer.parseInt(entryNode.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_ID)),
						entryNode.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_NAME),
						type,
						entryNode.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_LINK),
						entryNode.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_REACTION),
						entryNode.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_MAP));
		//get all sub nodes
		Iterator iter = entryNode.elementIterator();
		while (iter.hasNext()) {
			Element element = (Element) iter.next();

			// The entry's graphics element is converted by handleGraphics. Only graphics and
			// component children are accepted.
			if (element.getName().equals(KGML_ELEMENT_GRAPHICS)) {
				keggEntry.setKeggGraphics(handleGraphics(element));
				continue;
			}
			if (element.getName().equals(KGML_ELEMENT_COMPONENT)) {
				//component elements are ignored
				continue;
			}

			throw new ParserException(new StringBuilder("Unknown kgml element: '").append(element.getName()).append("'").toString());
		}
		return keggEntry;
	}

	/**
	 * A reaction needs a type of exactly reversible or irreversible and a name. Its substrate and
	 * product children contribute only their name attributes at this stage; they are resolved to
	 * entries later in init.
	 */
	private KeggReaction handleReaction(Element reactionNode) throws ParserException {
		int type = 0;
		if (reactionNode.attributeValue(KGML_ELEMENT_REACTION_ATTRIBUTE_TYPE).equals(KGML_ELEMENT_REACTION_ATTRIBUTE_TYPE_REVERSIBLE)) {
			type = KeggReaction.TYPE_REVERSIBLE;
		} else if (reactionNode.attributeValue(KGML_ELEMENT_REACTION_ATTRIBUTE_TYPE).equals(KGML_ELEMENT_REACTION_ATTRIBUTE_TYPE_IRREVERSIBLE)) {
			type = KeggReaction.TYPE_IRREVERSIBLE;
		} else {
			throw new ParserException(new StringBuilder("Unknown kgml element reaction type attribute: '").append(reactionNode.attributeValue(KGML_ELEMENT_REACTION_ATTRIBUTE_TYPE)).append("'").toString());
		}
		KeggReaction reaction = new KeggReaction(requiredAttribute(reactionNode, KGML_ELEMENT_REACTION_ATTRIBUTE_NAME), type);
		Iterator iter = reactionNode.elementIterator();
		while (iter.hasNext()) {
			Element element = (Element) iter.next();

			if (element.getName().equals(KGML_ELEMENT_SUBSTRATE)) {
				reaction.addSubstrateName(handleSubstrate(element));
				continue;
			}
			if (element.getName().equals(KGML_ELEMENT_PRODUCT)) {
				reaction.addProductName(handleProduct(element));
				continue;
			}

			throw new ParserException(new StringBuilder("Unknown kgml element: '").append(element.getName()).append("'").toString());
		}
		return reaction;
	}

	/**
	 * Both entry ids are required and parsed as decimal integers. Resolving them to entries waits
	 * until every entry has been read.
	 */
	private PreKeggRelation handleRelation(Element relationNode) throws ParserException {
		int type = 0;
		if (relationNode.attributeValue(KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE).equals(KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE_ECREL)) {
			type = KeggRelation.TYPE_ECREL;
		} else if (relationNode.attributeValue(KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE).equals(KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE_PPREL)) {
			type = KeggRelation.TYPE_PPREL;
		} else if (relationNode.attributeValue(KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE).equals(KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE_GEREL)) {
			type = KeggRelation.TYPE_GEREL;
		} else if (relationNode.attributeValue(KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE).equals(KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE_PCREL)) {
			type = KeggRelation.TYPE_PCREL;
		} else if (relationNode.attributeValue(KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE).equals(KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE_MAPLINK)) {
			type = KeggRelation.TYPE_MAPLINK;
		} else {
			throw new ParserException(new StringBuilder("Unknown kgml element REACTION attribute TYPE: '").append(relationNode.attributeValue(KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE)).append("'").toString());
		}
		return new PreKeggRelation(Integer.parseInt(requiredAttribute(relationNode, KGML_ELEMENT_RELATION_ATTRIBUTE_ENTRY1)), Integer.parseInt(requiredAttribute(relationNode, KGML_ELEMENT_RELATION_ATTRIBUTE_ENTRY2)), type);
	}

	/**
	 * Expects a "#RRGGBB" string. Characters 1-2, 3-4 and 5-6 are read as hex. For example,
	 * "#BFFFBF" gives red 191, green 255, blue 191. The first character is not checked, and
	 * anything after the seventh is ignored. A null or shorter string fails inside the try and is
	 * rethrown as a ParserException.
	 */
	private Color getColor(String code) throws ParserException {
		try {
			int red = Integer.parseInt(code.substring(1, 3), 16);
			int green = Integer.parseInt(code.substring(3, 5), 16);
			int blue = Integer.parseInt(code.substring(5, 7), 16);

			return new Color(red, green, blue);
		} catch (Exception ex) {
			throw new ParserException(new StringBuilder("Error parsing colour code: '").append(code).append("'").toString(), ex);
		}
	}

	/**
	 * The shape type becomes 1 for rectangle, 2 for circle and 3 for roundrectangle. A missing
	 * type also gives 1.
	 */
	private KeggGraphics handleGraphics(Element graphicsNode) throws ParserException {
		int type = 0;
		if (KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE_RECTANGLE.equals(graphicsNode.attributeValue(KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE))) {
			type = 1;
		} else if (KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE_CIRCLE.equals(graphicsNode.attributeValue(KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE))) {
			type = 2;
		} else if (KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE_ROUNDRECTANGLE.equals(graphicsNode.attributeValue(KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE))) {
			type = 3;
		} else if (graphicsNode.attributeValue(KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE) == null) {
			//a missing type defaults to rectangle
			type = 1;
		} else {
			throw new ParserException(new StringBuilder("Unknown kgml element graphics type attribute: '").append(graphicsNode.attributeValue(KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE)).append("'").toString());
		}
		// A graphics element must have no content at all.
		if (graphicsNode.hasContent()) {
			throw new ParserException("Unknown sub elements in graphics");
		}
		// x and y are required. Width and height are not checked, so a missing one reaches
		// parseInt as null and throws. A missing colour attribute fails in getColor.
		return new KeggGraphics(graphicsNode.attributeValue(KGML_ELEMENT_GRAPHICS_ATTRIBUTE_NAME),
						Integer.parseInt(requiredAttribute(graphicsNode, KGML_ELEMENT_GRAPHICS_ATTRIBUTE_X)),
						Integer.parseInt(requiredAttribute(graphicsNode, KGML_ELEMENT_GRAPHICS_ATTRIBUTE_Y)),
						type,
						Integer.parseInt(graphicsNode.attributeValue(KGML_ELEMENT_GRAPHICS_ATTRIBUTE_WIDTH)),
						Integer.parseInt(graphicsNode.attributeValue(KGML_ELEMENT_GRAPHICS_ATTRIBUTE_HEIGHT)),
						getColor(graphicsNode.attributeValue(KGML_ELEMENT_GRAPHICS_ATTRIBUTE_FGCOLOR)),
						getColor(graphicsNode.attributeValue(KGML_ELEMENT_GRAPHICS_ATTRIBUTE_BGCOLOR)));
	}

	/**
	 * Returns null when the substrate has no name attribute.
	 */
	private String handleSubstrate(Element substrateNode) {
		return substrateNode.attributeValue(KGML_ELEMENT_SUBSTRATE_ATTRIBUTE_NAME);
	}

	private String handleProduct(Element productNode) {
		return productNode.attributeValue(KGML_ELEMENT_PRODUCT_ATTRIBUTE_NAME);
	}

	//returns the value or throws an exception
	private String requiredAttribute(Element element, String name) throws ParserException {
		String value = element.attributeValue(name);
		if (value == null) {
			throw new ParserException(new StringBuilder("required attribute '").append(name).append("' missing in ").append(element.getName()).toString());
		}
		return value;
	}

	/**
	 * Prints when level is at or below the shared logLevel. With the default 0, the level-1 call
	 * in init prints nothing.
	 */
	public static void log(String line, int level) {
		if (level > KGMLParser.logLevel) {
			return;
		}
		System.out.println(line);
	}

	/**
	 * Holds a relation as two raw entry ids plus its type until init can look the entries up. It
	 * is an inner class, so each instance is tied to the enclosing parser.
	 */
	class PreKeggRelation {

		int entry1;
		int entry2;
		int type;

		public PreKeggRelation(int entry1, int entry2, int type) {
			this.entry1 = entry1;
			this.entry2 = entry2;
			this.type = type;
		}
	}
}
