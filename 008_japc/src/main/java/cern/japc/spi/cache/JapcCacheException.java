package cern.japc.spi.cache;

/**
 * Thrown when a cache cannot be cleared.
 */
public class JapcCacheException extends Exception {
	private static final long serialVersionUID = 1L;

	public JapcCacheException(String message, Throwable cause) {
		super(message, cause);
	}
}
