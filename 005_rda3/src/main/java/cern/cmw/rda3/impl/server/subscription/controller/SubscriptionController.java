package cern.cmw.rda3.impl.server.subscription.controller;

import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.rda3.impl.server.subscription.SubscriptionRequestHandler;
import cern.cmw.rda3.server.core.ServerRequest;
import cern.cmw.rda3.server.core.SubscriptionCallback;
import cern.cmw.util.counter.CounterSet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The subscriptions of one server connection, by id. A subscription the device accepts is
 * acknowledged with an RT_SUBSCRIBE of its id, whose option "b" holds the id too: the client
 * orders the acknowledgement and the notifications of one subscription by that key.
 */
public class SubscriptionController {

    private static final Logger LOGGER = LoggerFactory.getLogger(SubscriptionController.class);

    private final SubscriptionCallback callback;
    private final Map<Long, SubscriptionRequestHandler> subscriptions = new ConcurrentHashMap<>();

    public SubscriptionController(final SubscriptionCallback callback) {
        this.callback = callback;
    }

    public SubscriptionCallback getCallback() {
        return callback;
    }

    /** @param counterSet the session's counters, where the notifications are counted */
    public void subscribe(final SubscriptionRequestHandler subscription, final CounterSet counterSet)
            throws ServerException {
        subscription.start(counterSet);
        subscriptions.put(subscription.getId(), subscription);
        RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(RequestType.RT_SUBSCRIBE, subscription.getId());
        header.getOptions().append("b", subscription.getId());
        subscription.getSession().getConnection().sendReply(new RequestImpl(header, new RequestImpl.BodyImpl()));
    }

    public void unsubscribe(final ServerRequest request) throws ServerException {
        SubscriptionRequestHandler subscription = subscriptions.remove(request.getId());
        if (subscription != null) {
            subscription.stop();
        }
    }

    /** Ends every subscription; the connection is closed. */
    public void close() {
        for (Long id : subscriptions.keySet()) {
            SubscriptionRequestHandler subscription = subscriptions.remove(id);
            if (subscription != null) {
                try {
                    subscription.stop();
                } catch (ServerException | RuntimeException e) {
                    LOGGER.warn("Device failed to end {}", subscription, e);
                }
            }
        }
    }
}
