/*
 * Adds the list of notifications accumulated so far to a publisher's ID and next notification
 * number, so all three travel as one serializable snapshot. A null list is replaced by a shared
 * empty unmodifiable list, so the getter and toString never see null.
 */
package cern.japc.ext.remote.notification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Publisher information together with the accumulated notifications.
 */
public class AccumulatingPublisherInfo extends NotificationPublisherInfo {
	private static final long serialVersionUID = -2727689332865545799L;
	/**
	 * Declared before NO_INFO, so it is already set when NO_INFO's constructor reads it for the
	 * null argument.
	 */
	private final static List<Notification> NO_NOTIFICATIONS = Collections
			.unmodifiableList(new ArrayList<Notification>(0));

	/** Predefined publisher that represents information not available */
	public final static AccumulatingPublisherInfo NO_INFO = new AccumulatingPublisherInfo(
			-1, -1, null);

	private final List<Notification> accumulatedNotifications;

	public AccumulatingPublisherInfo(long publisherId,
			long nextNotificationNumber,
			List<Notification> accumulatedNotifications) {
		super(publisherId, nextNotificationNumber);
		// A non-null list is stored as given, with no copy.
		this.accumulatedNotifications = (accumulatedNotifications == null) ? NO_NOTIFICATIONS
				: accumulatedNotifications;
	}

	public List<Notification> getAccumulatedNotifications() {
		return accumulatedNotifications;
	}

	@Override
	public String toString() {
		return super.toString() + ", "
				+ accumulatedNotifications.size() + " accumulated notifications";
	}
}
