package cern.japc.ext.remote.spi.admin;

import cern.japc.ext.remote.spi.MonitoringService;
import cern.japc.ext.remote.util.SubscriptionId;

import java.util.Set;

import javax.jms.JMSException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubscriptionConfirmationService {
	private final static Logger LOGGER = LoggerFactory.getLogger(SubscriptionConfirmationService.class);
	private static final String SUBSCRIBER_ID = "SERVER_SIDE";
	private final MonitoringService monSvc;
	private final String serverId;
	private final String jmsBrokerList;

	/**
	 * Reconfirm subscriptions from clients and restart subscriptions for those
	 * that responded so. Default JMS broker list and server Id will be used.
	 * 
	 * @param monSvc
	 *            subscription monitoring service used to restart subscriptions
	 */
	public static void reconfirmSubscriptions(MonitoringService monSvc) {
		new SubscriptionConfirmationService(monSvc).reconfirmSubscriptions();
	}

	/**
	 * @param monSvc
	 *            subscription monitoring service used to restart subscriptions
	 */
	public SubscriptionConfirmationService(MonitoringService monSvc) {
		this(monSvc, null, null);
	}

	/**
	 * @param monSvc
	 *            subscription monitoring service used to restart subscriptions
	 * @param serverId
	 *            server ID to be passed to the clients for confirmation purpose
	 *            (can be <code>null</code>)
	 * @param jmsBrokerList
	 *            the JMS broker list (can be <code>null</code>)
	 */
	public SubscriptionConfirmationService(MonitoringService monSvc, String serverId, String jmsBrokerList) {
		this.monSvc = monSvc;
		this.serverId = serverId;
		this.jmsBrokerList = jmsBrokerList;
	}

	/**
	 * Reconfirm subscriptions from clients and restart subscriptions for those
	 * that responded so. This procedure is executed asynchronously.
	 */
	public void reconfirmSubscriptions() {
		new Thread(new SubscriptionConfirmationTask(), "Subscription Confirmation Thread").start();
	}

	/**
	 * Subscription confirmation task intended for asynchronous execution
	 */
	private class SubscriptionConfirmationTask implements Runnable {
		/**
		 * Collect Japc subscriptions from clients and confirm (restart) those
		 * that responded.
		 */
		@Override
		public void run() {

			Set<SubscriptionId> subscriptionsToRestart;
			try {
				SubscriptionConfirmationRequester req = newSubscriptionConfirmationRequester();
				LOGGER.info("Collecting active subscriptions");
				subscriptionsToRestart = req.poll(); // Collect Japc
				 // subscriptions from
				// clients
				LOGGER.debug("Subscriptions to restart: " + subscriptionsToRestart);
			} catch (JMSException exception) {
				LOGGER.error("unable to poll clients for active subscriptions ", exception);
				return;
			}

			restartSubscriptions(subscriptionsToRestart);

		}
	}

	SubscriptionConfirmationRequester newSubscriptionConfirmationRequester() throws JMSException {
		return new SubscriptionConfirmationRequester(serverId, jmsBrokerList);
	}

	/**
	 * Restart all the given subscriptions: restart monitoring for the
	 * parameters included in our subscriptions.
	 * 
	 * @param subscriptionIds
	 *            subscription IDs for which monitoring should be restarted
	 */
	private void restartSubscriptions(Set<SubscriptionId> subscriptionIds) {
		LOGGER.info("restarting subscriptions");
		for (SubscriptionId subscriptionId : subscriptionIds) {
			restartSubscription(subscriptionId);
		}

	}

	/**
	 * Restart monitoring for the parameters included in the given subscription.
	 * 
	 * @param subscriptionId
	 *            subscription ID for which monitoring should be restarted
	 */
	private void restartSubscription(SubscriptionId subscriptionId) {
		try {
			monSvc.startMonitoring(SUBSCRIBER_ID, subscriptionId);
		} catch (Exception exception) {
			LOGGER.warn("unable to startMonitoring for " + subscriptionId, exception);
		}
	}

}
