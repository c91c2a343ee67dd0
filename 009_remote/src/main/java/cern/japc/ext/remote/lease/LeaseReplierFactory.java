package cern.japc.ext.remote.lease;

import cern.japc.ext.remote.spi.jms.JmsTopicRequestReplyFactory;
import cern.japc.ext.remote.util.SubscriptionId;

import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.TopicSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates the lease repliers of the client subscriptions, on one replier session per broker list.
 */
public class LeaseReplierFactory extends JmsTopicRequestReplyFactory {
	private static final Logger LOGGER = LoggerFactory.getLogger(LeaseReplierFactory.class);

	private static final Map<String, LeaseReplierFactory> singletons = new HashMap<>();

	/**
	 * @param jmsBrokerList the JMS broker list; one factory is kept per broker list.
	 * @return the factory, or null if it could not be created
	 */
	public static synchronized LeaseReplierFactory get(String jmsBrokerList) {
		LeaseReplierFactory lrf = singletons.get(jmsBrokerList);
		if (lrf == null) {
			try {
				lrf = new LeaseReplierFactory(jmsBrokerList);
				singletons.put(jmsBrokerList, lrf);
			} catch (JMSException exception) {
				LOGGER.error("Exception caught", exception);
			}
		}
		return lrf;
	}

	private LeaseReplierFactory(String jmsBrokerList) throws JMSException {
		super(jmsBrokerList);
	}

	public LeaseReplier createLeaseReplier(SubscriptionId sid, String serverId, Object owner) throws JMSException {
		TopicSession session = getReplierSession();
		if (session == null) {
			throw new JMSException("Failed to create lease replier for " + sid + ". JMS Lease Replier Factory isn't initialized!");
		}
		return new LeaseReplier(session, sid, serverId, owner);
	}
}
