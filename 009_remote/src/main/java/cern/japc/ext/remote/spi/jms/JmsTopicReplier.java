/*
 * Topic-based replier as a standalone class: start subscribes to the topic named by
 * REQUESTOR_TOPIC with the given selector and registers itself as listener. Each delivered message
 * is checked by shallReply, answered through the subclass's reply method, and published to the
 * request's reply-to topic. The publisher for that reply is created and closed for that single
 * reply. The owner is held weakly; once it is collected, the replier closes its subscriber on the
 * next message, and close also runs from finalize.
 */
package cern.japc.ext.remote.spi.jms;

import java.lang.ref.WeakReference;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JmsTopicReplier implements MessageListener, JmsTopicRequestConstants{
	
	private static final Logger log = LoggerFactory.getLogger(JmsTopicReplier.class);
	
	private static final long TTL = 5000L;
	
	private final TopicSession session;

	private final JmsMessageFactory msgFactory;
	
	private final String selector;
	
	private final WeakReference<?> ownerRef;	

	private TopicSubscriber subscriber;

	private boolean topicReplierClosed = false;

	protected JmsTopicReplier(TopicSession session, Object owner, String jmsSelector) {
		if (owner == null) {
			throw new IllegalArgumentException("owner must be non-null, otherwise this instance is closed immediately");
		}
		
		if (session == null) {
			throw new IllegalArgumentException("null session");
		}
		
		if (log.isDebugEnabled()) {
			log.debug("JmsTopicReplier(" + session.toString() + ", " + owner + ", " + jmsSelector + ")");
		}

		this.selector = jmsSelector;
		this.session = session;
		this.ownerRef = new WeakReference<Object>(owner);
		msgFactory = new JmsMessageFactory(session);
	}

	public void start() throws JMSException {
		Topic topic = session.createTopic(REQUESTOR_TOPIC);
		// With noLocal set to false, requests published over this same connection are delivered
		// too.
		subscriber = session.createSubscriber(topic, selector, false);
		subscriber.setMessageListener(this);
	}
	
	public final void onMessage(Message aMessage) {
		TopicPublisher pub = null;
		try{
			
			if (!shallReply()) {
				return;
			}
			
	        Topic replyDestination = (Topic) aMessage.getJMSReplyTo();
	        if (replyDestination != null) {
	        	
	        	try {
	        		Message replyMessage = reply(aMessage, msgFactory);
		        	// A null reply means nothing is published and the request goes unanswered
		        	// without a log entry.
		        	if (replyMessage != null) {
			        	replyMessage.setJMSCorrelationID(aMessage.getJMSMessageID());
			        	// A publisher without a fixed topic is created per reply and closed in the
			        	// finally block, whether or not publish succeeds.
			        	pub = session.createPublisher(null);
			        	pub.publish(replyDestination, replyMessage, DeliveryMode.NON_PERSISTENT,
			        			Message.DEFAULT_PRIORITY, TTL);	
		        	}
	        	} finally {
	        		if (pub != null) {
						pub.close();
	        		}
	        	}	        	
	        } else {
	        	log.warn(this + ": no replyQueue specified in message ");
	        }
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
	
	protected abstract Message reply(final Message msg, final JmsMessageFactory msgFactory);

	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}
	
	public void close() throws JMSException {
		topicReplierClosed = true;
		if (log.isDebugEnabled())log.debug(this + "." + this.hashCode() + " closing()");
		if (subscriber != null) {
			subscriber.close();
		}	
	}
	
	private final boolean shallReply() {
		if (topicReplierClosed) {
			if (log.isInfoEnabled())log.info(this + ": closed -- discarding message");
			return false;
		}

		if (ownerRef.get() == null) {
			// the owner has been garbage collected: this replier closes itself
			if (log.isInfoEnabled())log.info(this + ".owner garbage collected -- closing " + this);
			try {
				close();
			} catch (JMSException e) {
				if (log.isInfoEnabled())log.info("exception while trying to close " + this);
			}
			return false;
		}
		return true;		
	}
}
