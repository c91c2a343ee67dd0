package cern.accsoft.security.rba;

/**
 * A role granted by a token.
 */
public final class Role {

    private final String name;

    Role(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
