/*
 * Tracks one connection's subscriptions by request id and turns timer ticks, replies,
 * notifications and disconnects into state changes and listener calls. Each method changes the
 * maps under this object's monitor. checkTimeout, disconnect, handleReply and handleNotification
 * first collect the affected subscriptions under the lock, then call deliver or deliverError after
 * releasing it, so listener code never runs while the monitor is held. An entry becomes SENT when
 * it is added with sent true or when getReconnectRequests hands out its request, and it leaves
 * SENT through handleReply or checkTimeout.
 */
package cern.cmw.rda3.impl.client.subscription;

import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps subscriptions by id. A subscription is to be sent (new or after a disconnect), sent
 * (waiting for its acknowledgement until subscribeTimeout), confirmed, or rejected (sent again
 * after rejectedInterval). Notifications of a cancelled subscription are ignored quietly for
 * cancelledTimeout. Listeners run outside the lock.
 */
public class SubscriptionControllerImpl implements SubscriptionController {

    private static final Logger LOGGER = LoggerFactory.getLogger(SubscriptionControllerImpl.class);

    /**
     * getReconnectRequests picks up TO_SEND entries and REJECTED entries whose interval has
     * passed; checkTimeout watches SENT entries; a CONFIRMED entry changes again only on a new
     * reply or on disconnect.
     */
    private enum State { TO_SEND, SENT, CONFIRMED, REJECTED }

    private static final class Entry {
        private final StoredSubscription subscription;
        private State state;
        /**
         * Time of the last state change in milliseconds; addSubscription and handleReply take it
         * from System.currentTimeMillis while the other methods use the currentTime argument, so
         * callers need to pass times from the same clock for the comparisons to hold.
         */
        private long since;

        Entry(final StoredSubscription subscription, final State state, final long since) {
            this.subscription = subscription;
            this.state = state;
            this.since = since;
        }
    }

    private final String serverName;
    private final int subscribeTimeout;
    private final int rejectedInterval;
    private final int cancelledTimeout;
    /**
     * Insertion order makes getSubscriptions, disconnect and getReconnectRequests walk
     * subscriptions in the order they were added; putting an id that is already present keeps its
     * place but replaces its entry.
     */
    private final Map<Long, Entry> entries = new LinkedHashMap<>();
    /**
     * Maps an id to its removal time, so handleNotification can log late notifications of a
     * removed subscription at debug level instead of warning; checkTimeout drops entries older
     * than cancelledTimeout.
     */
    private final Map<Long, Long> cancelled = new HashMap<>();

    public SubscriptionControllerImpl(final String serverName, final int subscribeTimeout, final int rejectedInterval,
            final int cancelledTimeout) {
        this.serverName = serverName;
        this.subscribeTimeout = subscribeTimeout;
        this.rejectedInterval = rejectedInterval;
        this.cancelledTimeout = cancelledTimeout;
    }

    @Override
    public synchronized Collection<Subscription> getSubscriptions() {
        List<Subscription> result = new ArrayList<>();
        for (Entry entry : entries.values()) {
            result.add(entry.subscription.getSubscription());
        }
        return result;
    }

    @Override
    public void checkTimeout(final long currentTime) {
        List<StoredSubscription> expired = new ArrayList<>();
        synchronized (this) {
            for (Entry entry : entries.values()) {
                // The comparison is strictly greater: with subscribeTimeout 5000, an entry sent at
                // 1000 still waits at 6000 and expires at 6001.
                if (entry.state == State.SENT && currentTime - entry.since > subscribeTimeout) {
                    // since is reset here, so getReconnectRequests sends it again only after a
                    // further rejectedInterval.
                    entry.state = State.REJECTED;
                    entry.since = currentTime;
                    expired.add(entry.subscription);
                }
            }
            cancelled.values().removeIf(time -> currentTime - time > cancelledTimeout);
        }
        for (StoredSubscription subscription : expired) {
            subscription.deliverError(new RdaException("Subscription to " + serverName + " not acknowledged in "
                    + subscribeTimeout + " ms"));
        }
    }

    @Override
    public synchronized void removeSubscription(final StoredSubscription subscription) {
        entries.remove(subscription.getId());
        cancelled.put(subscription.getId(), System.currentTimeMillis());
    }

    @Override
    public synchronized List<StoredSubscription> getSubscriptionsForDevice(final String deviceName) {
        List<StoredSubscription> result = new ArrayList<>();
        for (Entry entry : entries.values()) {
            if (deviceName.equals(entry.subscription.getSubscription().getRequest().getHeader().getDeviceName())) {
                result.add(entry.subscription);
            }
        }
        return result;
    }

    @Override
    public synchronized void addSubscription(final StoredSubscription subscription, final boolean sent) {
        entries.put(subscription.getId(),
                new Entry(subscription, sent ? State.SENT : State.TO_SEND, System.currentTimeMillis()));
    }

    @Override
    public void disconnect(final RdaException exception) {
        List<StoredSubscription> all = new ArrayList<>();
        synchronized (this) {
            for (Entry entry : entries.values()) {
                // Every entry, CONFIRMED ones included, goes back to TO_SEND, so the next
                // getReconnectRequests sends all of them again.
                entry.state = State.TO_SEND;
                all.add(entry.subscription);
            }
        }
        for (StoredSubscription subscription : all) {
            subscription.deliverError(exception);
        }
    }

    @Override
    public synchronized List<Request> getReconnectRequests(final long currentTime) {
        List<Request> result = new ArrayList<>();
        for (Entry entry : entries.values()) {
            // Example with rejectedInterval 1000: an entry rejected at 2000 is skipped at 3000 and
            // sent again at 3001.
            if (entry.state == State.TO_SEND
                    || (entry.state == State.REJECTED && currentTime - entry.since > rejectedInterval)) {
                entry.state = State.SENT;
                entry.since = currentTime;
                result.add(entry.subscription.getSubscription().getRequest());
            }
        }
        return result;
    }

    @Override
    public void handleReply(final Request reply) {
        Entry entry;
        boolean rejected;
        synchronized (this) {
            entry = entries.get(reply.getHeader().getId());
            // Replies for ids that are no longer listed, and any RT_UNSUBSCRIBE reply, are only
            // logged and change no state.
            if (entry == null || reply.getHeader().getType() == RequestType.RT_UNSUBSCRIBE) {
                LOGGER.debug("Reply for no current subscription: {}", reply.getHeader());
                return;
            }
            // Any reply type other than RT_SUBSCRIBE counts as a rejection, and the exception in
            // its body goes to the listener.
            rejected = reply.getHeader().getType() != RequestType.RT_SUBSCRIBE;
            entry.state = rejected ? State.REJECTED : State.CONFIRMED;
            entry.since = System.currentTimeMillis();
        }
        if (rejected) {
            entry.subscription.deliverError(reply.getBody().getException());
        }
    }

    @Override
    public void handleNotification(final Request notification) {
        long id = notification.getHeader().getId();
        Entry entry;
        synchronized (this) {
            entry = entries.get(id);
            if (entry == null) {
                if (cancelled.containsKey(id)) {
                    LOGGER.debug("Notification of a cancelled subscription: {}", notification.getHeader());
                } else {
                    LOGGER.warn("Notification of an unknown subscription: {}", notification.getHeader());
                }
                return;
            }
        }
        entry.subscription.deliver(notification);
    }
}
