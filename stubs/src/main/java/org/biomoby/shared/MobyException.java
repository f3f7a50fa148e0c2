package org.biomoby.shared;

/**
 * Stand-in for the BioMoby client library (not served by any Maven registry): the checked
 * exception of the registry and service calls. Only the members the project calls.
 */
public class MobyException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * @param message what went wrong
     * @param cause the underlying error, may be null
     */
    public MobyException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
