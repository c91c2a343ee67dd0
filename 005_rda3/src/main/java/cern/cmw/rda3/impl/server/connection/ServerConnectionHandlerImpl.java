/*
 * Reads only the header of each incoming message at once and leaves the body to be parsed when
 * first used. CONNECT is answered here with an empty RT_REPLY and opens no session. Every other
 * request goes to the SessionHandlerImpl of its session id, which is created on first use and
 * shares this connection, the request factory and the server-wide configuration. Subscriptions are
 * kept per connection. Closing resets the transport, ends subscriptions, closes sessions and
 * lowers the connection count that the constructor raised.
 */
package cern.cmw.rda3.impl.server.connection;

import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestSerializer;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.rda3.impl.server.connection.session.SessionConfiguration;
import cern.cmw.rda3.impl.server.connection.session.SessionHandler;
import cern.cmw.rda3.impl.server.connection.session.SessionHandlerImpl;
import cern.cmw.rda3.impl.server.connection.transport.TransportWrapper;
import cern.cmw.rda3.impl.server.request.ServerRequestFactory;
import cern.cmw.rda3.impl.server.service.DiagLogger;
import cern.cmw.rda3.impl.server.subscription.controller.SubscriptionController;
import cern.cmw.rda3.server.admin.statistics.CounterType;
import cern.cmw.rda3.transport.Message;
import cern.cmw.rda3.transport.TcpServer;
import cern.cmw.util.counter.CounterSet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One client connection of a server. It answers CONNECT itself and hands every other request to
 * the session the request names (the default one if none), opening the session at its first
 * request. A request marked as of a new session (option "n") gets the session confirmed.
 */
public class ServerConnectionHandlerImpl implements ServerConnectionHandler, TcpServer.Listener {

    private static final String DEFAULT_SESSION = "default";

    private final TransportWrapper transport;
    private final SessionConfiguration config;
    private final RequestSerializer serializer = new RequestSerializer();
    private final ServerRequestFactory requestFactory = new ServerRequestFactory();
    private final SubscriptionController subscriptionController;
    /**
     * Concurrent, so computeIfAbsent is atomic: two first requests of one session id still create
     * a single session.
     */
    private final Map<String, SessionHandler> sessions = new ConcurrentHashMap<>();
    private final CounterSet counters;

    public ServerConnectionHandlerImpl(final TransportWrapper transport, final SessionConfiguration config) {
        this.transport = transport;
        this.config = config;
        this.subscriptionController = new SubscriptionController(config.getCallbacks().getSubscriptionCallback());
        // The connection count is raised here and lowered only in onClosed, so it tracks open
        // connections.
        this.counters = config.getCounterManager().createOrGetCounter(CounterType.SESSION_COUNTERS_KEY);
        counters.increment(CounterType.CONNECTIONS_NUMBER_COUNTER);
    }

    @Override
    public String getId() {
        return transport.getId();
    }

    @Override
    public void sendReply(final Request reply) {
        transport.send(serializer.serialize(reply));
    }

    @Override
    public SubscriptionController getSubscriptionController() {
        return subscriptionController;
    }

    @Override
    public void onRequestReceived(final Message message) {
        Request.Header header = serializer.deserializeHeader(message);
        // The header alone decides the routing; LazyBodyImpl keeps the message so the body is
        // deserialized only if a handler reads it.
        Request request = new RequestImpl(header, new RequestImpl.LazyBodyImpl(message, serializer));
        if (header.getType() == RequestType.RT_CONNECT) {
            DiagLogger.logInfo("RDA-CONNECT " + request.getBody().getData().getString("9"), this, request);
            counters.increment(CounterType.CONNECT_COUNTER);
            // The reply carries the CONNECT's id so the client can match it; returning here keeps
            // CONNECT out of every session.
            sendReply(new RequestImpl(new RequestImpl.HeaderImpl(RequestType.RT_REPLY, header.getId()),
                    new RequestImpl.BodyImpl()));
            return;
        }
        // Requests without a session id all share one session named default.
        String sessionId = header.getSessionId() == null ? DEFAULT_SESSION : header.getSessionId();
        SessionHandler session = sessions.computeIfAbsent(sessionId,
                id -> new SessionHandlerImpl(this, () -> id, requestFactory, config));
        if (header.getOptions().exists("n")) {
            // The confirmation is sent before the request is handed to the session.
            RequestImpl.HeaderImpl confirm = new RequestImpl.HeaderImpl(RequestType.RT_SESSION_CONFIRM);
            confirm.setSessionId(sessionId);
            sendReply(new RequestImpl(confirm, new RequestImpl.BodyImpl()));
        }
        session.handleRequest(request);
    }

    @Override
    public void onClosed() {
        // Reset comes first: sends are then dropped, so nothing the device or sessions emit while
        // being stopped below reaches the closed client.
        transport.resetTransport();
        subscriptionController.close();
        for (SessionHandler session : sessions.values()) {
            session.close();
        }
        // Emptied so the handler holds no closed session.
        sessions.clear();
        counters.decrement(CounterType.CONNECTIONS_NUMBER_COUNTER);
    }
}
