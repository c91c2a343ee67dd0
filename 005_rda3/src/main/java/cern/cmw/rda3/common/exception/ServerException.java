package cern.cmw.rda3.common.exception;

/**
 * An error raised by the server or its device, sent back to the client.
 */
public class ServerException extends RdaException {
    private static final long serialVersionUID = 1L;

    public ServerException(final String message) {
        super(message);
    }
}
