package cern.cmw.util.config;

/**
 * A int setting, read once when it is registered by {@link ConfigurationProperties}.
 */
public final class ConfigurationPropertyInt {

    private final int value;

    ConfigurationPropertyInt(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
