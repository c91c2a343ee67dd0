package cern.japc.ext.remote.lease;

import cern.accsoft.commons.util.concurrent.DefaultThreadFactory;
import cern.japc.ext.remote.spi.LeasePollerTarget;
import cern.japc.ext.remote.spi.jms.JmsMessageFactory;
import cern.japc.ext.remote.spi.jms.JmsTopicRequestConstants;
import cern.japc.ext.remote.spi.jms.JmsTopicRequestReplyFactory;
import cern.japc.ext.remote.spi.jms.JmsTopicRequester;
import cern.japc.ext.remote.util.SubscriptionId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.TopicSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server side of the leases: every period it polls the clients of the server for the subscriptions
 * they hold (their {@link LeaseReplier}s answer), and stops, through its targets, each subscription
 * that no client claimed within the timeout.
 */
public class LeasePollerService extends JmsTopicRequestReplyFactory implements JmsTopicRequestConstants {
	private static final Logger LOGGER = LoggerFactory.getLogger(LeasePollerService.class);

	/** System property: milliseconds between two lease polls, {@value #DEFAULT_LEASE_PERIOD} by default */
	public static final String SYSPROP_LEASE_PERIOD = "japc.remote.lease.period";
	/** System property: milliseconds a lease poll waits for the replies, {@value #DEFAULT_LEASE_TIMEOUT} by default */
	public static final String SYSPROP_LEASE_TIMEOUT = "japc.remote.lease.timeout";
	private static final long DEFAULT_LEASE_PERIOD = 60000L;
	private static final long DEFAULT_LEASE_TIMEOUT = 5000L;

	private static final Map<String, LeasePollerService> singletons = new HashMap<>();

	private final String serverId;
	private final long timeout;
	private final List<LeasePollerTarget> targets = new CopyOnWriteArrayList<>();
	private JmsTopicRequester requester;

	/**
	 * @return the poller of the server on the broker list, started on first use with the period and
	 *         timeout of the system properties; null if it could not be created
	 */
	public static synchronized LeasePollerService get(String serverId, String jmsBrokerList) {
		String key = serverId + '@' + jmsBrokerList;
		LeasePollerService lps = singletons.get(key);
		if (lps == null) {
			try {
				lps = new LeasePollerService(serverId, jmsBrokerList, Long.getLong(SYSPROP_LEASE_PERIOD, DEFAULT_LEASE_PERIOD),
						Long.getLong(SYSPROP_LEASE_TIMEOUT, DEFAULT_LEASE_TIMEOUT));
				singletons.put(key, lps);
			} catch (JMSException exception) {
				LOGGER.error("Exception caught", exception);
			}
		}
		return lps;
	}

	private LeasePollerService(String serverId, String jmsBrokerList, long period, long timeout) throws JMSException {
		super(jmsBrokerList);
		this.serverId = serverId;
		this.timeout = timeout;
		ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new DefaultThreadFactory("JAPC-lease-poller-", true));
		scheduler.scheduleWithFixedDelay(this::poll, period, period, TimeUnit.MILLISECONDS);
	}

	public void addTarget(LeasePollerTarget target) {
		targets.add(target);
	}

	/**
	 * One poll. Only the subscriptions held before the poll is sent are checked: their clients
	 * started the lease repliers before subscribing.
	 */
	private void poll() {
		Map<LeasePollerTarget, List<SubscriptionId>> subscriptions = new HashMap<>();
		for (LeasePollerTarget target : targets) {
			List<SubscriptionId> sids = new ArrayList<>(target.getSubscriptionIds());
			if (!sids.isEmpty()) {
				subscriptions.put(target, sids);
			}
		}
		if (subscriptions.isEmpty()) {
			return;
		}
		Set<SubscriptionId> leased;
		try {
			leased = collectLeases();
		} catch (Exception exception) {
			LOGGER.error("lease poll failed", exception);
			return;
		}
		if (leased == null) {
			return;
		}
		for (Map.Entry<LeasePollerTarget, List<SubscriptionId>> entry : subscriptions.entrySet()) {
			for (SubscriptionId sid : entry.getValue()) {
				if (!leased.contains(sid)) {
					LOGGER.info("no client holds the lease of {}: stopping it", sid);
					try {
						entry.getKey().stopMonitoring(sid);
					} catch (Exception exception) {
						LOGGER.warn("unable to stop monitoring of " + sid, exception);
					}
				}
			}
		}
	}

	private Set<SubscriptionId> collectLeases() throws JMSException {
		TopicSession session = getPollerSession();
		if (session == null) {
			LOGGER.error("Can't poll leases. JMS Lease Poller Service isn't initialized!");
			return null;
		}
		if (requester == null) {
			requester = new JmsTopicRequester(session, REQUESTOR_TOPIC, LeaseReplier.LEASE_SERVERID, serverId);
		}
		Message[] replies = requester.requestReply(new JmsMessageFactory(session).createTextMessage(serverId), -1, timeout);
		Set<SubscriptionId> leased = new HashSet<>();
		for (Message reply : replies) {
			leased.add((SubscriptionId) ((ObjectMessage) reply).getObject());
		}
		LOGGER.debug("leases held for serverId = {}: {}", serverId, leased);
		return leased;
	}
}
