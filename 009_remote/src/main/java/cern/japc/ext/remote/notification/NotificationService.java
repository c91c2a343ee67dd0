package cern.japc.ext.remote.notification;

import cern.japc.ParameterException;

/**
 * JAPC client-side notification service allows to listen to notifications from a server.
 */
public interface NotificationService {

	/**
	 * Register a notification listener to accept generic notifications from this service. User of this method should
	 * unregister listener when it is no longer required to receive notifications.
	 * 
	 * @param selector
	 *            notification selector string
	 * @param listener
	 *            listener implementation
	 * @throws ParameterException
	 */
	public void registerNotificationListener(String selector, Object listener) throws ParameterException;

	/**
	 * Register an initialized notification listener to accept notifications of remote publishers with correct
	 * initialization. User of this method should unregister listener when it is no longer required to receive
	 * notifications.
	 * 
	 * @param selector
	 *            notification selector string
	 * @param listener
	 *            listener implementation
	 * @param publisherInfoFetcher
	 *            callback returning the publisher info
	 * @throws ParameterException
	 */
	public void registerNotificationListener(String selector, Object listener,
			NotificationPublisherInfoFetcher publisherInfoFetcher) throws ParameterException;

	/**
	 * Register an accumulating listener to receive any notifications from remote publishers with correct incremental
	 * accumulation. User of this method should unregister listener when it is no longer required to receive
	 * notifications.
	 * 
	 * @param selector
	 *            notification selector string
	 * @param listener
	 *            listener implementation
	 * @param publisherInfoFetcher
	 *            callback returning the accumulating publisher info
	 * @throws ParameterException
	 */
	public void registerAccumulatingNotificationListener(String selector, Object listener,
			AccumulatingPublisherInfoFetcher publisherInfoFetcher) throws ParameterException;

	/**
	 * Unregister notification listener from receiving any notifications.
	 * 
	 * @param selector
	 * @param listener
	 */
	public void unregisterListener(String selector, Object listener);

	/**
	 * Unregister the subscription with the given JMS subscription token.
	 * 
	 * @param selector
	 * @param jmsId
	 */
	public void unregisterListener(String selector, long jmsId);
}
