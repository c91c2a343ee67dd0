package cern.japc.ext.remote.log4j.loggingmanager.impl;

import cern.japc.ext.remote.spi.JMSConfig;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.apache.log4j.Logger;

/**
 * Registers JMS message listeners as subscribers of logging topics and
 * keeps track of them so that they can be unregistered.
 */
public class LoggingClientConfig {
	private static Logger LOGGER = Logger.getLogger(LoggingClientConfig.class);

	/**
	 * A map of registered clients (keys) and their subscribers (values).
	 */
	private static final ConcurrentMap<MessageListener, TopicSubscriber> registeredClients = 
			new ConcurrentHashMap<MessageListener, TopicSubscriber>();

	/**
	 * A map of registered clients (keys) and the sessions of their subscribers (values).
	 */
	private static final ConcurrentMap<MessageListener, TopicSession> registeredSessions = 
			new ConcurrentHashMap<MessageListener, TopicSession>();

	/**
	 * A list of JMS brokers, in format required by ActiveMQConnectionFactory.
	 */
	private static final String jmsBrokerList = getBrokerList();

	/**
	 * Initializes the JMS infrastructure connections required.
	 * 
	 * @param client
	 *            - listener receiving the messages of the topic
	 * @param topicName
	 *            - name of the topic to subscribe to
	 * @return true if the subscription was created, false otherwise
	 */
	public static boolean initLoggingManagerClient(MessageListener client, String topicName) {
		TopicSession topicSession = null;
		try {
			topicSession = JMSConfig.getTopicConnection(jmsBrokerList)
					.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			final Topic topic = topicSession.createTopic(topicName);
			final TopicSubscriber topicSubscriber = topicSession.createSubscriber(topic);

			topicSubscriber.setMessageListener(client);
			registeredSessions.put(client, topicSession);
			registeredClients.put(client, topicSubscriber);
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("successfully started Jms Subscription on topic " + topicName);
			}
		} 
		catch (Exception e) {
			LOGGER.error("Could not instantiate JMS Infrastructure.", e);
			if (topicSession != null) {
				try {
					topicSession.close();
				} catch (JMSException closeException) {
					LOGGER.debug("Could not close topic session.", closeException);
				}
			}
			return false;
		}

		return true;
	}

	public static void unregisterListener(MessageListener client) throws JMSException {
		TopicSubscriber topicSubscriber = registeredClients.get(client);
		if (topicSubscriber != null) {
			topicSubscriber.close();
			registeredClients.remove(client);
			TopicSession topicSession = registeredSessions.remove(client);
			if (topicSession != null) {
				topicSession.close();
			}
		} else if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Client " + client + " was not registered");
		}
	}

	private static String getBrokerList() {
		return JMSConfig.correctJmsBrokerListForPublicAccess(JMSConfig.getBrokerList());
	}
}
