package cern.japc.ext.remote.spi;

import cern.japc.ParameterException;
import cern.japc.ext.remote.util.SubscriptionId;

import java.util.Set;

/**
 * Interface which needs to be implemented by the objects willing to be
 * registered with the lease poller.
 */
public interface LeasePollerTarget {
	/**
	 * @return subscription set - used by the lease poller
	 */
	Set<SubscriptionId> getSubscriptionIds();

	/**
	 * Tells to stop monitoring using the subscription
	 *
	 * @param subId
	 *            the subscription id
	 * @return <code>true</code> if the subscription found and removed OK,
	 *         <code>false</code> otherwise
	 */
	boolean stopMonitoring(SubscriptionId subId) throws ParameterException;
}
