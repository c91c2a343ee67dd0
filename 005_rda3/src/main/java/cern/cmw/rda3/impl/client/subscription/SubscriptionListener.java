/*
 * Wraps a user's NotificationListener for one subscription. Each callback first increments a
 * counter on that subscription, then passes the call on with the stored subscription, and a
 * RuntimeException from the wrapped listener is logged with the subscription and not rethrown, so
 * the calling thread goes on.
 */
package cern.cmw.rda3.impl.client.subscription;

import cern.cmw.rda3.client.subscription.NotificationListener;
import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Binds the user's listener to its subscription: counts each notification on the subscription
 * ("notify" or "error") and passes it on; an exception of the user's listener is only logged.
 */
public class SubscriptionListener implements NotificationListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(SubscriptionListener.class);

    private final SubscriptionImpl subscription;
    private final NotificationListener listener;

    public SubscriptionListener(final SubscriptionImpl subscription, final NotificationListener listener) {
        this.subscription = subscription;
        this.listener = listener;
    }

    @Override
    public void dataReceived(final Subscription ignored, final AcquiredData value) {
        // The counter goes up before the call, so a listener that throws is still counted.
        subscription.count("notify");
        try {
            listener.dataReceived(subscription, value);
        } catch (RuntimeException e) {
            LOGGER.error("Notification listener of {} failed", subscription, e);
        }
    }

    @Override
    public void errorReceived(final Subscription ignored, final RdaException exception) {
        subscription.count("error");
        try {
            listener.errorReceived(subscription, exception);
        } catch (RuntimeException e) {
            LOGGER.error("Notification listener of {} failed", subscription, e);
        }
    }
}
