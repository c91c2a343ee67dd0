package cern.accsoft.security.rba;

/**
 * Thrown when a token has expired.
 */
public class TokenExpiredException extends Exception {

    private static final long serialVersionUID = 1L;

    public TokenExpiredException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
