package de.lanvevex.parser;

/**
 * <p>This class provides a default logger for ParserMessages related to the outside
 * world. The standard implementation is to write each message to the console.</p>
 */
public class DefaultParserLogger implements ParserLogger {
    /**
     * Adds no line break, so consecutive print calls share one console line.
     */
    public void print  (String LogMessage) { System.out.print  (LogMessage);  }
    public void println(String LogMessage) { System.out.println(LogMessage);  }
}
