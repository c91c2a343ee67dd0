/*
 * Checked exception, so every caller of a directory operation must catch or declare it.
 */
package cern.cmw.directory.client.exception;

/**
 * A directory operation failed.
 */
public class DirectoryException extends Exception {

    private static final long serialVersionUID = 1L;

    public DirectoryException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, which shows in the stack trace.
     */
    public DirectoryException(String message, Throwable reason) {
        super(message, reason);
    }
}
