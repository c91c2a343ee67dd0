package cern.cmw.util.config;

/**
 * A String setting, read once when it is registered by {@link ConfigurationProperties}.
 */
public final class ConfigurationPropertyString {

    private final String value;

    ConfigurationPropertyString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
