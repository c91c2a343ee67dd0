package cern.cmw.util.config;

/**
 * The source of settings read by {@link ConfigurationProperties}: every key is looked up among the system properties,
 * so each setting can be given on the command line as {@code -Dkey=value}.
 */
public class Configuration {

    /**
     * @return the value set for the key, or null when it is not set
     */
    public String getProperty(String key) {
        return System.getProperty(key);
    }
}
