/*
 * Queue-based replier: on start it attaches a filtered receiver to the queue named by
 * REQUESTOR_TOPIC and a sender, and hands both to the base class. Each request the base class lets
 * through is answered by sending the subclass's reply to the request's reply-to queue.
 */
package cern.japc.ext.remote.spi.jms;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JmsQueueReplier_Refactored extends JmsReplier_Refactored {
	private static final Logger log = LoggerFactory.getLogger(JmsQueueReplier_Refactored.class);
	
	protected JmsQueueReplier_Refactored(QueueSession session, Object owner,
			String jmsSelector) {
		super(session, owner, jmsSelector);
	}

	protected final void startImpl() throws JMSException {
		QueueSession queueSession = (QueueSession)session;
		Queue queue = queueSession.createQueue(REQUESTOR_TOPIC);
		QueueReceiver r = queueSession.createReceiver(queue, selector);
		r.setMessageListener(this);	
		super.setMessageConsumer(r);
		
		// The sender has no fixed destination, so each send names the reply queue of the current
		// request.
		QueueSender s = queueSession.createSender(null);
		super.setMessageProducer(s);
	}
	
	private QueueSender getQueueSender() {
		return (QueueSender) super.getMessageProducer();
	}
	
	protected void onMessageImpl(Message aMessage) throws JMSException {
		
        Queue replyQueue = (Queue)aMessage.getJMSReplyTo();
        if (replyQueue != null) {
        	Message replyMessage = reply(aMessage, msgFactory);
        	// Setting the correlation ID to the request's message ID lets the requester match this
        	// reply to its request.
        	replyMessage.setJMSCorrelationID(aMessage.getJMSMessageID());
        	getQueueSender().send(replyQueue, replyMessage, DeliveryMode.NON_PERSISTENT,
        			Message.DEFAULT_PRIORITY, TTL);	
        } else {
        	log.warn(this + ": no replyQueue specified in message ");
        }
	}

}
