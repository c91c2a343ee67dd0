package cern.cmw.rda3.impl.server.subscription;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.rda3.impl.server.connection.session.SessionHandler;
import cern.cmw.rda3.impl.server.request.ServerRequestImpl;
import cern.cmw.rda3.server.admin.statistics.CounterType;
import cern.cmw.rda3.server.core.SubscriptionCallback;
import cern.cmw.util.counter.CounterSet;

/**
 * A client subscription, bound to the device's subscription callback. While it is active the
 * device publishes values through it; each goes to the client as a notification of the
 * subscription's id and is counted.
 */
public class SubscriptionRequestHandler extends ServerRequestImpl {

    private final SubscriptionCallback callback;
    private volatile CounterSet counterSet;
    private volatile boolean active;

    public SubscriptionRequestHandler(final SessionHandler session, final Request request,
            final SubscriptionCallback callback) {
        super(session, request);
        this.callback = callback;
    }

    /** Sends a value to the subscriber; does nothing once the subscription has ended. */
    public void publish(final AcquiredData value) {
        if (!active) {
            return;
        }
        Request notification = new RequestImpl(new RequestImpl.HeaderImpl(RequestType.RT_NOTIFICATION_DATA, getId()),
                new RequestImpl.BodyImpl(value.getData(), value.getContext()));
        getSession().getConnection().sendReply(notification);
        counterSet.increment(CounterType.NOTIFY_COUNTER);
    }

    /** Tells the device of the subscription, which may refuse it. */
    public void start(final CounterSet counter) throws ServerException {
        this.counterSet = counter;
        active = true;
        try {
            callback.subscribe(this);
        } catch (ServerException | RuntimeException e) {
            active = false;
            throw e;
        }
    }

    /** Ends the subscription and tells the device. */
    public void stop() throws ServerException {
        active = false;
        callback.unsubscribe(this);
    }
}
