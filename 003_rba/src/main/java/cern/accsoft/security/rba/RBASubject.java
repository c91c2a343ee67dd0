package cern.accsoft.security.rba;

import javax.security.auth.Subject;

/**
 * A JAAS subject that an RBAC login gives an application token.
 */
public interface RBASubject {

    Subject getSubject();

    /** @return the token of the last login, or null when not logged in */
    RBAToken getAppToken();

    void clearAppToken();
}
