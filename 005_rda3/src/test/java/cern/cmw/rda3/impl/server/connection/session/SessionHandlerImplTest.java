package cern.cmw.rda3.impl.server.connection.session;

import static org.junit.jupiter.api.Assertions.*;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.common.data.AcquiredContextFactory;
import cern.cmw.rda3.common.exception.InvalidArgumentException;
import cern.cmw.rda3.common.exception.InvalidRequestException;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.common.info.RdaPriority;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.common.data.AcquiredDataImpl;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.rda3.impl.server.connection.ServerConnectionHandler;
import cern.cmw.rda3.impl.server.request.RequestReplyHandler;
import cern.cmw.rda3.impl.server.request.ServerRequestFactory;
import cern.cmw.rda3.impl.server.scheduler.ServerTaskScheduler;
import cern.cmw.rda3.impl.server.subscription.SubscriptionRequestHandler;
import cern.cmw.rda3.impl.server.subscription.controller.SubscriptionController;
import cern.cmw.rda3.server.core.RequestReplyCallback;
import cern.cmw.rda3.server.core.SubscriptionCallback;
import cern.cmw.rda3.server.core.ValidationCallback;
import cern.cmw.util.counter.CounterManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A session run by the server scheduler, with a device that answers GET with the number of the request and refuses
 * SET of property "ro"; replies are caught where the connection would send them.
 */
@Timeout(20)
class SessionHandlerImplTest implements ServerConnectionHandler, RequestReplyCallback, SubscriptionCallback {

    private volatile SubscriptionRequestHandler subscribed;
    private final CountDownLatch unsubscribed = new CountDownLatch(1);
    private final BlockingQueue<Request> replies = new LinkedBlockingQueue<>();
    private final List<Integer> served = new CopyOnWriteArrayList<>();
    private final CounterManager counters = new CounterManager();
    private final ServerTaskScheduler scheduler = new ServerTaskScheduler(4);
    private final SubscriptionController subscriptions = new SubscriptionController(this);
    private final ValidationCallback validation = (request, type) -> {
        if (request.getPropertyName().equals("invalid")) {
            throw new InvalidRequestException("invalid property");
        }
    };
    private final SessionHandlerImpl session = new SessionHandlerImpl(this, () -> "s1", new ServerRequestFactory(),
            new SessionConfiguration(Map.of(RdaPriority.RP_LOW, 10, RdaPriority.RP_NORMAL, 1000, RdaPriority.RP_HIGH,
                    1000), counters, scheduler, property -> {
                        throw new InvalidArgumentException("no admin property " + property);
                    }, new SessionConfiguration.Callbacks(this, this, validation, s -> RdaPriority.RP_HIGH)));

    @AfterEach
    void close() {
        scheduler.close();
    }

    @Override
    public String getId() {
        return "c1";
    }

    @Override
    public void sendReply(Request reply) {
        replies.add(reply);
    }

    @Override
    public SubscriptionController getSubscriptionController() {
        return subscriptions;
    }

    @Override
    public void get(RequestReplyHandler request) {
        int n = request.getData() == null ? -1 : request.getData().getInt("n");
        served.add(n);
        Thread.yield();
        Data data = DataFactory.createData();
        data.append("n", n);
        request.requestCompleted(new AcquiredDataImpl(data, AcquiredContextFactory.create(1)));
    }

    @Override
    public void set(RequestReplyHandler request) throws ServerException {
        if (request.getPropertyName().equals("ro")) {
            throw new ServerException("read-only");
        }
        request.requestCompleted(null);
    }

    @Override
    public void subscribe(SubscriptionRequestHandler subscription) throws ServerException {
        if (subscription.getPropertyName().equals("none")) {
            throw new ServerException("no notifications");
        }
        subscribed = subscription;
    }

    @Override
    public void unsubscribe(SubscriptionRequestHandler subscription) {
        unsubscribed.countDown();
    }

    private Request request(RequestType type, String device, String property, Integer n) {
        Data data = null;
        if (n != null) {
            data = DataFactory.createData();
            data.append("n", n);
        }
        Request request = new RequestImpl(new RequestImpl.HeaderImpl(type, device, property),
                new RequestImpl.BodyImpl(data));
        session.handleRequest(request);
        return request;
    }

    private Request reply() throws InterruptedException {
        Request reply = replies.poll(5, TimeUnit.SECONDS);
        assertNotNull(reply, "no reply");
        return reply;
    }

    @Test
    void getsOfOnePropertyRunInOrderAndAreAnsweredAndCounted() throws Exception {
        Map<Long, Integer> sent = new java.util.HashMap<>();
        for (int i = 0; i < 50; i++) {
            sent.put(request(RequestType.RT_GET, "DEV", "P", i).getHeader().getId(), i);
        }
        for (int i = 0; i < 50; i++) {
            Request reply = reply();
            assertEquals(RequestType.RT_REPLY, reply.getHeader().getType());
            assertEquals(sent.get(reply.getHeader().getId()), reply.getBody().getData().getInt("n"));
        }
        for (int i = 0; i < 50; i++) {
            assertEquals(i, served.get(i));
        }
        long end = System.currentTimeMillis() + 5000;
        while ((counters.createOrGetCounter("Connection_Stats/c1/s1").getValue("get") < 50
                || counters.createOrGetCounter("DeviceProperty_Stats/DEV/P").getValue("get") < 50)
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertEquals(50, counters.createOrGetCounter("Connection_Stats/c1/s1").getValue("get"));
        assertEquals(50, counters.createOrGetCounter("DeviceProperty_Stats/DEV/P").getValue("get"));
        assertEquals(RdaPriority.RP_HIGH, session.getPriority(), "priority from the connection callback");
    }

    @Test
    void failuresComeBackAsExceptionsOfTheRequestType() throws Exception {
        long ro = request(RequestType.RT_SET, "DEV", "ro", 1).getHeader().getId();
        Request reply = reply();
        assertEquals(RequestType.RT_EXCEPTION, reply.getHeader().getType());
        assertEquals(ro, reply.getHeader().getId());
        assertEquals("read-only", reply.getBody().getException().getMessage());

        request(RequestType.RT_GET, "DEV", "invalid", null);
        assertTrue(reply().getBody().getException() instanceof InvalidRequestException);

        request(RequestType.RT_GET, "_ADMIN", "X", null);
        reply = reply();
        assertTrue(reply.getBody().getException() instanceof InvalidRequestException);
        assertEquals("no admin property X", reply.getBody().getException().getMessage());

        request(RequestType.RT_SUBSCRIBE, "DEV", "none", null);
        assertEquals(RequestType.RT_SUBSCRIBE_EXCEPTION, reply().getHeader().getType());
        assertEquals(0, counters.createOrGetCounter("Connection_Stats/c1/s1").getValue("set"));
    }

    @Test
    void subscriptionIsAcknowledgedAndNotifiedUntilUnsubscribed() throws Exception {
        Request subscribe = request(RequestType.RT_SUBSCRIBE, "DEV", "P", null);
        Request ack = reply();
        assertEquals(RequestType.RT_SUBSCRIBE, ack.getHeader().getType());
        assertEquals(subscribe.getHeader().getId(), ack.getHeader().getOptions().getLong("b"));

        subscribed.publish(new AcquiredDataImpl(DataFactory.createData(), AcquiredContextFactory.create(2)));
        Request notification = reply();
        assertEquals(RequestType.RT_NOTIFICATION_DATA, notification.getHeader().getType());
        assertEquals(subscribe.getHeader().getId(), notification.getHeader().getId());
        assertEquals(2, notification.getBody().getAcquiredContext().getAcqStamp());

        session.handleRequest(new RequestImpl(new RequestImpl.HeaderImpl(RequestType.RT_UNSUBSCRIBE,
                subscribe.getHeader()), new RequestImpl.BodyImpl()));
        assertTrue(unsubscribed.await(5, TimeUnit.SECONDS));
        subscribed.publish(new AcquiredDataImpl(DataFactory.createData(), AcquiredContextFactory.create(3)));
        assertNull(replies.poll(100, TimeUnit.MILLISECONDS));
        assertEquals(1, counters.createOrGetCounter("Connection_Stats/c1/s1").getValue("notify"));
        session.close();
        assertEquals(0, counters.createOrGetCounter("Connection_Stats").getValue("sessionsNumber"));
    }
}
