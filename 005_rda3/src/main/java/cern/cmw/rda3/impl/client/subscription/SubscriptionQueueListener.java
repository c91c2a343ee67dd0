/*
 * Feeds a SubscriptionQueueImpl from the listener callbacks: data and errors go into the same
 * queue in arrival order, and its poll returns the data and throws the errors.
 */
package cern.cmw.rda3.impl.client.subscription;

import cern.cmw.rda3.client.subscription.NotificationListener;
import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;

/**
 * Puts the notifications of a queue subscription into its queue.
 */
public class SubscriptionQueueListener implements NotificationListener {

    private final SubscriptionQueueImpl queue;

    public SubscriptionQueueListener(final SubscriptionQueueImpl queue) {
        this.queue = queue;
    }

    /**
     * The subscription argument is ignored; the target queue is fixed in the constructor.
     */
    @Override
    public void dataReceived(final Subscription subscription, final AcquiredData value) {
        queue.add(value);
    }

    @Override
    public void errorReceived(final Subscription subscription, final RdaException exception) {
        queue.add(exception);
    }
}
