package cern.japc.ext.remote.notification;

/**
 * Interface that represents callback that returns publisher info
 */
public interface NotificationPublisherInfoFetcher {
	/**
	 * Fetch publisher info.
	 * 
	 * @return publisher info object
	 */
	public NotificationPublisherInfo fetchPublisherInfo();
}
