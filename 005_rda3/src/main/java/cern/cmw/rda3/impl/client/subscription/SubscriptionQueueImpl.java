/*
 * A subscription that holds its notifications for the caller to fetch. A listener pushes values or
 * exceptions through add, and poll hands them out in arrival order, throwing an exception instead
 * of returning it.
 */
package cern.cmw.rda3.impl.client.subscription;

import cern.cmw.rda3.client.subscription.SubscriptionQueue;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.client.core.AccessPointImpl;
import cern.cmw.util.counter.CounterManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A subscription whose notifications, values or errors, wait in a queue.
 */
public class SubscriptionQueueImpl extends SubscriptionImpl implements SubscriptionQueue {

    /**
     * The queue is unbounded, so add never blocks or fails on capacity, and notifications that
     * nobody polls keep piling up.
     */
    private final BlockingQueue<Object> notifications = new LinkedBlockingQueue<>();

    public SubscriptionQueueImpl(final Request request, final AccessPointImpl accessPoint,
            final CounterManager counterManager) {
        super(request, accessPoint, counterManager);
    }

    @Override
    public AcquiredData poll(final long timeoutMs) throws RdaException, InterruptedException {
        Object next = notifications.poll(timeoutMs, TimeUnit.MILLISECONDS);
        if (next instanceof RdaException) {
            throw (RdaException) next;
        }
        // When timeoutMs passes with nothing queued, the queue's poll gives null and so does this
        // method.
        return (AcquiredData) next;
    }

    /** @param notification an AcquiredData or an RdaException */
    void add(final Object notification) {
        notifications.add(notification);
    }
}
