package de.lanvevex.parser.go;

import de.lanvevex.parser.DefaultParserLogger;
import de.lanvevex.parser.ParserException;
import de.lanvevex.parser.ParserLogger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * GO parser implementation based on SAX2
 * 
 * <pre>
 *   // first parse the .rdf-xml file into an memory object system
 *   GOParser goParser = new GOParser (inputstream, logging_level);
 *   goParser.getGoTerms ();
 * </pre>
 */
public class GOParser {

    
    // elements of go
    public final static String GO_ELEMENT_GO = "go";
    public final static String GO_ELEMENT_GO_ATTRIBUTE_GO = "go";
    public final static String RDF_ELEMENT_RDF = "RDF";
    public final static String GO_ELEMENT_TERM = "term";
    public final static String GO_ELEMENT_TERM_ATTRIBUTE_RDF_ABOUT = "about";
    public final static String GO_ELEMENT_ACCESSION = "accession";
    public final static String GO_ELEMENT_NAME = "name";
    public final static String GO_ELEMENT_SYNONYM = "synonym";
    public final static String GO_ELEMENT_DEFINITION = "definition";
    public final static String GO_ELEMENT_PART_OF = "part_of";
    public final static String GO_ELEMENT_PART_OF_ATTRIBUTE_RESOURCE = "resource";
    public final static String GO_ELEMENT_IS_A = "is_a";
    public final static String GO_ELEMENT_IS_A_ATTRIBUTE_RESOURCE = "resource";
    
    // Regular Expressions
    public final static String URL_REFERENCE = "http://www\\.geneontology\\.org/go#[\\w:]+";

    
    /**
     * This field is static, so it is shared by all instances, and each constructor overwrites it.
     */
    private static int logLevel = 0;
    private ParserLogger parserLogger;

    private GoTerm[] goTerms;
    
    /**
     * primary constructor
     * 
     * @param inputStream gene ontology rdf-xml input stream
     * @throws ParserException any parsing errors
     */
    public GOParser(InputStream inputStream) throws ParserException {
    	
	// default parser logger for this object
	GOParser.logLevel = 0;
	// Without a level argument the level is 0, so the level-1 progress messages are suppressed.
	this.parserLogger = new DefaultParserLogger ();
	
        // read GO
        init(inputStream);
    }
     
    /**
     * primary constructor
     * 
     * @param inputStream gene ontology rdf-xml input stream
     * @param logLevel parser log level
     * @throws ParserException any parsing errors
     */
    public GOParser(InputStream inputStream, int logLevel) throws ParserException {
    	
	// default parser logger for this object
	GOParser.logLevel =logLevel;
	this.parserLogger = new DefaultParserLogger ();
	
        // read GO
        init(inputStream);
    }
     
    /**
     * primary constructor
     * 
     * @param inputStream input stream with gene ontology data
     * @param parserLogger spezielle parser Logger für dieses Objekt
     * @param logLevel log level for this parser 
     * @throws ParserException any parsing errors
     */
    public GOParser (
	    InputStream inputStream,
    		ParserLogger parserLogger,
    		int logLevel)
    							
	    	throws ParserException {
	
	// parser logger for this object
	GOParser.logLevel = logLevel;
	this.parserLogger = parserLogger;
		
        // read GO
        init(inputStream);
    }
    
    public GoTerm[] getGoTerms() {
    	return goTerms;
    }
   
    /**
     * initialisation of object: parsing and building of go "tree"
     * 
     * @param inputStream GO rdf-xml input stream
     * @throws ParserException
     */
    private void init(InputStream inputStream) 
    					throws ParserException {
    	
    	Document goDocument;
    	
    	// open input file and generate SAX2 Document 
    	try {
    		// open rdf xml file
    		log ("opening GO stream", 1);
    		
    		// External entities and DTDs are switched off before reading. If the underlying parser
    		// rejects a feature, the exception becomes an "Error parsing GO!" ParserException.
    		SAXReader saxReader = new SAXReader();
    		// do not resolve external entities or load external DTDs
    		saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    		goDocument = saxReader.read(inputStream);
    		
    	} catch(Exception x) {
    		throw new ParserException("Error parsing GO!", x);
    	}
    	
    	// try to read document
    	try {
    		// read go terms from document
    		log ("start reading go terms", 1);
    		HashMap<String,GoTerm> accessionGoTermHash = new HashMap<String,GoTerm> ();
    		
    		// Everything below runs in one try block, so every ParserException thrown here is
    		// wrapped again as the cause of "Error reading root GO elements".
    		Element rootElement = goDocument.getRootElement();
    		
    		// root element "go"
    		if (! rootElement.getName()
    				.equals(GO_ELEMENT_GO)) {
    			
    			throw new ParserException(
    					"Root go element not found!");
    		}
    		
    		Element rdfElement = rootElement.element(RDF_ELEMENT_RDF);
    		
    		if (rdfElement == null) {
    			
    			throw new ParserException(
    					"RDF element not found!");
    		}
    		
    		Element currentElement;
    		int counter = 0; 
    		// Every child of RDF must be a term, and any other element aborts the parse, so
    		// counter equals the number of terms read.
    		for (Iterator elementIterator = rdfElement.elementIterator(); elementIterator.hasNext(); ) {
    			currentElement = (Element) elementIterator.next();
    			counter ++;
    			
    			if (currentElement.getName().equals(GO_ELEMENT_TERM) == true) {
    				
    				// read required "is_a" string references
    				Vector<String> isAReferences = new Vector<String> ();
    				Element childElement;
    				for (Iterator childElementIterator = currentElement.elementIterator(GO_ELEMENT_IS_A);
    					childElementIterator.hasNext(); ) {
    					
    					childElement = (Element) childElementIterator.next();
    					
    					isAReferences.add(splitOfUrl(requiredAttribute(childElement, GO_ELEMENT_IS_A_ATTRIBUTE_RESOURCE)));
    					}
    				
    				// read required "part_of" string references
    				Vector<String> partOfReferences = new Vector<String> ();
    				for (Iterator childElementIterator = currentElement.elementIterator(GO_ELEMENT_PART_OF);
    						childElementIterator.hasNext(); ) {
    					
    					childElement = (Element) childElementIterator.next();
    					
    					partOfReferences.add(splitOfUrl(requiredAttribute(childElement, GO_ELEMENT_PART_OF_ATTRIBUTE_RESOURCE)));
    				}
    				
    				// The about attribute supplies the accession. A term without a name element
    				// causes a NullPointerException when its name is read, which the outer catch
    				// wraps.
    				GoTerm goTerm = new GoTerm(
    						splitOfUrl(requiredAttribute(currentElement,GO_ELEMENT_TERM_ATTRIBUTE_RDF_ABOUT)),
    						isAReferences.toArray(new String[0]),
    						partOfReferences.toArray(new String[0]));
    				
    				// name of go term
    				goTerm.setName(currentElement.element(GO_ELEMENT_NAME).getTextTrim());
    				
    				// A duplicate accession aborts the parse instead of replacing the earlier
    				// term.
    				if (accessionGoTermHash.containsKey(goTerm.getAccession())) {
    					
    					throw new ParserException(
    							"Accession already read: '" +
    							goTerm.getAccession() +
    							"'");
    				}
    				
    				accessionGoTermHash.put(
    						goTerm.getAccession(),
    						goTerm);
    				
    				
    			} else {

    				throw new ParserException(
    						"Unknown go element: '" +
    						currentElement.getName() +
    						"'");
    			} 
    		}
    		log(
    				"read " +
    				counter +
    				" go terms",
    				1);
    		
    		// connect goTerms to tree structure
    		log ("start connecting go terms", 1);
    		
    		Vector<GoTerm> goTermsVector = new Vector<GoTerm> ();
			boolean connected;
			counter = 0;
    		
    		// HashMap values have no defined order, so the returned root terms need not follow
    		// file order.
    		Vector<GoTerm> unconnectedTerms = new Vector<GoTerm> (accessionGoTermHash.values());

    		// size() is read again on every pass, so placeholder terms appended below are visited
    		// too. They have no references, so they end up as roots.
    		for (int i = 0; i < unconnectedTerms.size(); i++) {
    			
    			GoTerm unconnectedTerm = unconnectedTerms.elementAt(i);
    			connected = false;
    			
	    		// check part_of
    			for (int j = 0; j < unconnectedTerm.getPartOfStrings().length; j++) {
    				
    				counter ++;
					// The referenced term stores the referencing one as its child, so links point
					// from parent to child.
					GoTerm partOfTerm = 
						accessionGoTermHash.get(unconnectedTerm.getPartOfStrings()[j]); 
					
					// A part_of reference to an unknown accession is fatal, unlike is_a below.
					if (partOfTerm == null) {
						
						throw new ParserException(
								"GoTerm not found for part of reference: '" +
								unconnectedTerm.getPartOfStrings()[j] +
								"'");
	   			}
    				
	   			// add as part of term
    				partOfTerm.addPartOf(unconnectedTerm);
    				connected = true;	    				
    			}
    			
    			// check is_a
    			for (int j = 0; j < unconnectedTerm.getIsAStrings().length; j++) {
    					
    				GoTerm isATerm = 
			    		accessionGoTermHash.get(unconnectedTerm.getIsAStrings()[j]); 
	    				 
				// An unknown is_a target is replaced by a placeholder. The placeholder is logged
				// regardless of level and registered, so later references to the same accession
				// reuse it.
				if (isATerm == null) {
					
					isATerm = 
							new GoTerm(
									unconnectedTerm.getIsAStrings()[j],
									new String[0],
									new String[0]);
					
					isATerm.setName("autogenerated missing reference");
					
	    			parserLogger.println(
							"GoTerm not found for is a reference: '" +
							unconnectedTerm.getIsAStrings()[j] +
							"'");
	    			
	    			accessionGoTermHash.put (isATerm.getAccession(), isATerm);
					unconnectedTerms.add (isATerm);
					
				}
				
    				// add as is a term
    				isATerm.addIsA(unconnectedTerm);
    				connected = true;
    			}
    			

    			// Only terms that reference no other term are returned. All others are reachable
    			// only through their parents' isA or partOf arrays.
    			if (connected == false) {
    				
    				goTermsVector.add(unconnectedTerm);
    			}
    		}
    		 
    		log ("Go terms connected", 1);
    		this.goTerms = goTermsVector.toArray(new GoTerm[0]);
    		
    	} catch(Exception x) {
    		throw new ParserException("Error reading root GO elements", x);
    	}
}
     
 
    /**
     * split of url of go reference element e.g. part_of
     * 
     * @param reference e.g. http://www.geneontology.org/go#GO:0000001
     * @return e.g. GO:0000001
     * @throws Exception any exception
     */
    private String splitOfUrl(
    		String reference)
    		throws Exception {
    	
    	// matches requires the whole string to fit: the fixed prefix followed only by word
    	// characters and colons.
    	if (reference.matches(URL_REFERENCE) == false) {
    		throw new ParserException(
    				"Error reading GO element reference '"+reference+"'");
    	} 
    	
    	// The prefix is 31 characters long, so only the text after '#' is kept.
    	return reference.substring("http://www.geneontology.org/go#".length());
    }
 
    
    
    /**
     * read a required attribute of a xml element, check for errors
     * 
     * @param element xml element to read attribute from
     * @param attribute name to read
     * @return attribute value from node
     * @throws ParserException attribute doesn't exist
     */
    private String requiredAttribute(
	    Element element,
	    String attribute)
	    
    	throws ParserException {
	    	
	    	String value = element.attributeValue(attribute);
	    	
	    	if (value == null) {
	    		
	    	    throw new ParserException("required attribute missing");
	    	}
	    	
	    	return value;
    }
    
     
    /**
     * log to parserlogger if logLevel <= current_log_level
     * 
     * @param msg string to log
     * @param logLevel level for this message
     */
    private void log(
	    String msg,
	    int logLevel) {
    
	    // log not on right level
	    if (logLevel > GOParser.logLevel)
	        return;
	    
	    // log on right level
	    this.parserLogger.println(msg);
    }
}
