package cern.cmw.rda3.impl.client.core;

import static org.junit.jupiter.api.Assertions.*;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.directory.client.DirectoryClient;
import cern.cmw.directory.client.DirectoryProperties;
import cern.cmw.directory.client.impl.DirectoryClientImpl;
import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.client.core.AccessPointFactory;
import cern.cmw.rda3.client.core.AsyncGetCallback;
import cern.cmw.rda3.client.core.AsyncSetCallback;
import cern.cmw.rda3.client.core.ClientConnection;
import cern.cmw.rda3.client.core.ClientConnectionState;
import cern.cmw.rda3.client.core.DeviceHandle;
import cern.cmw.rda3.client.core.RequestHandle;
import cern.cmw.rda3.client.service.ClientFactory;
import cern.cmw.rda3.client.subscription.NotificationListener;
import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.client.subscription.SubscriptionQueue;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.RequestContextFactory;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.impl.client.service.DirectoryNameService;
import cern.cmw.rda3.server.core.RdaServer;
import cern.cmw.util.config.Configuration;
import cern.cmw.util.counter.CounterManager;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.directory.DirectoryServer;
import stubs.rda3.DeviceStandIn;

/**
 * Client and server joined as an application joins them: the server binds itself in the directory stand-in, the
 * client finds it there by name, and the device stand-in answers.
 */
@Timeout(30)
class Rda3ClientServerTest {

    private static final Map<String, String> SETTINGS = Map.of("cmw.rda3.client.updateInterval", "20",
            "cmw.rda3.client.reconnectInterval", "100", "cmw.rda3.client.connectTimeout", "1000",
            "cmw.rda3.client.subscription.rejectedInterval", "200");

    private DirectoryServer directoryServer;
    private DirectoryClient directory;
    private final DeviceStandIn device = new DeviceStandIn();
    private RdaServer server;
    private AccessPointFactory client;

    @BeforeEach
    void start() throws Exception {
        directoryServer = DirectoryServer.start(0);
        directory = new DirectoryClientImpl(new DirectoryProperties(new Configuration() {
            @Override
            public String getProperty(String key) {
                return key.equals("cmw.directory.client.serverList") ? directoryServer.getServerList() : null;
            }
        }));
        server = startServer(0);
        client = ClientFactory.create(new Configuration() {
            @Override
            public String getProperty(String key) {
                return SETTINGS.get(key);
            }
        }, new DirectoryNameService(directory));
    }

    @AfterEach
    void stop() throws Exception {
        client.close();
        server.close();
        directoryServer.stop();
    }

    private RdaServer startServer(int port) throws Exception {
        RdaServer rdaServer = new RdaServer("RDA3_TEST", device, device);
        rdaServer.start(port, directory);
        return rdaServer;
    }

    private AccessPoint accessPoint(String name) {
        ClientConnection connection = client.createConnection("RDA3_TEST");
        return client.createAccessPoint(name, client.createDevice(name.split("/")[0], connection));
    }

    private static Data value(int v) {
        Data data = DataFactory.createData();
        data.append("v", v);
        return data;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "condition not met in time");
            Thread.sleep(10);
        }
    }

    @Test
    void factoryBuildsConnectionDeviceAndAccessPoint() {
        ClientConnection connection = client.createConnection("RDA3_TEST");
        DeviceHandle dev = client.createDevice("DEV", connection);
        AccessPoint ap = client.createAccessPoint("DEV/Prop", dev);
        assertTrue(connection.getDevices().contains(dev));
        assertSame(dev, ap.getDevice());
        assertEquals("Prop", ap.getPropertyName());
        assertEquals(ClientConnectionState.CS_INACTIVE, connection.getState());
    }

    @Test
    void blockingSetThenGetReturnsStoredValueInEachOverload() throws Exception {
        AccessPoint ap = accessPoint("DEV/Prop");
        SessionContext session = () -> "S1";
        ap.set(value(1));
        assertEquals(1, ap.get().getData().getInt("v"));
        ap.set(value(2), RequestContextFactory.create());
        assertEquals(2, ap.get(RequestContextFactory.create()).getData().getInt("v"));
        ap.set(value(3), RequestContextFactory.create(), session);
        AcquiredData read = ap.get(RequestContextFactory.create(), session);
        assertEquals(3, read.getData().getInt("v"));
        assertTrue(read.getContext().getAcqStamp() > 0);
        assertEquals(ClientConnectionState.CS_ONLINE, ((DeviceHandleImpl) ap.getDevice()).getConnection().getState());
    }

    @Test
    void asyncFuturesAndCallbacksComplete() throws Exception {
        AccessPoint ap = accessPoint("DEV/Async");
        ap.setAsync(value(5)).waitForCompletion();
        assertEquals(5, ap.getAsync().get().getData().getInt("v"));

        CompletableFuture<RequestHandle> set = new CompletableFuture<>();
        RequestHandle setHandle = ap.setAsync(value(6), new AsyncSetCallback() {
            public void requestCompleted(RequestHandle request) {
                set.complete(request);
            }

            public void requestFailed(RequestHandle request, RdaException exception) {
                set.completeExceptionally(exception);
            }
        });
        assertSame(setHandle, set.get(5, TimeUnit.SECONDS));
        CompletableFuture<AcquiredData> get = new CompletableFuture<>();
        ap.getAsync(new AsyncGetCallback() {
            public void requestCompleted(RequestHandle request, AcquiredData value) {
                get.complete(value);
            }

            public void requestFailed(RequestHandle request, RdaException exception) {
                get.completeExceptionally(exception);
            }
        });
        assertEquals(6, get.get(5, TimeUnit.SECONDS).getData().getInt("v"));
        assertEquals(2, ap.getCounterSet().getValue("get"));
        assertEquals(2, ap.getCounterSet().getValue("set"));
    }

    @Test
    void subscribersGetChangesUntilTheyUnsubscribe() throws Exception {
        AccessPoint ap = accessPoint("DEV/Sub");
        BlockingQueue<Integer> received = new LinkedBlockingQueue<>();
        Subscription listened = ap.subscribe(new NotificationListener() {
            public void dataReceived(Subscription subscription, AcquiredData value) {
                received.add(value.getData().getInt("v"));
            }

            public void errorReceived(Subscription subscription, RdaException exception) {
            }
        });
        SubscriptionQueue queued = ap.subscribe();
        ap.set(value(10));
        ap.set(value(11));
        assertEquals(10, received.poll(5, TimeUnit.SECONDS));
        assertEquals(11, received.poll(5, TimeUnit.SECONDS));
        assertEquals(10, queued.poll(5000).getData().getInt("v"));
        assertEquals(11, queued.poll(5000).getData().getInt("v"));
        assertEquals(2, listened.getCounterSet().getValue("notify"));

        ap.unsubscribe(listened);
        ap.unsubscribe(queued);
        ap.set(value(12));
        assertNull(received.poll(300, TimeUnit.MILLISECONDS));
        assertNull(queued.poll(10));
    }

    @Test
    void connectionGoesOfflineWhenServerStopsAndBackOnlineWithItsSubscriptions() throws Exception {
        AccessPoint ap = accessPoint("DEV/Life");
        ClientConnection connection = ((DeviceHandleImpl) ap.getDevice()).getConnection();
        SubscriptionQueue queue = ap.subscribe();
        ap.set(value(1));
        assertEquals(1, queue.poll(5000).getData().getInt("v"));
        int port = server.getPort();

        server.close();
        waitFor(() -> connection.getState() == ClientConnectionState.CS_OFFLINE);
        assertThrows(RdaException.class, () -> ap.get());
        assertThrows(RdaException.class, () -> queue.poll(5000), "the subscription is told of the loss");

        server = startServer(port);
        waitFor(() -> connection.getState() == ClientConnectionState.CS_ONLINE);
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            // the renewed subscription reaches the server after the connection is online; the errors of the
            // failed reconnect attempts come first
            for (int v = 2;; v++) {
                ap.set(value(v));
                try {
                    if (queue.poll(200) != null) {
                        break;
                    }
                } catch (RdaException reconnectError) {
                    // skip
                }
            }
        });
    }

    @Test
    void idleConnectionWithoutSubscriptionsTurnsInactive() throws Exception {
        client.close();
        client = ClientFactory.create(new Configuration() {
            @Override
            public String getProperty(String key) {
                return key.equals("cmw.rda3.client.inactivePeriod") ? "100" : SETTINGS.get(key);
            }
        }, new DirectoryNameService(directory));
        AccessPoint ap = accessPoint("DEV/Idle");
        ap.set(value(1));
        ClientConnection connection = ((DeviceHandleImpl) ap.getDevice()).getConnection();
        waitFor(() -> connection.getState() == ClientConnectionState.CS_INACTIVE);
        assertEquals(1, ap.get().getData().getInt("v"), "the next request connects again");
    }

    @Test
    void serverSessionsCountTheirRequests() throws Exception {
        AccessPoint ap = accessPoint("DEV/Count");
        ap.set(value(1));
        ap.get();
        ap.get();
        CounterManager counters = server.getCounterManager();
        assertEquals(2, counters.createOrGetCounter("DeviceProperty_Stats/DEV/Count").getValue("get"));
        assertEquals(1, counters.createOrGetCounter("DeviceProperty_Stats/DEV/Count").getValue("set"));
        assertEquals(1, counters.createOrGetCounter("Connection_Stats").getValue("sessionsNumber"));
        assertEquals(1, counters.createOrGetCounter("Connection_Stats").getValue("connectionsNumber"));
    }

    @Test
    void serverIsFoundThroughTheDirectoryWhereItBoundItself() throws Exception {
        assertEquals("rda3://", directory.getServerInfo("RDA3_TEST").getLocation().substring(0, 7));
        AccessPoint ap = accessPoint("DEV/Find");
        ap.set(value(4));
        assertTrue(((DeviceHandleImpl) ap.getDevice()).getConnection().getServerInfo().getAddress()
                .endsWith(":" + server.getPort()));
    }

    @Test
    void errorsReachTheClientInsteadOfHanging() throws Exception {
        AccessPoint ap = accessPoint("DEV/Never");
        ServerException unknown = assertThrows(ServerException.class, () -> ap.get());
        assertTrue(unknown.getMessage().contains("Unknown property DEV/Never"));

        server.close();
        AccessPoint other = client.createAccessPoint("DEV2/Prop",
                client.createDevice("DEV2", client.createConnection("RDA3_TEST")));
        RdaException down = assertThrows(RdaException.class, () -> other.get());
        assertTrue(down.getMessage().contains("Failed to connect"), down.getMessage());

        AccessPoint unbound = client.createAccessPoint("DEV3/Prop",
                client.createDevice("DEV3", client.createConnection("NO_SUCH_SERVER")));
        assertThrows(RdaException.class, () -> unbound.get());
    }
}
