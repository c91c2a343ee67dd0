package cern.japc.ext.remote.logging.impl;

import cern.japc.ext.remote.logging.RemoteLoggingService;
import cern.japc.ext.remote.spi.JMSConfig;
import cern.japc.ext.remote.spi.srv.ServerIdentifier;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides basic interface to create and destroy subscriptions.
 * The handling of received log messages is defined
 * in the sub-classes implementations.
 */
public abstract class AbstractJmsClientLoggingService implements RemoteLoggingService {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractJmsClientLoggingService.class);

    /**
     * {@inheritDoc}
     */
    public Object startSubscription(String loggerName, Logger log) {
        // A null server id makes the three-argument overload resolve the id through
        // ServerIdentifier.
        return startSubscription(loggerName, log, null);
    }


    /**
     * {@inheritDoc}
     */
    public Object startSubscription(String loggerName, Logger log, String serverId) {
        // The listener doubles as the opaque key returned to the caller, and stopSubscription
        // accepts only this type.
        JmsLogMessageListener listener = createMessageListener(log);
        TopicSession topicSession = null;
        try {
            topicSession = getTopicSession();

            // create a topic subscriber and register callback
            String topicName = JmsLogger.createTopicName(serverId == null ? ServerIdentifier.getServerId() : serverId, loggerName);
            Topic topic = topicSession.createTopic(topicName);
            TopicSubscriber topicSubscriber = topicSession.createSubscriber(topic);
            // The subscriber is given to the listener before the callback is registered, so even
            // the first delivered message can stop the subscription.
            listener.setTopicSubscriber(topicSubscriber);
            listener.setTopicSession(topicSession);
            topicSubscriber.setMessageListener(listener);
            if (LOG.isInfoEnabled()) {
                LOG.info("successfully started Jms Subscription on topic " + topicName);
            }
            return listener;
        } catch (Exception e) {
            // Any failure, including broker lookup, is only logged and yields a null key. Passing
            // that null to stopSubscription throws IllegalArgumentException.
            LOG.error("Could not instantiate JMS Infrastructure.", e);
            if (topicSession != null) {
                try {
                    topicSession.close();
                } catch (JMSException closeException) {
                    LOG.debug("Could not close topic session.", closeException);
                }
            }
        }
        return null;
    }


    /**
     * {@inheritDoc}
     */
    public void stopSubscription(Object key) {
        // A null or foreign key is rejected rather than ignored.
        if (key instanceof JmsLogMessageListener) {
            ((JmsLogMessageListener) key).stopSubscription();
        } else {
            throw new IllegalArgumentException("Unknown subscription key: " + key);
        }
    }

    /**
     * Creates a message listener for this subscription
     *
     * @param clientLog the local logger
     * @return the message listener
     */
    protected abstract JmsLogMessageListener createMessageListener(Logger clientLog);


    /**
     * Opens a new JMS topic session (without transaction control)
     * to the broker list defined.
     *
     * @return a new JMS topic session
     */
    TopicSession getTopicSession() throws JMSException {
        String jmsBrokerList = JMSConfig.getBrokerList();
        // Every call opens a new non-transacted session on the connection for the corrected broker
        // list.
        jmsBrokerList = JMSConfig.correctJmsBrokerListForPublicAccess(jmsBrokerList);
        return JMSConfig.getTopicConnection(jmsBrokerList).createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
    }
}
