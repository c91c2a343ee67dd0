package cern.cmw.rda3.server.core;

import cern.cmw.directory.client.DirectoryClient;
import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.exception.DirectoryException;
import cern.cmw.rda3.common.exception.InvalidArgumentException;
import cern.cmw.rda3.common.info.RdaPriority;
import cern.cmw.rda3.impl.server.connection.ServerConnectionHandlerImpl;
import cern.cmw.rda3.impl.server.connection.session.SessionConfiguration;
import cern.cmw.rda3.impl.server.connection.transport.TransportWrapperImpl;
import cern.cmw.rda3.impl.server.scheduler.ServerTaskScheduler;
import cern.cmw.rda3.transport.TcpServer;
import cern.cmw.util.counter.CounterManager;
import cern.japc.directory.client.DirectoryLocator;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;

/**
 * An RDA3 server: serves a device over TCP on a port. Each client connection gets a
 * TransportWrapperImpl and a connection handler, which opens its sessions. At start the server
 * binds its name to "host:port" in the directory, where clients find it.
 */
public class RdaServer implements AutoCloseable {

    private static final int THREADS = 4;
    private static final Map<RdaPriority, Integer> REQUEST_DROP_THRESHOLDS = Map.of(RdaPriority.RP_LOW, 100,
            RdaPriority.RP_NORMAL, 1000, RdaPriority.RP_HIGH, 10000);

    private final String name;
    private final CounterManager counterManager = new CounterManager();
    private final ServerTaskScheduler scheduler = new ServerTaskScheduler(THREADS);
    private final SessionConfiguration config;
    private TcpServer tcpServer;

    /**
     * @param device answers GET and SET
     * @param subscriptions told of each subscription
     */
    public RdaServer(final String name, final RequestReplyCallback device, final SubscriptionCallback subscriptions) {
        this.name = name;
        this.config = new SessionConfiguration(REQUEST_DROP_THRESHOLDS, counterManager, scheduler, property -> {
            throw new InvalidArgumentException("Unknown admin property: " + property);
        }, new SessionConfiguration.Callbacks(device, subscriptions, (request, type) -> {
        }, session -> RdaPriority.RP_NORMAL));
    }

    /**
     * Listens on the port and binds the server in the process's directory.
     *
     * @param port the port, 0 for any free one
     */
    public void start(final int port) throws IOException, DirectoryException {
        start(port, DirectoryLocator.get());
    }

    /** Listens on the port and binds the server in the given directory. */
    public void start(final int port, final DirectoryClient directory) throws IOException, DirectoryException {
        tcpServer = new TcpServer(port,
                transport -> new ServerConnectionHandlerImpl(new TransportWrapperImpl(transport), config));
        directory.bind(ServerInfo.createRDA3(name,
                InetAddress.getLocalHost().getHostName() + ":" + tcpServer.getPort()));
    }

    public int getPort() {
        return tcpServer.getPort();
    }

    /** @return the server's statistics, by the paths of CounterType */
    public CounterManager getCounterManager() {
        return counterManager;
    }

    /** Closes every client connection and stops serving. */
    @Override
    public void close() {
        if (tcpServer != null) {
            tcpServer.close();
        }
        scheduler.close();
    }
}
