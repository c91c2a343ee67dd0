package cern.cmw.util.config;

/**
 * Base of the settings classes: each setting is read from a {@link Configuration} under its key when it is registered,
 * and takes the given default when the key is not set.
 */
public abstract class ConfigurationProperties {

    protected ConfigurationPropertyBool registerBool(Configuration config, String key, boolean defaultValue) {
        String value = config.getProperty(key);
        return new ConfigurationPropertyBool(value == null ? defaultValue : Boolean.parseBoolean(value.trim()));
    }

    /**
     * @throws IllegalArgumentException if the value set for the key is not an integer
     */
    protected ConfigurationPropertyInt registerInt(Configuration config, String key, int defaultValue) {
        String value = config.getProperty(key);
        try {
            return new ConfigurationPropertyInt(value == null ? defaultValue : Integer.parseInt(value.trim()));
        } catch (NumberFormatException exc) {
            throw new IllegalArgumentException("Setting '" + key + "' is not an integer: '" + value + "'", exc);
        }
    }

    protected ConfigurationPropertyString registerString(Configuration config, String key, String defaultValue) {
        String value = config.getProperty(key);
        return new ConfigurationPropertyString(value == null ? defaultValue : value);
    }
}
