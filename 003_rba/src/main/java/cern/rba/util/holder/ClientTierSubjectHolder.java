package cern.rba.util.holder;

import cern.accsoft.security.rba.RBASubject;
import cern.accsoft.security.rba.RBAToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the subject of the last RBAC login of this client and tells the listeners of each new token.
 */
public final class ClientTierSubjectHolder {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClientTierSubjectHolder.class);

    private static final List<ClientTierRbaTokenChangeListener> LISTENERS = new CopyOnWriteArrayList<ClientTierRbaTokenChangeListener>();

    private static volatile RBASubject subject;

    private ClientTierSubjectHolder() {
    }

    /**
     * Called by each login: holds its subject and passes its token to the listeners. A listener's failure is logged.
     */
    public static void setSubject(final RBASubject rbaSubject) {
        subject = rbaSubject;
        RBAToken token = getRbaToken();
        for (ClientTierRbaTokenChangeListener listener : LISTENERS) {
            try {
                listener.rbaTokenChanged(token);
            } catch (Exception ex) {
                LOGGER.error("RBA token change listener failed: {}", ex.getMessage(), ex);
            }
        }
    }

    /** @return the token of the held subject, or null when nobody is logged in */
    public static RBAToken getRbaToken() {
        RBASubject held = subject;
        return held == null ? null : held.getAppToken();
    }

    public static void addRbaTokenChangeListener(final ClientTierRbaTokenChangeListener listener) {
        LISTENERS.add(listener);
    }
}
