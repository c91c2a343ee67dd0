package cern.accsoft.security.rba;

/**
 * Thrown when an MCS request fails.
 */
public class MCSException extends Exception {

    private static final long serialVersionUID = 1L;

    public MCSException(final Throwable cause) {
        super(cause);
    }
}
