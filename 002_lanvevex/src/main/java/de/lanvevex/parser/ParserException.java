package de.lanvevex.parser;

/**
 * Thrown by the parsers when their input cannot be read or does not have the expected format.
 */
public class ParserException extends Exception {

    public ParserException(String message) {
        super(message);
    }

    /**
     * @param message what went wrong
     * @param cause the underlying exception; may be null
     */
    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
