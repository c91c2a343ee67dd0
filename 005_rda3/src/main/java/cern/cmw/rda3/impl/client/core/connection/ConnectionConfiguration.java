/*
 * Bundles what the connections of one client share, so each connection is built from the same
 * settings, name service, session controller and counter manager. The serializer is created here
 * rather than passed in, so all connections given this configuration use one serializer instance.
 * The client description sent with CONNECT is built when it is asked for, not stored.
 */
package cern.cmw.rda3.impl.client.core.connection;

import cern.accsoft.commons.util.proc.ProcUtils;
import cern.accsoft.commons.util.proc.ProcessInfo;
import cern.cmw.rda3.client.service.ClientProperties;
import cern.cmw.rda3.client.service.NameService;
import cern.cmw.rda3.common.request.RequestSerializer;
import cern.cmw.rda3.impl.client.service.SessionController;
import cern.cmw.util.counter.CounterManager;

/**
 * What every connection of a client shares: settings, name service, serializer, session
 * controller, counters and the client info sent with CONNECT.
 */
public class ConnectionConfiguration {

    private final ClientProperties clientConfig;
    private final NameService nameService;
    /**
     * RequestSerializer keeps only a static input filter and no per-instance state, so one
     * instance can serve every connection.
     */
    private final RequestSerializer serializer = new RequestSerializer();
    private final SessionController sessionController;
    private final CounterManager counterManager;

    public ConnectionConfiguration(final ClientProperties clientConfig, final NameService nameService,
            final SessionController sessionController, final CounterManager counterManager) {
        this.clientConfig = clientConfig;
        this.nameService = nameService;
        this.sessionController = sessionController;
        this.counterManager = counterManager;
    }

    public ClientProperties getClientConfig() {
        return clientConfig;
    }

    public NameService getNameService() {
        return nameService;
    }

    public RequestSerializer getSerializer() {
        return serializer;
    }

    public SessionController getSessionController() {
        return sessionController;
    }

    public CounterManager getCounterManager() {
        return counterManager;
    }

    /** @return application, user, host and pid of this process */
    public String getClientInfoAsString() {
        // Reads the process info anew on each call. An application demo run by user u on host h
        // with pid 42 gives "app=demo;user=u;host=h;pid=42".
        ProcessInfo info = ProcUtils.get().getProcessInfo();
        return String.format("app=%s;user=%s;host=%s;pid=%d", info.getApplicationName(), info.getUserId(),
                info.getHostName(), info.getPid());
    }
}
