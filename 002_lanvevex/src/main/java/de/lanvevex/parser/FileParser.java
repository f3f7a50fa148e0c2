package de.lanvevex.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is the base class to all parsers for flatfiles.
 */
abstract public class FileParser {
    private LineNumberReader lineNumberReader;
    private String line;
    private int debugLevel = 0;


    /**
     *
     * @param inputStream the inputstream to parser.
     * @param debugLevel debug level
     *
     * @throws ParserException if the input stream cannot be opened or parsing fails
     */
    public FileParser(InputStream inputStream, int debugLevel) throws ParserException {
        // Set before parse() runs, because parse() is called from this constructor and may already
        // write debug output.
        this.debugLevel = debugLevel;

        try {
            lineNumberReader = new LineNumberReader(new InputStreamReader(inputStream));
        } catch (Exception e) {
            throw new ParserException("Error opening input stream",e);
        }

        // Runs inside the base constructor, so a subclass's fields and constructor body have not
        // been initialised yet when parse() executes.
        parse();
    }


    /**
     * Parse the inputstream
     * @throws ParserException if parsing fails
     */
    abstract protected void parse() throws ParserException;


    /**
     * Method which do a regular expression
     * @param pattern pattern to search
     * @param input string for which the pattern should match
     * @return array of strings with pattern groups
     * @throws ParserException Unable to match
     */
    protected static String[] regex(String pattern, String input) throws ParserException {
        // matches() requires the whole input to match, so a pattern works as if anchored at both
        // ends even without ^ and $. A null input (end of file) does not match either.
        if (input == null)
            throw new ParserException("Unable to match '" + pattern + "' against end of file");
        Matcher matcher = Pattern.compile(pattern).matcher(input);


        if (!matcher.matches())
            throw new ParserException("Unable to match '" + pattern + "'" +
                                          " against '" + input + "'");

        // Groups are copied starting at group 1. Index 0 of the result is therefore the first
        // capture group, not the whole match. An optional group that did not take part is null.
        String[] group = new String[matcher.groupCount()];

        for (int i = 0; i < matcher.groupCount(); i++)
            group[i] = matcher.group(i + 1);

        return group;
    }


    /**
     * Method which do a regular expression
     * @param pattern pattern to search
     * @param input string on which the pattern should match
     * @return if the regex does match
     */
    protected static boolean match(String pattern, String input) {
        Matcher matcher = Pattern.compile(pattern).matcher(input);
        return matcher.matches();
    }


    /**
     * Outputs an error if pattern doesn't match input - similar assert function, but only for parsers
     * @param pattern pattern to search
     * @param input string on which the pattern should match
     * @return true - if pattern match, otherwise exception
     * @throws ParserException if pattern does not matched input
     */
    protected static boolean mustMatch(String pattern, String input) throws ParserException {
        Matcher matcher = Pattern.compile(pattern).matcher(input);
        if (matcher.matches())
            return true;
        else
            throw new ParserException ("Unable to match '" + pattern + "'" + " against '" + input + "'");
    }


    /**
     * Method which check a regular expression
     * @param pattern pattern to search
     * @param input string on which the pattern should match
     * @return if the regex dont match
     */
    protected static boolean noMatch(String pattern, String input) {
        Matcher matcher = Pattern.compile(pattern).matcher(input);
        return (!matcher.matches());
    }


    /**
     * Read line from the inputstream
     *
     * @return the line
     * @throws ParserException if there was wrong with reading line
     */
    protected String getLine() throws ParserException {
        // The last line is overwritten even at EOF, so getLastLine() returns null once input is
        // exhausted. A read error also clears it.
        try {
            line = lineNumberReader.readLine();
            if (line != null)
                debug("read(" + getLineNumber() + "): '" + line + "'", 4);
            else
                debug("read(" + getLineNumber() + "): EOF", 3);

            return line;
        } catch (IOException e) {
            line = null;
            throw new ParserException(e.getMessage());
        }
    }


    /**
     * method to return the last readed line
     * @return the last readed line
     */
    protected String getLastLine() { return line; }


    /**
     * Method to read all empty line from inputstream
     */
    protected void readAllEmptyLines() {
        // Consumes lines up to the first non-empty one or EOF, and that line stays as the last
        // line for the caller. The exception only ends the loop.
        try { while (true) readEmptyLine(); } catch (ParserException e) {}
    }


    /**
     * Read the empty line
     * @throws ParserException if line from the inputstream is not empty
     */
    protected void readEmptyLine() throws ParserException {
        // Always consumes one line, even when it then throws.
        if (getLine() == null) {
            throw new ParserException("(" + getLineNumber() + ") Awaited empty line found EOF");
        } else if (!getLastLine().equals("")) {
            throw new ParserException("(" + getLineNumber() + ") Awaited empty line found '" + getLastLine() + "'");
        }
    }


    /**
     * Read the empty line
     * @throws ParserException if line from the inputstream is not empty
     */
    protected void readEmptyLastLine() throws ParserException {
        // Checks the line already read and does not consume another.
        if (getLastLine() == null) {
            throw new ParserException("(" + getLineNumber() + ") Awaited empty line found EOF");
        } else if (!getLastLine().equals("")) {
            throw new ParserException("(" + getLineNumber() + ") Awaited empty line found '" + getLastLine() + "'");
        }
    }


    /**
     * Return the current line number
     * @return the current line number
     */
    protected int getLineNumber() { return lineNumberReader.getLineNumber(); }


    /**
     * Method to debug the information
     * @param o the debug object
     * @param myDebugLevel debug level
     */
    protected void debug(Object o, int myDebugLevel) { if (myDebugLevel <= debugLevel) System.out.println(toString() + ": " + o.toString()); }


    /**
     * Method to debug the information
     * @param o the debug object
     */
    protected void debug(Object o) { debug(o,1); }


    /**
     * Used as the prefix of every debug message.
     */
    abstract public String toString();
}
