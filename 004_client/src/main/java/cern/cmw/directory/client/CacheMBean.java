package cern.cmw.directory.client;

import javax.management.MXBean;

/**
 * Management view of a directory client cache, registered on the platform MBean server when
 * {@code cmw.directory.client.useJmx} is true.
 */
@MXBean
public interface CacheMBean {

    /**
     * Empties the cache.
     */
    void flush();

    /**
     * @return the cache expiry time in milliseconds, 0 when it never expires
     */
    long getCacheTimeMs();

    /**
     * @return the number of cached entries
     */
    int getCacheSize();
}
