/*
 * Reads item-to-category assignments one "Item|FunCat" line at a time and adds each to a
 * FunCatData tree rooted at the scheme's root category. Parsing runs inside the constructor, so
 * getFunCatData is ready once construction returns. Any failure surfaces as a ParserException
 * carrying the current line number.
 */
package de.lanvevex.parser.mips.funcat;

import de.lanvevex.parser.DefaultParserLogger;
import de.lanvevex.parser.ParserException;
import de.lanvevex.parser.ParserLogger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class FunCatDataParser{
	private FunCatData funCatData;
	
	private int debugLevel = 0;

	private LineNumberReader lineNumberReader;
	
	private ParserLogger parserLogger;

	/**
	 * Uses debug level 0 and the default logger.
	 */
	public FunCatDataParser(InputStream funCatsStream,FunCatScheme funCatScheme) throws ParserException{
		debugLevel = 0;
		parserLogger = new DefaultParserLogger();
		init(funCatsStream, funCatScheme);
	}

	public FunCatDataParser(InputStream funCatsStream,FunCatScheme funCatScheme,int debugLevel,ParserLogger parserLogger) throws ParserException{
		this.debugLevel = debugLevel;
		this.parserLogger = parserLogger;
		init(funCatsStream, funCatScheme);
	}

	private void init(InputStream funCatsStream,FunCatScheme funCatScheme) throws ParserException{

		funCatData = new FunCatData(funCatScheme.getRootCat());
		
		lineNumberReader = new LineNumberReader(new InputStreamReader(funCatsStream));
		
		parse();
		
	}

	protected void parse() throws ParserException {

		parserLogger.println("start reading funcat data");
		
		String line;
		
		try{
			
			while((line = getLine()) != null){
				
				// A line must split into exactly two fields. A blank line, a line with a trailing
				// empty field, or one with extra pipes is rejected.
				String[] items = line.split("\\|");
				
				if(items.length != 2)
					throw new ParserException("Expected 'Item|FunCat' , found '"+line+"'");

				funCatData.addFunCatDataItem(items[0], items[1]);
				
			}
			
		}catch(Exception ex){
			// Rewraps with the line number prepended to the message; any other exception becomes
			// the cause.
			if(ex instanceof ParserException)
				throw new ParserException("Line "+lineNumberReader.getLineNumber()+" "+ex.getMessage(),ex.getCause());
			else
				throw new ParserException("Line "+lineNumberReader.getLineNumber(),ex);
		}
		
		parserLogger.println("read "+lineNumberReader.getLineNumber()+" lines");
		
	}

	private String getLine() throws ParserException{
		try{
			return lineNumberReader.readLine();
		}catch(Exception ex){
			throw new ParserException("Error reading line",ex);
		}
		
	}

	public FunCatData getFunCatData() {
		return funCatData;
	}

	/**
	 * Prints to standard output only when level does not exceed debugLevel, so level 0 messages
	 * print by default.
	 */
	public void log(String msg,int level){
		
		if(level > debugLevel)
			return;
		
		System.out.println(msg);
	}
	
	public String toString(){
		return "FunCats";
	}

}
