package cern.japc.factory;

/**
 * Thrown when a factory or provider named in the settings cannot be made.
 */
public class FactoryConfigurationError extends Error {
	private static final long serialVersionUID = 1L;

	public FactoryConfigurationError(String message) {
		super(message);
	}

	public FactoryConfigurationError(String message, Throwable cause) {
		super(message, cause);
	}
}
