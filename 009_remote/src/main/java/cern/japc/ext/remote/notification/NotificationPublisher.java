package cern.japc.ext.remote.notification;

/**
 * Administrative interface of a server-side notification publisher.
 * Proxy for this interface is created by {@link NotificationPublisherFactory#newNotificationPublisher(String, Class) }
 */
public interface NotificationPublisher {
	/**
	 * Returns publisher Id.
	 * 
	 * @return publisher ID
	 */
	public long getPublisherId();

	/**
	 * Returns Publisher ID and Next Notification ID. Method retrieves both values in thread safe way. If retrieving
	 * those values separately the next notification ID might be affected by another thread between retrieving
	 * publisher ID and next notification ID. <br>
	 * Static type of return value allows to get only this two values without exposing publisher.
	 * 
	 * @return publisher info
	 * 
	 * @see NotificationPublisherInfo#getPublisherId()
	 * @see NotificationPublisherInfo#getNextNotificationNumber()
	 */
	public NotificationPublisherInfo getPublisherInfo();
}
