/*
 * Common base for request repliers: it checks its arguments, keeps the owner only through a weak
 * reference, and builds a message factory on the session. start delegates to startImpl, where
 * subclasses create and register the consumer and producer through the setters. onMessage then
 * filters each incoming message through shallReply before handing it to onMessageImpl, which uses
 * reply to build the answer. close, also run from finalize, marks the replier closed and closes
 * whichever consumer and producer were set.
 */
package cern.japc.ext.remote.spi.jms;

import java.lang.ref.WeakReference;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JmsReplier_Refactored implements MessageListener, JmsTopicRequestConstants {
	
	private static final Logger log = LoggerFactory.getLogger(JmsReplier_Refactored.class);
	
	/**
	 * Time to live in milliseconds, 5000 ms, that the subclasses give each reply they send.
	 */
	protected static final long TTL = 5000L;
	
	protected final Session session;
	protected final JmsMessageFactory msgFactory;
	protected final String selector;
	
	/**
	 * Weak so the replier does not keep its owner alive; once the owner is collected, the next
	 * message makes shallReply close this replier.
	 */
	private final WeakReference ownerRef;	
	private MessageProducer messageProducer;
	private MessageConsumer messageConsumer;
	private boolean topicReplierClosed = false;

	protected JmsReplier_Refactored(Session session, Object owner, String jmsSelector) {
		if (owner == null) {
			throw new IllegalArgumentException("owner must be non-null, otherwise this instance is closed immediately");
		}
		
		if (session == null) {
			throw new IllegalArgumentException("null session");
		}
		
		if (log.isDebugEnabled()) {
			log.debug("JmsReplier(" + session.toString() + ", " + owner + ", " + jmsSelector + ")");
		}

		this.selector = jmsSelector;
		this.session = session;
		this.ownerRef = new WeakReference(owner);
		msgFactory = new JmsMessageFactory(session);
	}

	public final void start() throws JMSException {
		startImpl();
		if (log.isDebugEnabled()) {
			log.debug(messageProducer + " ready");
		}		
	}

	protected abstract void startImpl() throws JMSException;

	/**
	 * JMS and runtime failures are caught and logged, so no exception from one request escapes to
	 * the caller of the listener.
	 */
	public final void onMessage(Message aMessage) {
		try{
			if (!shallReply()) {
				return;
			}
			try {
				onMessageImpl(aMessage);
			} catch (JMSException jmse) {
				log.error("Exception caught", jmse);
			}
		} catch (RuntimeException rte) {
			log.error("Exception caught", rte);
		}
	}
	
	protected abstract void onMessageImpl(final Message msg) throws JMSException;

    protected abstract Message reply(final Message msg, final JmsMessageFactory msgFactory);

	protected final MessageConsumer getMessageConsumer() {
		return messageConsumer;
	}

	protected final void setMessageConsumer(MessageConsumer messageConsumer) {
		this.messageConsumer = messageConsumer;
	}

	protected final MessageProducer getMessageProducer() {
		return messageProducer;
	}

	protected final void setMessageProducer(MessageProducer messageProducer) {
		this.messageProducer = messageProducer;
	}

	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}
	
	public final void close() throws JMSException {
		// The flag is set before the resources close, so messages arriving during or after close
		// are discarded by shallReply.
		topicReplierClosed = true;
		if (log.isDebugEnabled())log.debug(this + "." + this.hashCode() + " closing()");
		if (messageConsumer != null) {
			messageConsumer.close();
		}
		if (messageProducer != null) {
			messageProducer.close();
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
