package cern.japc.ext.remote;

import static cern.japc.ext.remote.RemoteTestSupport.BROKER_URL;
import static cern.japc.ext.remote.RemoteTestSupport.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.japc.AcquiredParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.SubscriptionHandle;
import cern.japc.ext.remote.RemoteTestSupport.StoredParameter;
import cern.japc.ext.remote.spi.RemoteControlProvider;
import cern.japc.ext.remote.spi.srv.MonitoringService2Parameter;
import cern.japc.ext.remote.spi.srv.RemoteControlProviderImpl;
import cern.japc.ext.remote.spi.srv.SetGetService2Parameter;
import cern.japc.ext.remote.util.SubscriptionId;
import cern.japc.factory.ParameterFactory;
import cern.japc.spi.SelectorImpl;

import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.springframework.remoting.httpinvoker.SimpleHttpInvokerServiceExporter;
import org.springframework.remoting.rmi.RmiServiceExporter;

import com.sun.net.httpserver.HttpServer;

/**
 * Remote parameters of the shipped entry rmi://demo (service URL and broker overridden) and of an
 * http entry, served by a RemoteControlProvider over a local parameter, exported over RMI and HTTP.
 */
@Timeout(60)
public class RemoteParameterTest {

	/**
	 * The single server-side parameter behind both exports. It is static, so every test and the
	 * server setup share its value.
	 */
	private static final StoredParameter PARAMETER = new StoredParameter("DEV/PROP");
	private static MonitoringService2Parameter monitoring;
	private static RmiServiceExporter rmiExporter;
	private static HttpServer httpServer;

	@BeforeAll
	static void startServer() throws Exception {
		int rmiPort;
		// Binding port 0 lets the system pick a free port, and closing the socket frees it for the
		// RMI registry.
		try (ServerSocket socket = new ServerSocket(0)) {
			rmiPort = socket.getLocalPort();
		}
		System.setProperty("japc.creator.remote.serviceUrl", "rmi://localhost:" + rmiPort + "/demo");
		System.setProperty("japc.creator.remote.jmsBrokerList", BROKER_URL);

		monitoring = new MonitoringService2Parameter(PARAMETER, new ServerRemoteFactory("rmi", "demo"));
		// One provider backs both exports, so a value written over one transport is read back over
		// the other.
		RemoteControlProvider provider = new RemoteControlProviderImpl(new SetGetService2Parameter(PARAMETER), monitoring);

		rmiExporter = new RmiServiceExporter();
		rmiExporter.setServiceName("demo");
		rmiExporter.setRegistryPort(rmiPort);
		rmiExporter.setServiceInterface(RemoteControlProvider.class);
		rmiExporter.setService(provider);
		// afterPropertiesSet is the step that actually sets up the registry on rmiPort and exports
		// the provider, so the setters above must come first.
		rmiExporter.afterPropertiesSet();

		SimpleHttpInvokerServiceExporter httpExporter = new SimpleHttpInvokerServiceExporter();
		httpExporter.setServiceInterface(RemoteControlProvider.class);
		httpExporter.setService(provider);
		httpExporter.afterPropertiesSet();
		// Port 0 gives an ephemeral port, and the chosen port is read back below to build the
		// entry's service URL.
		httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		httpServer.createContext("/demo", httpExporter);
		httpServer.start();
		// The trailing arguments pair up as keys and values: the service URL on the HTTP server's
		// real port, server id demo, and topic prefix CERN.JAPC.REMOTE.
		RemoteTestSupport.entry("remotehttp", "http", "demo", "serviceUrl",
				"http://127.0.0.1:" + httpServer.getAddress().getPort() + "/demo", "serverId", "demo", "topicPrefix", "CERN.JAPC.REMOTE");
	}

	@AfterAll
	static void stopServer() throws Exception {
		// Stops each subscription still held before the exports go, iterating a snapshot of the
		// ids rather than the live collection.
		for (SubscriptionId sid : new ArrayList<>(monitoring.getSubscriptionIds())) {
			monitoring.stopMonitoring(sid);
		}
		rmiExporter.destroy();
		httpServer.stop(0);
	}

	@Test
	void getAndSetReachTheServersParameterOverRmiAndHttp() throws Exception {
		ParameterFactory factory = ParameterFactory.newInstance();
		Parameter rmi = factory.newParameter("rmi://demo/DEV/PROP");
		Parameter http = factory.newParameter("http://demo/DEV/PROP");
		assertTrue(rmi instanceof RemoteParameter);

		// Writing over RMI and reading over HTTP, then the reverse, shows both parameters reach
		// the same PARAMETER.
		rmi.setValue(null, value("over rmi"));
		assertEquals("over rmi", http.getValue(null).getValue().getString());
		http.setValue(null, value("over http"));
		assertEquals("over http", rmi.getValue(null).getValue().getString());
	}

	@Test
	void subscriptionDeliversTheServersValuesUntilStopped() throws Exception {
		// The value is set before subscribing, so the published update has a known content.
		PARAMETER.setValue(null, value("published"));
		BlockingQueue<AcquiredParameterValue> values = new LinkedBlockingQueue<>();
		ParameterValueListener listener = new ParameterValueListener() {
			@Override
			public void valueReceived(String parameterName, AcquiredParameterValue value) {
				values.add(value);
			}

			@Override
			public void exceptionOccured(String parameterName, String description, ParameterException exception) {
			}
		};
		Parameter rmi = ParameterFactory.newInstance().newParameter("rmi://demo/DEV/PROP");
		// The handle only starts delivering once startMonitoring is called.
		SubscriptionHandle handle = rmi.createSubscription(new SelectorImpl("DEMO.USER.ALL", null, 200), listener);
		handle.startMonitoring();

		// firstUpdateType=client: the client gets the value first, then the server publishes it
		AcquiredParameterValue first = values.poll(10, TimeUnit.SECONDS);
		assertNotNull(first);
		assertTrue(first.getHeader().isFirstUpdate());
		AcquiredParameterValue published = values.poll(10, TimeUnit.SECONDS);
		assertNotNull(published);
		assertFalse(published.getHeader().isFirstUpdate());
		assertEquals("published", published.getValue().getString());

		// After stopping, the test waits half a second for values still in flight, clears the
		// queue, then expects nothing for one second.
		handle.stopMonitoring();
		Thread.sleep(500);
		values.clear();
		assertNull(values.poll(1, TimeUnit.SECONDS));
	}

	@Test
	void configurationAndCreatorShowInJmx() throws Exception {
		ParameterFactory.newInstance().newParameter("rmi://demo/DEV/PROP");
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		// The config MBean shows the broker URL that startServer set as a system property.
		assertEquals(BROKER_URL, server.getAttribute(new ObjectName("cern.japc:type=ext.remote,name=config"), "JmsBrokerUrl"));
		ObjectName creator = new ObjectName("cern.japc:type=ext.remote,tier=client,module=creator,name=\"rmi://demo\"");
		assertEquals(BROKER_URL, server.getAttribute(creator, "JmsBrokerUrl"));
		assertEquals("client", server.getAttribute(creator, "FirstUpdateType"));
		ObjectName remoteFactory = new ObjectName("cern.japc:type=ext.remote,tier=server,module=remoteFactory,name=\"rmi://demo\"");
		assertEquals("CERN.JAPC.REMOTE", server.getAttribute(remoteFactory, "JmsTopicPrefix"));
	}
}
