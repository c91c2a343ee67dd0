/*
 * Publishes Serializable payloads as JMS object messages on one topic, whose name is built by
 * createTopicName from a prefix, the server id and the destination log name; the subscriber side
 * builds its topic name with the same method, so the two match. The session and publisher are set
 * up lazily: each publish first goes through isReadyToPublish, which calls the synchronized init
 * while no session exists. A failed setup leaves the session null, so the next publish tries
 * again. The send itself runs on the shared JmsLoggingExecutor, and errors go to the
 * JmsLoggerListener instead of being thrown. close is one-way, because init returns at once once
 * closed is set.
 */
package cern.japc.ext.remote.logging.impl;

import cern.japc.ext.remote.spi.JMSConfig;
import cern.japc.ext.remote.spi.srv.ServerIdentifier;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class JmsLogger {

    /**
     * Read on every createTopicName call, so changing the system property affects topics created
     * afterwards.
     */
    public static final String JMS_TOPIC_PROPERTY_NAME = "japc.ext.remote.log4j.jms.topic";
    public static final String DEFAULT_TOPIC_PREFIX = "CERN.ACCSOFT.LOG4J.JMS";
    public static final String ACTIVEMQ_PACKAGE = "org.apache.activemq";

    private final JmsLoggerListener log;
    /**
     * Read and written only inside the synchronized close and init.
     */
    private boolean closed = false;

    private String serverId;
    private String destLogName;

    /**
     * Volatile because isReadyToPublish and the executor threads read these fields without holding
     * the lock that init and close use when writing them.
     */
    private volatile TopicSession topicSession;
    private volatile TopicPublisher topicPublisher;

    /**
     *
     * @param log error notifications are sent to this logger
     */
    public JmsLogger(JmsLoggerListener log) {
        this.log = log;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getDestLogName() {
        return destLogName;
    }

    public void setDestLogName(String destLogName) {
        this.destLogName = destLogName;
    }

    /**
     * Returns at once, and sends nothing, if setup fails or the logger is closed; isReadyToPublish
     * has then already reported why. A queued send may also be discarded by the executor when its
     * buffer is full.
     */
    public void publish(final Serializable payload) {
        if (isReadyToPublish()) {
            // the network publishing is called from a separate thread,
            // freeing the log caller of potential blockage.
            JmsLoggingExecutor.get().execute(() -> {
                // The task reads topicSession and topicPublisher when it runs, not when it is
                // queued; if close has cleared them in between, the resulting exception is caught
                // below.
                try {
                    ObjectMessage msg = topicSession.createObjectMessage();
                    msg.setObject(payload);
                    topicPublisher.publish(msg);
                } catch (Exception e) {
                    log.error("Could not publish logging-over-JMS", e);
                }
            });
        }
    }

    /**
     * Idempotent: a second call returns at once.
     */
    public synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        try {
            if (topicSession != null) {
                topicSession.close();
            }
        } catch (Exception e) {
            log.error("Error while closing logging-over-JMS", e);
        }
        // Cleared even when closing the session failed, so later publishes find no session; init
        // then returns at once because closed is set.
        topicPublisher = null;
        topicSession = null;
    }

    /**
     * Checks without the lock first and enters the synchronized init only while no session exists;
     * init repeats its own checks under the lock.
     */
    private boolean isReadyToPublish() {
        String fail = null;

        if (topicSession == null) {
            init();
        }

        // A failed setup leaves no session, so the next publish tries again.
        if (topicSession == null) {
            fail = "No TopicSession";
        } else if (topicPublisher == null) {
            fail = "No TopicPublisher";
        }
        if (fail != null) {
            log.error(fail + " for logging-over-JMS");
            return false;
        }
        return true;
    }

    @SuppressWarnings({
            "PMD.AvoidSynchronizedAtMethodLevel", "PMD.CollapsibleIfStatements"
    })
    private synchronized void init() {
        // A closed logger is never set up again.
        if (closed) {
            return;
        }
        // The server id is resolved only once, unless setServerId supplied it; if resolving fails,
        // no session is created and the next publish retries.
        if (serverId == null) {
            try {
                serverId = ServerIdentifier.getServerId();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                return;
            }
        }
        if (topicPublisher == null) {
            // Turns the ActiveMQ log4j logger off during connection setup; the finally block
            // restores the previous level, which may be null, meaning inherited.
            org.apache.log4j.Logger activeMqLogger = org.apache.log4j.Logger.getLogger(ACTIVEMQ_PACKAGE);
            Level activeMqLevel = activeMqLogger.getLevel();
            activeMqLogger.setLevel(Level.OFF);
            try {
                topicSession = getTopicSession();
                Topic topic = topicSession.createTopic(getTopicName());
                topicPublisher = topicSession.createPublisher(topic);
            } catch (Exception e) {
                log.error("Error while initializing logging-over-JMS", e);
                // Closes a session created before a later step failed and clears it, so
                // isReadyToPublish reports the failure and the next publish retries setup.
                if (topicSession != null) {
                    try {
                        topicSession.close();
                    } catch (Exception ce) {
                        log.error("Error while closing logging-over-JMS", ce);
                    }
                    topicSession = null;
                }
            } finally {
                activeMqLogger.setLevel(activeMqLevel);
            }
        }
    }

    private String getTopicName() {
        return createTopicName(serverId, destLogName);
    }

    /**
     * Opens a non-transacted, auto-acknowledged session on the connection that JMSConfig provides
     * without arguments.
     */
    TopicSession getTopicSession() throws JMSException {
        return JMSConfig.getTopicConnection().createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
    }

    /**
     * Example, with the property unset: server id "srv1" and log name "app" give
     * "CERN.ACCSOFT.LOG4J.JMS.srv1.app"; a null or empty log name gives
     * "CERN.ACCSOFT.LOG4J.JMS.srv1".
     */
    static String createTopicName(String serverId, String destLogName) {
        if ((destLogName != null) && (!"".equals(destLogName))) {
            return System.getProperty(JMS_TOPIC_PROPERTY_NAME, DEFAULT_TOPIC_PREFIX) + '.' + serverId + '.' + destLogName;
        } else {
            return System.getProperty(JMS_TOPIC_PROPERTY_NAME, DEFAULT_TOPIC_PREFIX) + '.' + serverId;
        }
    }
}
