package cern.accsoft.security.rba;

/**
 * Thrown when a token is malformed or its signature does not verify.
 */
public class TokenFormatException extends Exception {

    private static final long serialVersionUID = 1L;

    public TokenFormatException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
