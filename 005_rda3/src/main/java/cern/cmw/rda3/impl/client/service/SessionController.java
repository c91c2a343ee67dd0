package cern.cmw.rda3.impl.client.service;

import cern.cmw.rda3.client.core.ClientConnection;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.request.Request;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the client's sessions and, per connection, those the server has confirmed. A server opens
 * a session on the first request that names it and confirms it; a request of a session not yet
 * confirmed on its connection carries the option "n" (new), so the server knows it has to open it.
 */
public class SessionController {

    private static final Logger LOGGER = LoggerFactory.getLogger(SessionController.class);

    /** Option set on a request whose session is not yet confirmed on its connection. */
    public static final String NEW_SESSION_OPTION = "n";

    private final Map<String, SessionContext> sessions = new ConcurrentHashMap<>();
    private final Map<ClientConnection, Set<String>> confirmed = new ConcurrentHashMap<>();

    public void addSessionContext(final SessionContext session) {
        sessions.put(session.getId(), session);
    }

    public void insertSessionToRequest(final ClientConnection connection, final Request request) {
        String id = request.getHeader().getSessionId();
        if (id != null && sessions.containsKey(id) && !confirmations(connection).contains(id)) {
            request.getHeader().getOptions().append(NEW_SESSION_OPTION, 1);
        }
    }

    public void confirmSession(final ClientConnection connection, final String sessionId) {
        LOGGER.debug("Session {} confirmed on {}", sessionId, connection.getName());
        confirmations(connection).add(sessionId);
    }

    /** Forgets the confirmations of a connection, whose server sessions are gone. */
    public void clearConfirmations(final ClientConnection connection) {
        confirmations(connection).clear();
    }

    private Set<String> confirmations(final ClientConnection connection) {
        return confirmed.computeIfAbsent(connection, c -> ConcurrentHashMap.newKeySet());
    }
}
