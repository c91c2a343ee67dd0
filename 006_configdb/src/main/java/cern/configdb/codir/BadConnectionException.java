/*
 * Signals that no database connection was found, and can be handled like any
 * DataNotFoundException.
 */
package cern.configdb.codir;

/**
 * No connection to db was found.
 */
public final class BadConnectionException extends DataNotFoundException {

    private static final long serialVersionUID = 1L;

    public BadConnectionException() {
        super();
    }

    public BadConnectionException(String message) {
        super(message);
    }
}
