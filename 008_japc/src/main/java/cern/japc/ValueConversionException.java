package cern.japc;

/**
 * Thrown when a value cannot be converted to the requested type, or is out of its range.
 */
public class ValueConversionException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ValueConversionException(String message) {
		super(message);
	}

	public ValueConversionException(String message, Throwable cause) {
		super(message, cause);
	}
}
