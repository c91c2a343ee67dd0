package cern.accsoft.security.rba;

/**
 * The application a token was issued for.
 */
public final class Application {

    private final String name;
    private final Integer timeout;

    Application(final String name, final Integer timeout) {
        this.name = name;
        this.timeout = timeout;
    }

    public String getName() {
        return name;
    }

    /** @return minutes without user input after which the application logs out; 0 for never */
    public Integer getTimeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return name;
    }
}
