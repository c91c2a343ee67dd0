package cern.japc.ext.remote.lease;

import cern.japc.ext.remote.spi.jms.JmsMessageFactory;
import cern.japc.ext.remote.spi.jms.JmsTopicReplier;
import cern.japc.ext.remote.util.SubscriptionId;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TopicSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client side of the lease of one subscription: answers the lease polls of the server with the
 * subscription id, while its owner (the client subscription) lives and until it is closed. A
 * subscription whose lease is not answered is stopped by the server's {@link LeasePollerService}.
 */
public class LeaseReplier extends JmsTopicReplier {

	private static final Logger LOGGER = LoggerFactory.getLogger(LeaseReplier.class);

	/** The property of a lease poll that names the polling server: {@value} */
	static final String LEASE_SERVERID = "LEASE_SERVERID";

	private final SubscriptionId sid;

	LeaseReplier(TopicSession session, SubscriptionId sid, String serverId, Object owner) {
		super(session, owner, LEASE_SERVERID + " = '" + serverId + "'");
		this.sid = sid;
	}

	@Override
	protected Message reply(Message receivedMsg, JmsMessageFactory messageFactory) {
		try {
			return messageFactory.createObjectMessage(sid);
		} catch (JMSException exception) {
			LOGGER.warn("error during reply to a lease poll", exception);
			return null;
		}
	}

	@Override
	public String toString() {
		return "LeaseReplier [" + sid + "]";
	}
}
