package cern.cmw.rda3.common.exception;

/**
 * The transport failed: no connection, or a message could not be sent.
 */
public class TransportException extends RdaException {
    private static final long serialVersionUID = 1L;

    public TransportException(final String message) {
        super(message);
    }
}
