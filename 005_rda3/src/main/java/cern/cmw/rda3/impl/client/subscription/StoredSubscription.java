package cern.cmw.rda3.impl.client.subscription;

import cern.cmw.rda3.client.subscription.NotificationListener;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.common.data.AcquiredDataImpl;
import cern.cmw.rda3.impl.common.scheduler.Task;
import cern.cmw.rda3.impl.common.scheduler.TaskExecutor;

/**
 * A subscription with its listener. As a task executor it receives the errors raised for it on
 * the client side.
 */
public class StoredSubscription implements TaskExecutor {

    private final SubscriptionImpl subscription;
    private final NotificationListener listener;

    public StoredSubscription(final SubscriptionImpl subscription, final NotificationListener listener) {
        this.subscription = subscription;
        this.listener = listener;
    }

    public SubscriptionImpl getSubscription() {
        return subscription;
    }

    public long getId() {
        return subscription.getRequest().getHeader().getId();
    }

    @Override
    public void execute(final Task task) {
        deliver(task.getRequest());
    }

    /** Hands a notification, or the error of a failed one, to the listener. */
    void deliver(final Request notification) {
        if (notification.getHeader().getType() == RequestType.RT_NOTIFICATION_DATA) {
            listener.dataReceived(subscription, new AcquiredDataImpl(notification.getBody().getData(),
                    notification.getBody().getAcquiredContext()));
        } else {
            deliverError(notification.getBody().getException());
        }
    }

    void deliverError(final RdaException exception) {
        listener.errorReceived(subscription, exception);
    }
}
