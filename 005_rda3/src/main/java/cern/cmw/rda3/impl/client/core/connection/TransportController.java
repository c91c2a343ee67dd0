package cern.cmw.rda3.impl.client.core.connection;

import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.common.scheduler.TaskExecutor;

/**
 * Owns a connection's transport: looks the server up, creates, connects and closes the transport,
 * and sends requests through it.
 */
public interface TransportController {

    RemoteHostInfo getServerInfo();

    /** Sets who runs the replies and events the transport brings. */
    void setTaskExecutor(TaskExecutor executor);

    void createTransport() throws RdaException;

    void closeTransport();

    void connect();

    void send(Request request);
}
