/*
 * Builds one topic connection and two non-transacted auto-acknowledge topic sessions, one handed
 * out for repliers and one for pollers. The fields are volatile so that values written by the
 * initializer thread, even after the constructor has stopped waiting, are visible to the getters.
 * finalize closes both sessions and then the connection.
 */
package cern.japc.ext.remote.spi.jms;

import cern.japc.ext.remote.spi.JMSConfig;
import cern.japc.ext.remote.spi.JMSConstants;

import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmsTopicRequestReplyFactory implements JMSConstants
{
	private static final Logger log = LoggerFactory.getLogger(JmsTopicRequestReplyFactory.class);

	private final String jmsBrokerList;
    
    private volatile TopicConnection connect;
    
    protected volatile TopicSession confirmerSession;
    
    protected volatile TopicSession requestorSession;

	protected JmsTopicRequestReplyFactory(String jmsBrokerList) throws JMSException {
		// A null list falls back to the broker list from JMSConfig.
		this.jmsBrokerList = jmsBrokerList == null ? JMSConfig.getBrokerList() : jmsBrokerList;
		// The connection and sessions are created on another thread. The constructor waits for
		// that thread at most 3 s, so the getters return null if setup was slower or failed.
		Thread t = new Thread(new JmsTopicRequestReplyFactoryInitializer(), "JmsTopicRequestReplyFactory Initializer");
		t.start();
		try {
			t.join(DEFAULT_TIME_FOR_JMS_CONNECT);
		} catch (InterruptedException ie) {
			// Restores the interrupt flag so callers can still see the interruption; construction
			// then continues with whatever fields are set so far.
			Thread.currentThread().interrupt();
			log.error("Exception caught", ie);
		}
	}

	public final synchronized TopicSession getReplierSession() throws JMSException {
		return confirmerSession;
	}
	
	public final synchronized TopicSession getPollerSession() throws JMSException {
		return requestorSession;
	}
	
	protected void finalize() throws Throwable {
		if (confirmerSession != null) {
			confirmerSession.close();
		}
		
		if (requestorSession != null) {
			requestorSession.close();
		}
		
		if (connect != null) {
			connect.close();
		}
		super.finalize();
	}

	private class JmsTopicRequestReplyFactoryInitializer implements Runnable {
		public void run() {
			try {
				// If getting the connection fails, neither session is created; if the first
				// session fails, the second is not attempted.
				connect = JMSConfig.getTopicConnection(jmsBrokerList);
				confirmerSession = connect.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);	
				requestorSession = connect.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
			} catch(JMSException e) {
				log.error("Failed to initialize JMS Topic Request Reply Factory", e);
			}
		}
	}

}
