/*
 * Builds one client connection per server name and keeps each one it creates in a concurrent
 * queue. Each connection gets its own transport, request and subscription controllers, joined
 * under a connection controller. The timeouts those controllers use are read once, when the
 * factory is built. A single scheduled thread walks the queue every updateInterval milliseconds
 * and calls update() on each connection. close() tears down in a fixed order: the update thread,
 * then the shared task scheduler, then each connection's transport, and finally the transport
 * client.
 */
package cern.cmw.rda3.impl.client.core.connection;

import cern.accsoft.commons.util.concurrent.DefaultThreadFactory;
import cern.cmw.rda3.client.service.ClientProperties;
import cern.cmw.rda3.impl.client.core.ClientTaskScheduler;
import cern.cmw.rda3.impl.client.request.RequestController;
import cern.cmw.rda3.impl.client.request.RequestControllerImpl;
import cern.cmw.rda3.impl.client.subscription.SubscriptionController;
import cern.cmw.rda3.impl.client.subscription.SubscriptionControllerImpl;
import cern.cmw.rda3.transport.Client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the main implementation class of the {@link ClientConnectionFactory} interface.
 * 
 */
public class ClientConnectionFactoryImpl implements ClientConnectionFactory {
	private static final Logger LOGGER = LoggerFactory.getLogger(ClientConnectionFactoryImpl.class);
	private final Client client;
	private final ClientTaskScheduler scheduler;
	private final ConnectionConfiguration config;
	/**
	 * The update thread iterates this queue while createConnection adds to it.
	 * ConcurrentLinkedQueue iterators are weakly consistent, so that overlap cannot throw
	 * ConcurrentModificationException.
	 */
	private final Queue<ClientConnectionImpl> peers;
	private final ScheduledExecutorService executor;
	private final int callTimeout;
	private final int subscribeTimeout;
	private final int rejectedInterval;
	private final int cancelledTimeout;

	/**
	 * Creates instance of the {@link ClientConnectionFactoryImpl} class.
	 * 
	 * @param transportFactory transport factory for the connections.
	 * @param scheduler the scheduler for the asynchronous tasks.
	 * @param config connection configuration to be applied for the connections.
	 */
	public ClientConnectionFactoryImpl(final Client transportFactory, final ClientTaskScheduler scheduler,
			final ConnectionConfiguration config) {
		this.client = transportFactory;
		this.scheduler = scheduler;
		this.config = config;
		ClientProperties clientConfig = config.getClientConfig();
		// These four values are read once here and passed unchanged to the controllers of every
		// connection created later.
		this.callTimeout = clientConfig.callTimeout.getValue();
		this.subscribeTimeout = clientConfig.subscriptionSubscribeTimeout.getValue();
		this.rejectedInterval = clientConfig.subscriptionRejectedInterval.getValue();
		this.cancelledTimeout = clientConfig.subscriptionCancelledTimeout.getValue();
		int updateInterval = clientConfig.updateInterval.getValue();
		this.peers = new ConcurrentLinkedQueue<ClientConnectionImpl>();
		// One daemon thread runs every connection's update(), so update() calls
		// never overlap with each other.
		this.executor = Executors.newSingleThreadScheduledExecutor(new DefaultThreadFactory(
				"RDA3-ClientConnectionFactory-thread-", true));
		// The first run comes after one updateInterval and then repeats at that period. A period
		// of zero or less makes scheduleAtFixedRate throw IllegalArgumentException. An exception
		// escaping a connection's update() cancels all later runs for every connection.
		this.executor.scheduleAtFixedRate(() -> {
			for (ClientConnectionImpl connection : peers) {
				connection.update();
			}
		}, updateInterval, updateInterval, TimeUnit.MILLISECONDS);
	}

	@Override
	public ClientConnectionImpl createConnection(final String serverName) {
		LOGGER.debug("Creating new ClientConnection for server: {}", serverName);
		TransportController trsMan = new TransportControllerImpl(serverName, client, scheduler, config.getNameService(),
				config.getSerializer());
		RequestController reqMan = new RequestControllerImpl(callTimeout);
		SubscriptionController subMan = new SubscriptionControllerImpl(serverName, subscribeTimeout, rejectedInterval,
				cancelledTimeout);
		ConnectionController peerMan = new ConnectionController(trsMan, reqMan, subMan, config.getSessionController());
		ClientConnectionImpl con = new ClientConnectionImpl(serverName, peerMan, config, scheduler);
		LOGGER.debug("Created new ClientPeer for server: {}", serverName);
		// The connection is queued only after it is fully built, so the update thread never calls
		// update() on a half-wired connection.
		peers.add(con);
		return con;
	}

	@Override
	public void close() {
		LOGGER.debug("Closing ClientConnectionFactory...");
		LOGGER.debug("Closing connection update executor...");
		// shutdownNow cancels the periodic task and interrupts an update in progress. The wait of
		// up to two seconds keeps a late update() from overlapping the transport closes below.
		this.executor.shutdownNow();
		try {
			if (!this.executor.awaitTermination(2, TimeUnit.SECONDS)) {
				LOGGER.info("Executor shutdown timed out!");
			}
		} catch (InterruptedException exc) {
			LOGGER.info("Executor shutdown interrupted!", exc);
		}
		LOGGER.debug("Closing scheduler...");
		scheduler.close();
		LOGGER.debug("Closing all transports...");
		// Each close() only closes that connection's transport and leaves its state object
		// unchanged.
		for (ClientConnectionImpl connection : peers) {
			connection.close();
		}
		LOGGER.debug("Closing client...");
		client.close();
		LOGGER.debug("ClientConnectionFactory closed");
	}

}
