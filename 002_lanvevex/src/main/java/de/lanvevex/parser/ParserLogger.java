package de.lanvevex.parser;

/**
 * Generic messages logger for the parser package.
 */
public interface ParserLogger {
    /**
     * print leaves the line open; println ends it after the message.
     */
    void print(String LogMessage);
    void println(String LogMessage);
}
