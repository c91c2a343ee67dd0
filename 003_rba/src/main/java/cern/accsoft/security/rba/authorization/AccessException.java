package cern.accsoft.security.rba.authorization;

/**
 * Thrown when an access cannot be checked.
 */
public class AccessException extends Exception {

    private static final long serialVersionUID = 1L;

    public AccessException(final Throwable cause) {
        super(cause);
    }
}
