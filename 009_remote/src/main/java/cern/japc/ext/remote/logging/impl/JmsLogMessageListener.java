package cern.japc.ext.remote.logging.impl;

import java.lang.ref.WeakReference;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A common listener base for the logging implementations.
 *
 * The reference to the logger is weak, so that the subscription can be
 * automatically stopped in case the local logger gets garbage collected.
 */
public abstract class JmsLogMessageListener implements MessageListener {

    private static final Logger LOG = LoggerFactory.getLogger(JmsLogMessageListener.class);

    private final WeakReference<Logger> logRef;
    private TopicSubscriber topicSubscriber = null;
    private TopicSession topicSession = null;

    /**
     *
     * @param clientLog client logger to be notified about new log messages (referenced weakly)
     */
    protected JmsLogMessageListener(Logger clientLog) {
        // Only a weak reference is held, so this listener never keeps the client logger alive.
        this.logRef = new WeakReference<Logger>(clientLog);
    }


    /**
     * A reference to the (JMS) subscriber needs to be kept in order to stop the subscription.
     * The method is not part of the public API.
     *
     * @param topicSubscriber the subscriber
     */
    void setTopicSubscriber(TopicSubscriber topicSubscriber) {
        this.topicSubscriber = topicSubscriber;
    }


    /**
     * The session opened for this subscription, closed when the subscription stops.
     *
     * @param topicSession the session of the subscriber
     */
    void setTopicSession(TopicSession topicSession) {
        this.topicSession = topicSession;
    }


    /**
     * Removes the message listener from the subscriber and closes it and its session.
     */
    void stopSubscription() {
        // Null when the listener was never attached to a subscriber; nothing can then be closed.
        if (topicSubscriber != null) {
            try {
                // The listener is detached before closing, so no further messages reach it.
                topicSubscriber.setMessageListener(null);
                topicSubscriber.close();
                if (topicSession != null) {
                    topicSession.close();
                }
            } catch (JMSException jmse) {
                LOG.error("Failed to stop JMS logger subscription", jmse);
            }
        } else {
            LOG.warn("Can not stop JMS logger subscription: no topic subscriber provided");
        }
    }


    /**
     * Called when a new message is published via JMS.
     * The log message is logged into the client's log.
     *
     * @param message the Jms message containing log events
     */
    public void onMessage(Message message) {
        // Read the reference once, so the logger cannot be collected between the check and the
        // delegation.
        Logger clientLog = logRef.get();
        if (clientLog != null) {
            onMessageImpl(clientLog, message);
        } else {
            // The client logger was garbage collected. The first message after that ends the
            // subscription.
            stopSubscription();
        }
    }


    /**
     * Called when a new message is published via JMS.
     *
     * The call is delegated when the client log is still valid.
     *
     * @param clientLog the client's log to be notified
     * @param message the Jms message containing log events
     */
    protected abstract void onMessageImpl(Logger clientLog, Message message);
}
