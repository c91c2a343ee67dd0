package cern.cmw.rda3.server.core;

import cern.cmw.rda3.common.info.RdaPriority;
import cern.cmw.rda3.impl.server.connection.session.SessionHandler;

/**
 * Decides the priority of each client session, asked before its first task runs.
 */
public interface ConnectionCallback {

    RdaPriority provideSessionPriority(SessionHandler session);
}
