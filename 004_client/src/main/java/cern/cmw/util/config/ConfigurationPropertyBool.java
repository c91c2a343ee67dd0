package cern.cmw.util.config;

/**
 * A boolean setting, read once when it is registered by {@link ConfigurationProperties}.
 */
public final class ConfigurationPropertyBool {

    private final boolean value;

    ConfigurationPropertyBool(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
