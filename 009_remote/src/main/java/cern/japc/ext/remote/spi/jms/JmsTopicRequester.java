package cern.japc.ext.remote.spi.jms;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TemporaryTopic;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Requestor is used to send a request message to a service/Topic
 * and wait for a reply. 
 * 
 */
public class JmsTopicRequester implements JmsTopicRequestConstants {

	private static final Logger log = LoggerFactory.getLogger(JmsTopicRequester.class);
	
	private final TemporaryTopic tempTopic;

	private final TopicPublisher publisher;

	private final TopicSubscriber subscriber;
	
	private final String selectorName;
	
	private final String selectorValue;
	
	public JmsTopicRequester(TopicSession session, String topicName) throws JMSException {
		this(session, topicName, null, null);
	}
	
	public JmsTopicRequester(TopicSession session, String topicName, String selectorName, String selectorValue) throws JMSException {
		if (session == null || topicName == null) {
			throw new IllegalArgumentException("null argument");
		}
		this.selectorName = selectorName;
		this.selectorValue = selectorValue;
		// Replies come back on a temporary topic of this requester. Subscribing here, before any
		// request is published, means no early reply is missed.
		this.tempTopic = session.createTemporaryTopic ();
		Topic topic = session.createTopic(topicName);
		publisher = session.createPublisher(topic);
		subscriber = session.createSubscriber(tempTopic);
	}
	
/**
 * Sends the given <code>Message</code> to the Topic of the
 * Requestor and collects the replies correlated to it. 
 * 
 * @param message The Message to be sent to the Topic.
 * @return The replies received before the expected count or the wait time was reached.
 * @exception JMSException If some internal error occurs.
 */
	public Message[] requestReply(Message message, int repliesExpected, long maxWaitMillis) throws JMSException
	{
		if (message == null) {
			throw new IllegalArgumentException("null message");
		}
		// Rejected only when both the count and the wait are unbounded. A count of 0 with a wait
		// of 0 passes and returns an empty array without receiving.
		if (repliesExpected <= 0 && maxWaitMillis < 0L) {
			throw new IllegalArgumentException("at least one of repliesExpected and maxWaitMillis must be positive");
		}
		
		message.setJMSReplyTo (this.tempTopic);
		

		// The property is set only when both name and value are given, so repliers whose JMS
		// selector tests it see the request.
		if (selectorName != null && selectorValue != null) {
				
			if (log.isDebugEnabled()) {
				Enumeration en = message.getPropertyNames();
				if (en.hasMoreElements()) {
					ArrayList props = new ArrayList();
					while (en.hasMoreElements()) {
						props.add(en.nextElement());
					}
					log.debug("warning: message already has selectors properties set: " + props);
				}
				log.debug("setting selector to " + selectorName + " = '" + selectorValue + "'");
			}
			
			message.setStringProperty(selectorName, selectorValue);
		}
		
		publisher.publish (message);
		
		if (log.isDebugEnabled()) {
			log.debug("published message, MsgId = " + message.getJMSMessageID());
		}
		
		
		// Non-positive count means no limit, and a negative wait means no time limit. For example,
		// count 0 and wait 2000 collects every matching reply for 2 s; count 3 and wait -1 blocks
		// until three arrive.
		final int replExp = repliesExpected > 0 ? repliesExpected : Integer.MAX_VALUE;
		final long maxWait = maxWaitMillis >= 0L ? maxWaitMillis : Long.MAX_VALUE;
		
		ArrayList receivedMessages = new ArrayList();
		
		long deadline = System.currentTimeMillis() + maxWait;
		long waitTime = maxWait;
		
		while (waitTime > 0 && receivedMessages.size() < replExp) {
			// Blocks at most the remaining time and returns null on timeout.
			Message received = subscriber.receive(waitTime);
			if (received != null) {
				String correlationID = received.getJMSCorrelationID();
				// The temporary topic is reused across requests, so late replies to an earlier
				// request are dropped here.
				if (correlationID != null && correlationID.equals(message.getJMSMessageID())) {
					receivedMessages.add(received);
				} else {
					if (log.isDebugEnabled()) log.debug("discarding stale reply (JMSMessageId != JMSCorrelationID)");
				}
			}
			// The remaining time is recomputed from the fixed deadline, so discarded or timed-out
			// receives never stretch the total wait.
			waitTime = deadline - System.currentTimeMillis();
		}
		
		return (Message[])receivedMessages.toArray(new Message[receivedMessages.size()]);
	}

/**
 * Closes the requester: closes its publisher and subscriber, then
 * deletes its temporary topic.
 *
 *<P> The underlying <code>TopicSession</code> is not closed.
 */
	public void close() throws JMSException
	{	
		publisher.close();
		subscriber.close();
		tempTopic.delete();
	}

	/**
	 * Errors from close are ignored during finalization.
	 */
	protected void finalize() throws Throwable
	{
		try
		{
			close();
		}
		catch (Throwable ignore) {}
		
		super.finalize();
	}
}
