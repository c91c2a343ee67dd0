package cern.cmw.rda3.common.exception;

/**
 * An argument named something that does not exist.
 */
public class InvalidArgumentException extends RdaException {
    private static final long serialVersionUID = 1L;

    public InvalidArgumentException(final String message) {
        super(message);
    }
}
