package cern.japc.spi.cache;

/**
 * Something that keeps state (parameters, descriptors) that can be cleared.
 */
public interface JapcCache {
	void clearAll() throws JapcCacheException;
}
