/*
 * Assembles an RDA3 client from one configuration. The properties are read once, and one
 * CounterManager and one SessionController are shared between the connection configuration and the
 * access point factory. The one-argument create finds servers through the process-wide directory
 * client, while the two-argument form takes any NameService.
 */
package cern.cmw.rda3.client.service;

import cern.cmw.rda3.client.core.AccessPointFactory;
import cern.cmw.rda3.impl.client.core.AccessPointFactoryImpl;
import cern.cmw.rda3.impl.client.core.ClientTaskScheduler;
import cern.cmw.rda3.impl.client.core.connection.ClientConnectionFactoryImpl;
import cern.cmw.rda3.impl.client.core.connection.ConnectionConfiguration;
import cern.cmw.rda3.impl.client.service.DirectoryNameService;
import cern.cmw.rda3.impl.client.service.SessionController;
import cern.cmw.rda3.transport.TcpClient;
import cern.cmw.util.config.Configuration;
import cern.cmw.util.counter.CounterManager;
import cern.japc.directory.client.DirectoryLocator;

/**
 * Builds an RDA3 client: TCP transport, scheduler, connections and access point factory.
 */
public final class ClientFactory {

    private ClientFactory() {
    }

    /** A client that finds servers in the directory. */
    public static AccessPointFactory create(final Configuration configuration) {
        // DirectoryLocator.get builds the directory client on first use, reading the
        // cmw.directory.client settings from system properties, not from the configuration passed
        // here.
        return create(configuration, new DirectoryNameService(DirectoryLocator.get()));
    }

    public static AccessPointFactory create(final Configuration configuration, final NameService nameService) {
        ClientProperties properties = new ClientProperties(configuration);
        CounterManager counterManager = new CounterManager();
        SessionController sessionController = new SessionController();
        ConnectionConfiguration connectionConfig = new ConnectionConfiguration(properties, nameService,
                sessionController, counterManager);
        // The TCP transport gets the connect timeout, 5000 ms unless it is set.
        return new AccessPointFactoryImpl(new ClientConnectionFactoryImpl(
                new TcpClient(properties.connectTimeout.getValue()), new ClientTaskScheduler(properties),
                connectionConfig), sessionController, counterManager);
    }
}
