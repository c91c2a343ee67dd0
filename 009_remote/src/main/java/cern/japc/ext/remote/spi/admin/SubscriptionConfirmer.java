/*
 * Answers subscription confirmation requests for one subscription. It accepts only requests
 * addressed to its server id and replies with an object message carrying its SubscriptionId. The
 * filter string passed to JmsTopicReplier names that same server id.
 */
package cern.japc.ext.remote.spi.admin;

import cern.japc.ext.remote.spi.jms.JmsMessageFactory;
import cern.japc.ext.remote.spi.jms.JmsTopicReplier;
import cern.japc.ext.remote.util.SubscriptionId;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;
import javax.jms.TopicSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubscriptionConfirmer extends JmsTopicReplier {

    private static final Logger LOGGER = LoggerFactory.getLogger(SubscriptionConfirmer.class);
    
    private final String serverId;
    private final SubscriptionId sid;

    SubscriptionConfirmer(TopicSession session, SubscriptionId sid, String serverId, Object owner) {
        // For serverId srv1, the filter string becomes SERVERID = 'srv1'.
        super(session, owner, "SERVERID = '" + serverId + "'");
        this.serverId = serverId;
        this.sid = sid;
        LOGGER.debug("created SubscriptionConfirmer for {}", sid);
    }

    @Override
    protected Message reply(Message receivedMsg, JmsMessageFactory messageFactory) {
        try {
            TextMessage txtMessage = (TextMessage)receivedMsg;
            String requestedServerId = txtMessage.getText();
            // A request naming another server id gets a null reply, as does any JMSException
            // raised while reading it or building the answer.
            if (!serverId.equals(requestedServerId)) {
                LOGGER.warn("{}: wrong server, expected: '{}', received '{}'", new Object[] {this, serverId, requestedServerId});
                return null;
            }
            LOGGER.debug("{}: replying to subscription confirmation request from {}", this, requestedServerId);
        
            return messageFactory.createObjectMessage(this.sid);
        } catch (JMSException exception) {
            LOGGER.warn("error during reply to SubscriptionConfirmationRequest", exception);
            return null;
        }
    }

	@Override
	public String toString() {
		return "SubscriptionConfirmer [" + sid + "]";
	}

    
}
