package cern.japc.ext.remote.spi.jms;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * Creates the request and reply messages on the session of a requester or replier.
 */
public class JmsMessageFactory {

	private final Session session;

	public JmsMessageFactory(Session session) {
		this.session = session;
	}

	public TextMessage createTextMessage(String text) throws JMSException {
		return session.createTextMessage(text);
	}

	public ObjectMessage createObjectMessage(Serializable object) throws JMSException {
		return session.createObjectMessage(object);
	}
}
