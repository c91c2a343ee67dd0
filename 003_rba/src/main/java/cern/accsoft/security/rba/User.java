package cern.accsoft.security.rba;

import java.util.Arrays;

/**
 * The user a token was issued to, with the roles it grants him.
 */
public final class User {

    private final String name;
    private final Role[] roles;

    User(final String name, final Role[] roles) {
        this.name = name;
        this.roles = roles;
    }

    public Role[] getRoles() {
        return roles.clone();
    }

    @Override
    public String toString() {
        return name + " " + Arrays.toString(roles);
    }
}
