package cern.japc.ext.remote.spi;

import cern.japc.ParameterException;
import cern.japc.ext.remote.util.SubscriptionId;

import java.io.Serializable;

/**
 * Every call takes both the client identification and the subscription id, so implementations can
 * keep subscriptions per client. A repeated stop for the same pair must return false after the
 * first true, and must not fail.
 */
public interface MonitoringService {
	/**
	 * Starts monitoring.
	 *
	 * @param clientId
	 *            client's identification
	 * @param subId
	 *            the subscription id
	 * @return <code>true</code> if the value monitoring was started successfully,
	 *         <code>false</code> otherwise
	 */
	boolean startMonitoring(Serializable clientId, SubscriptionId subId) throws ParameterException;

	/**
	 * Stops monitoring. Should be idempotent, i.e. calling it multiple (or even
	 * zero) times has the same effect as calling it once.
	 *
	 * @param clientId
	 *            client's identification
	 * @param subId
	 *            the subscription id
	 * @return <code>true</code> if the value monitoring was stopped successfully
	 *         (the subscription existed and was stopped), <code>false</code>
	 *         otherwise (the subscription did not exist). <code>true</code> is
	 *         returned for the first invocation if and only if the subscription
	 *         existed.
	 */
	boolean stopMonitoring(Serializable clientId, SubscriptionId subId);

	/**
	 * Checks whether the specified subscription is being monitored.
	 *
	 * @param clientId
	 *            client's identification
	 * @param subId
	 *            the subscription id (assumed to be non-null)
	 * @return <code>true</code> if the value monitoring identified by the specified
	 *         subscription is being monitored, <code>false</code> otherwise
	 */
	boolean isMonitoring(Serializable clientId, SubscriptionId subId);

	/**
	 * @return server identifier
	 */
	String getServerId();
}
