/*
 * An immutable, serializable pair of publisher ID and next notification number, read together as
 * one consistent snapshot; NO_INFO uses -1 for both to mean the information is not available.
 */
package cern.japc.ext.remote.notification;

import java.io.Serializable;

/**
 * Publisher ID together with the number of the next notification.
 */
public class NotificationPublisherInfo implements Serializable {
	/** Predefined publisher that represents information not available */
	public final static NotificationPublisherInfo NO_INFO = new NotificationPublisherInfo(
			-1, -1);
	private static final long serialVersionUID = 7130805275640615509L;

	private final long publisherId;
	private final long nextNotificationNumber;

	public NotificationPublisherInfo(long publisherId,
			long nextNotificationNumber) {
		super();
		this.publisherId = publisherId;
		this.nextNotificationNumber = nextNotificationNumber;
	}

	public long getPublisherId() {
		return publisherId;
	}

	public long getNextNotificationNumber() {
		return nextNotificationNumber;
	}

	@Override
	public String toString() {
		// Example: ID 3 with next number 7 gives "ID: 3, next notification: 7".
		return "ID: " + publisherId + ", next notification: "
				+ nextNotificationNumber;
	}
}
