package cern.japc;

/**
 * Thrown when an operation on a parameter fails where no checked exception can be thrown.
 */
public class ParameterRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ParameterRuntimeException(String message) {
		super(message);
	}

	public ParameterRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
