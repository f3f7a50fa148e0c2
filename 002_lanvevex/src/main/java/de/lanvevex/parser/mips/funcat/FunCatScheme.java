/*
 * Loads the category scheme from an XML stream whose root element must be CATS, turning nested CAT
 * elements into a FunCat tree under a root that has no id. Loading happens in the constructor.
 * init wraps every failure in one ParserException, including a non-numeric HIR attribute.
 */
package de.lanvevex.parser.mips.funcat;

import de.lanvevex.parser.DefaultParserLogger;
import de.lanvevex.parser.ParserException;
import de.lanvevex.parser.ParserLogger;

import java.io.InputStream;
import java.util.Iterator;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class FunCatScheme {

	private FunCat rootCat;
	
	private int logLevel;

	private ParserLogger parserLogger;
	
	public FunCatScheme(InputStream funCatsStream) throws ParserException{
		logLevel = 0;
		parserLogger = new DefaultParserLogger();
		init(funCatsStream);
	}
	
	public FunCatScheme(InputStream funCatsStream,int debugLevel,ParserLogger parserLogger) throws ParserException{
		this.logLevel = debugLevel;
		this.parserLogger = parserLogger;
		init(funCatsStream);
	}
	
	private void init(InputStream funCatsStream) throws ParserException{
		try{
			loadFromXML(funCatsStream);
		}catch(Exception ex){
			throw new ParserException("Error parsing FunCats!",ex);
		}
		
	}
	
	private void loadFromXML(InputStream funCatsStream) throws ParserException{

		parserLogger.println("start reading fun cats");
		
		// The root has no id, so any top-level category is accepted as its child.
		rootCat = new FunCat();

        Element funCatsElement = null; 
		SAXReader reader = new org.dom4j.io.SAXReader();
		
		try{
			// no external entities in the scheme file
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			org.dom4j.Document xmlDocument = reader.read(funCatsStream);
			funCatsElement = xmlDocument.getRootElement();
		}catch(Exception ex){
			throw new ParserException("Error reading root Cats element",ex);
		}
		
		if(!funCatsElement.getName().equals("CATS"))
			throw new ParserException("Root CATS element not found!");
		
		int counter = 0;
		// Counts only top-level CAT elements; parseFunCat handles the nested ones.
		for(Iterator i=funCatsElement.elementIterator("CAT");i.hasNext();counter++){
			Element funCatElement = (Element)i.next();
			rootCat.addFunCat(parseFunCat(funCatElement));
		}

		parserLogger.println("Read "+counter+" fun cats");
		
	}
	
	private FunCat parseFunCat(Element funCatElement) throws ParserException{
		
		// The HIR, id and SPACE attributes and the trimmed CAT_DESCR text feed the FunCat
		// constructor, which checks that the depth matches the number of id segments.
		FunCat ret = new FunCat(funCatElement.attributeValue("HIR"),funCatElement.elementTextTrim("CAT_DESCR"),funCatElement.attributeValue("id"),funCatElement.attributeValue("SPACE"));
		
		log(ret.toString(),1);
		
		// Recurses into nested CAT elements, so each child is built in full before addFunCat
		// checks its id against this node.
		for(Iterator i=funCatElement.elementIterator("CAT");i.hasNext();){
			Element childFunCatElement = (Element)i.next();
			ret.addFunCat(parseFunCat(childFunCatElement));
		}
		
		return ret;
		
	}

	/**
	 * Prints to standard output when level is at most logLevel; each parsed category is logged at
	 * level 1.
	 */
	public void log(String s,int level){
		
		if(level > logLevel)
			return;
		
		System.out.println(s);
	}
	
	public FunCat getRootCat() {
		return rootCat;
	}

}
