package cern.cmw.rda3.common.exception;

/**
 * The server refused a request as invalid.
 */
public class InvalidRequestException extends ServerException {
    private static final long serialVersionUID = 1L;

    public InvalidRequestException(final String message) {
        super(message);
    }
}
