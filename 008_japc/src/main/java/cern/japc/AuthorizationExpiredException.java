package cern.japc;

/**
 * Thrown when the access rights of the caller have expired.
 */
public class AuthorizationExpiredException extends ParameterException {
	private static final long serialVersionUID = 1L;

	public AuthorizationExpiredException(String message) {
		super(message);
	}

	public AuthorizationExpiredException(String message, Throwable cause) {
		super(message, cause);
	}
}
