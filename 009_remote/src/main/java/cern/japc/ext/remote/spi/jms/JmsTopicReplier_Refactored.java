/*
 * Topic variant of the shared replier: startImpl subscribes to the topic named by REQUESTOR_TOPIC
 * with the selector and keeps one publisher for all replies. onMessageImpl publishes the
 * subclass's reply to the request's reply-to topic. Unlike JmsTopicReplier, the publisher lives
 * until close rather than being created for each reply.
 */
package cern.japc.ext.remote.spi.jms;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JmsTopicReplier_Refactored extends JmsReplier_Refactored {
	
	private static final Logger log = LoggerFactory.getLogger(JmsTopicReplier_Refactored.class);
	
	protected JmsTopicReplier_Refactored(TopicSession session, Object owner,
			String jmsSelector) {
		super(session, owner, jmsSelector);
	}

	protected final void startImpl() throws JMSException {
		TopicSession ts = (TopicSession)session;
		Topic topic = ts.createTopic(REQUESTOR_TOPIC);
		// Passing false for noLocal lets this subscriber also receive requests published on its
		// own connection.
		TopicSubscriber subscriber = ts.createSubscriber(topic, selector, false);
		subscriber.setMessageListener(this);	
		super.setMessageConsumer(subscriber);
		
		TopicPublisher p = ts.createPublisher(null);
		super.setMessageProducer(p);
	}
	
	private TopicPublisher getTopicPublisher() {
		return (TopicPublisher) super.getMessageProducer();
	}
	
	protected void onMessageImpl(Message aMessage) throws JMSException {
		
        Topic replyTopic = (Topic)aMessage.getJMSReplyTo();
        if (replyTopic != null) {
        	Message replyMessage = reply(aMessage, msgFactory);
        	replyMessage.setJMSCorrelationID(aMessage.getJMSMessageID());
        	getTopicPublisher().publish(replyTopic, replyMessage, DeliveryMode.NON_PERSISTENT,
        			Message.DEFAULT_PRIORITY, TTL);	
        } else {
        	log.warn(this + ": no replyQueue specified in message ");
        }
	}

}
