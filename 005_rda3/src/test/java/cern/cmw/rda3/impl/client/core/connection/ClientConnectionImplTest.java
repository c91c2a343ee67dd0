package cern.cmw.rda3.impl.client.core.connection;

import static org.junit.jupiter.api.Assertions.*;

import cern.cmw.data.DataFactory;
import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.client.core.AccessPointFactory;
import cern.cmw.rda3.client.core.ClientConnection;
import cern.cmw.rda3.client.core.ClientConnectionState;
import cern.cmw.rda3.client.core.RdaGetFuture;
import cern.cmw.rda3.client.service.ClientProperties;
import cern.cmw.rda3.client.subscription.SubscriptionQueue;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestSerializer;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.client.core.AccessPointFactoryImpl;
import cern.cmw.rda3.impl.client.core.ClientTaskScheduler;
import cern.cmw.rda3.impl.client.service.SessionController;
import cern.cmw.rda3.impl.common.info.RemoteHostInfoImpl;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.rda3.transport.Client;
import cern.cmw.rda3.transport.ClientEventType;
import cern.cmw.rda3.transport.ClientListener;
import cern.cmw.rda3.transport.ClientTransport;
import cern.cmw.rda3.transport.Message;
import cern.cmw.util.config.Configuration;
import cern.cmw.util.counter.CounterManager;

import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The connection states, driven by an in-memory transport whose server answers CONNECT and GET of property "P" and
 * acknowledges subscriptions, and can be made silent, refuse connections or drop them.
 */
@Timeout(20)
class ClientConnectionImplTest implements Client {

    private static final Map<String, String> SETTINGS = Map.of("cmw.rda3.client.updateInterval", "20",
            "cmw.rda3.client.reconnectInterval", "100", "cmw.rda3.client.connectTimeout", "200");

    private final RequestSerializer serializer = new RequestSerializer();
    private final List<Request.Header> received = new CopyOnWriteArrayList<>();
    private volatile boolean serverUp = true;
    private volatile boolean answerConnect = true;
    private volatile ClientListener listener;
    private AccessPointFactory factory;
    private ClientConnection connection;
    private AccessPoint ap;

    @BeforeEach
    void createClient() {
        ClientProperties properties = new ClientProperties(new Configuration() {
            @Override
            public String getProperty(String key) {
                return SETTINGS.get(key);
            }
        });
        SessionController sessions = new SessionController();
        CounterManager counters = new CounterManager();
        factory = new AccessPointFactoryImpl(new ClientConnectionFactoryImpl(this, new ClientTaskScheduler(properties),
                new ConnectionConfiguration(properties, name -> new RemoteHostInfoImpl(name, "memory:1"), sessions,
                        counters)), sessions, counters);
        connection = factory.createConnection("SRV");
        ap = factory.createAccessPoint("DEV/P", factory.createDevice("DEV", connection));
    }

    @AfterEach
    void closeClient() {
        factory.close();
    }

    @Override
    public ClientTransport createClientTransport(String address, ClientListener clientListener) {
        return new ClientTransport() {
            private volatile boolean closed;

            @Override
            public void connect() {
                new Thread(() -> {
                    listener = clientListener;
                    clientListener.onTransportEvent(serverUp ? ClientEventType.CLIENT_CONNECTED
                            : ClientEventType.CLIENT_CLOSED, "memory");
                }).start();
            }

            @Override
            public void send(Message message) throws TransportException {
                if (closed || !serverUp) {
                    throw new TransportException("not connected");
                }
                Request.Header header = serializer.deserializeHeader(message);
                received.add(header);
                RequestImpl.HeaderImpl reply = new RequestImpl.HeaderImpl(RequestType.RT_REPLY, header.getId());
                if (header.getType() == RequestType.RT_SUBSCRIBE) {
                    reply = new RequestImpl.HeaderImpl(RequestType.RT_SUBSCRIBE, header.getId());
                } else if (header.getType() == RequestType.RT_CONNECT ? !answerConnect
                        : !"P".equals(header.getPropertyName())) {
                    return;
                }
                clientListener.onReplyReceived(serializer.serialize(new RequestImpl(reply,
                        new RequestImpl.BodyImpl(DataFactory.createData()))));
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }

    private void drop() {
        serverUp = false;
        listener.onTransportEvent(ClientEventType.CLIENT_CLOSED, "dropped");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "condition not met in time");
            Thread.sleep(5);
        }
    }

    private long count(RequestType type) {
        return received.stream().filter(h -> h.getType() == type).count();
    }

    @Override
    public void close() {
    }

    @Test
    void unansweredConnectTimesOutToOfflineAndReconnectsLater() throws Exception {
        answerConnect = false;
        assertEquals(ClientConnectionState.CS_INACTIVE, connection.getState());
        RdaGetFuture pending = ap.getAsync();
        waitFor(() -> connection.getState() == ClientConnectionState.CS_CONNECTING);
        assertThrows(RdaException.class, pending::get, "failed when the CONNECT call timed out");
        // offline until the next attempt, which goes on failing while CONNECT is not answered
        waitFor(() -> connection.getState() == ClientConnectionState.CS_OFFLINE);
        assertThrows(RdaException.class, ap::get, "no request while offline");

        answerConnect = true;
        waitFor(() -> connection.getState() == ClientConnectionState.CS_ONLINE);
        assertNotNull(ap.get());
        assertTrue(count(RequestType.RT_CONNECT) >= 2);
    }

    @Test
    void droppedConnectionFailsSentRequestsAndRenewsSubscriptionsWhenBack() throws Exception {
        SubscriptionQueue queue = ap.subscribe();
        waitFor(() -> connection.getState() == ClientConnectionState.CS_ONLINE && count(RequestType.RT_SUBSCRIBE) == 1);
        AccessPoint silent = factory.createAccessPoint("DEV/Silent", connection.getDevices().iterator().next());
        RdaGetFuture sent = silent.getAsync();
        waitFor(() -> count(RequestType.RT_GET) == 1);

        drop();
        TransportException lost = assertThrows(TransportException.class, sent::get);
        assertTrue(lost.getMessage().startsWith("Disconnected from 'SRV'"));
        assertThrows(TransportException.class, () -> queue.poll(5000), "the subscriber is told");
        // one immediate reconnect attempt, refused, then offline until the next one
        waitFor(() -> connection.getState() == ClientConnectionState.CS_OFFLINE);

        serverUp = true;
        waitFor(() -> connection.getState() == ClientConnectionState.CS_ONLINE && count(RequestType.RT_SUBSCRIBE) == 2);
        long subscriptionId = received.stream().filter(h -> h.getType() == RequestType.RT_SUBSCRIBE).findFirst()
                .get().getId();
        assertTrue(received.stream().filter(h -> h.getType() == RequestType.RT_SUBSCRIBE)
                .allMatch(h -> h.getId() == subscriptionId), "the same subscription is sent again");
    }

    @Test
    void aMessageIsReadOnlyIntoTheProtocolsOwnClassesAndTheJdksValues() throws Exception {
        byte[] reply = serializer.serialize(new RequestImpl(new RequestImpl.HeaderImpl(RequestType.RT_REPLY, 1),
                new RequestImpl.BodyImpl())).getData();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(reply, 0, 4 + ByteBuffer.wrap(reply).getInt());
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(LocalDate.of(2026, 12, 17));
        }
        assertNull(serializer.deserializeBody(new Message(reply)).getException());
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
                () -> serializer.deserializeBody(new Message(bytes.toByteArray())));
        assertTrue(refused.getCause() instanceof InvalidClassException, refused.getCause().toString());
    }
}
