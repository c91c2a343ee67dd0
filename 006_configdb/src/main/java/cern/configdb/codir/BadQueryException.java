/*
 * Signals an error from an SQL query, and can be handled like any DataNotFoundException.
 */
package cern.configdb.codir;

/**
 * Errors from a sql query.
 */
public final class BadQueryException extends DataNotFoundException {

    private static final long serialVersionUID = 1L;

    public BadQueryException() {
        super();
    }

    public BadQueryException(String message) {
        super(message);
    }

}
