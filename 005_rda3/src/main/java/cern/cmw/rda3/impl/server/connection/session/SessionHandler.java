package cern.cmw.rda3.impl.server.connection.session;

import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.server.connection.ServerConnectionHandler;
import cern.cmw.rda3.server.core.ServerVisitor;

/**
 * One client session on a server connection: queues and runs its requests.
 */
public interface SessionHandler {

    void handleRequest(Request request);

    String getId();

    SessionContext getContext();

    ServerConnectionHandler getConnection();

    /** Drops the queued requests; runs once, when the connection closes. */
    void close();

    void accept(ServerVisitor visitor);
}
