package cern.cmw.rda3.server.core;

import cern.cmw.rda3.impl.server.connection.session.SessionHandler;

/**
 * Visits the sessions of a server.
 */
public interface ServerVisitor {

    void visit(SessionHandler session);
}
