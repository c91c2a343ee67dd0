package cern.rba.util.lookup;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.spi.RBASubjectImpl;

import java.security.AccessController;

import javax.security.auth.Subject;

/**
 * Finds the token of the current execution context: that of the subject a middle-tier server runs the call as
 * ({@link Subject#doAs}).
 */
public final class RbaTokenLookup {

    private RbaTokenLookup() {
    }

    /** @return the token of the subject the current call runs as, or null */
    @SuppressWarnings("removal")
    public static RBAToken findMiddleTierRbaToken() {
        Subject subject = Subject.getSubject(AccessController.getContext());
        return subject == null ? null : new RBASubjectImpl(subject).getAppToken();
    }
}
