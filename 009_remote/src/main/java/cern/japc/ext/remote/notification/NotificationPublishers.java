package cern.japc.ext.remote.notification;

/**
 * Support tools for notification publishers.
 */
public class NotificationPublishers {

    /** Number of first notification: numbering starts with {@value} */
    public final static int FIRST_NOTIFICATION_NUMBER = 1;

    /**
     * Helper method that returns {@link NotificationPublisher} from proxy.
     * 
     * @param notificationPublisher
     * @return publisher from proxy
     */
    public static NotificationPublisher getPublisherAdmin(Object notificationPublisher) {
        if (notificationPublisher instanceof NotificationPublisher) {
            return (NotificationPublisher) notificationPublisher;
        } else {
            throw new IllegalArgumentException("Can't prepare administrative interface for a publisher");
        }
    }

    /**
     * Helper method that returns {@link AccumulatingNotificationPublisher} from proxy.
     * 
     * @param notificationPublisher
     * @return publisher from proxy
     */
    public static AccumulatingNotificationPublisher getAccumulatingPublisherAdmin(Object notificationPublisher) {
        if (notificationPublisher instanceof AccumulatingNotificationPublisher) {
            return (AccumulatingNotificationPublisher) notificationPublisher;
        } else {
            throw new IllegalArgumentException(
                    "Can't prepare administrative interface for a accumulating publisher");
        }
    }    
}
