package cern.japc.ext.remote.notification;

import java.util.List;

/**
 * Notification publisher that can accumulate notifications.
 */
public interface AccumulatingNotificationPublisher extends NotificationPublisher {
	/**
	 * Returns the notifications accumulated by this publisher.
	 * 
	 * @return accumulated notifications
	 */
	public List<Notification> getAccumulatedNotifications();

	/**
	 * Resets accumulated value to empty list.
	 */
	public void clearAccumulatedNotifications();

	/**
	 * Returns Publisher ID, next notification ID and accumulated notifications. Method retrieves all those values in
	 * thread safe way. If retrieving those values separately the next notification ID might be affected by another
	 * thread between retrieving those values.<br>
	 * Static type of return value allows to get only this values without exposing publisher.
	 * 
	 * @return publisher info with accumulated notifications
	 * @see NotificationPublisherInfo#getPublisherId()
	 * @see NotificationPublisherInfo#getNextNotificationNumber()
	 * @see #getAccumulatedNotifications()
	 */
	public AccumulatingPublisherInfo getPublisherInfo();
}
