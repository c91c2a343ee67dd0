/*
 * Log4j appender that sends each non-DEBUG event as a JMS ObjectMessage to a topic named from a
 * base name plus the server id. Nothing connects at construction: each append first runs
 * checkEntryConditions, which opens the session and publisher while the session is null, so a
 * failed attempt is tried again on the next event. Thresholds at DEBUG or below are replaced by
 * INFO. close runs once, dropping the session and publisher, after which AppenderSkeleton.doAppend
 * rejects further events.
 */
package cern.japc.ext.remote.log4j.loggingmanager.impl;

import cern.japc.ext.remote.spi.JMSConfig;
import cern.japc.ext.remote.spi.srv.ServerIdentifier;

import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Log4j appender publishing logging events as JMS object messages on a topic.
 */
public class SimpleJmsAppender extends AppenderSkeleton {

	/**
	 * System property whose value, when set, replaces TOPIC_NAME_BASE as the topic prefix in
	 * createTopicName.
	 */
	public static final String JMS_TOPIC_PROPERTY_NAME = "japc.ext.remote.log4j.jms.topic";
	public static final String TOPIC_NAME_BASE = "CERN.ACCSOFT.LOG4J.JMS";

	private static final String PRIORITY_MUST_BE_INFO_OR_HIGHER = "SimpleJmsAppender: Priority must be INFO or higher - setting to INFO";

	private String serverId;

	/**
	 * When true, activateOptions fills a null serverId from ServerIdentifier; when false, a null
	 * serverId leaves the topic as the bare base name.
	 */
	private boolean useServerId = true;

	private boolean locationInfo;

	private TopicSession topicSession;

	private TopicPublisher topicPublisher;

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerId() {
		return serverId;
	}

	public boolean getLocationInfo() {
		return locationInfo;
	}

	public void setLocationInfo(boolean locationInfo) {
		this.locationInfo = locationInfo;
	}

	public void activateOptions() {
		if (serverId == null && useServerId) {
			serverId = ServerIdentifier.getServerId();
		}
		Logger rootLogger = Logger.getRootLogger();
		Level rootLevel = rootLogger.getLevel();
		// Level ints rise with severity, so DEBUG and every lower level pass here and the
		// threshold is forced to INFO.
		if (rootLevel.toInt() <= Priority.DEBUG_INT) {
			LogLog.warn(PRIORITY_MUST_BE_INFO_OR_HIGHER);
			super.setThreshold(Level.INFO);
			LogLog.debug("temporarily setting rootLogger.level to OFF");
			rootLogger.setLevel(Level.OFF);
		}
		// This tests the same saved rootLevel as the block above, so it runs exactly when that
		// block ran and puts back the level it set to OFF.
		if (rootLevel.toInt() <= Priority.DEBUG_INT) {
			LogLog.debug("Setting rootLogger.level back to " + rootLevel);
			rootLogger.setLevel(rootLevel);
		}

	}

	// Creates the JMS session and publisher lazily, on first append
	protected void createJmsConnection() {
		try {
			// Uses JMSConfig's default topic connection; getTopicName can be overridden, so a
			// CustomAppender publishes on its group-specific topic.
			topicSession = JMSConfig.getTopicConnection()
					.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			final Topic topic = topicSession.createTopic(getTopicName());
			topicPublisher = topicSession.createPublisher(topic);
			LogLog.debug("successfully created Jms Publisher on topic "
					+ getTopicName());
		} catch (Exception e) {
			// The session is closed and set to null so checkEntryConditions sees no session and
			// tries to connect again on the next event.
			errorHandler.error("Error while activating options for appender named [" + name + "].", e, ErrorCode.GENERIC_FAILURE);
			if (topicSession != null) {
				try {
					topicSession.close();
				} catch (Exception ce) {
					LogLog.error("Error while closing JMSAppender [" + name + "].", ce);
				}
				topicSession = null;
			}
		}
	}

	/**
	 * Closes the JMS session; further calls do nothing.
	 * 
	 * @see org.apache.log4j.Appender#close()
	 */
	@Override
	public synchronized void close() {
		// Repeated calls return here, and the method is synchronized so two threads cannot both
		// close the session.
		if (closed) {
			return;
		}

		LogLog.debug("Closing appender [" + name + "].");
		this.closed = true;

		try {
			if (topicSession != null) {
				topicSession.close();
			}
		} catch (Exception e) {
			LogLog.error("Error while closing JMSAppender [" + name + "].", e);
		}

		topicPublisher = null;
		topicSession = null;

	}

	@Override
	public void setThreshold(Priority threshold) {
		// For example, DEBUG or TRACE is stored as INFO with a warning, while WARN is stored as
		// given.
		if (threshold.toInt() <= Priority.DEBUG_INT) {
			LogLog.warn(PRIORITY_MUST_BE_INFO_OR_HIGHER);
			super.setThreshold(Level.INFO);
		} else {
			super.setThreshold(threshold);
		}
	}

	/*
	 * Called by AppenderSkeleton#doAppend; publishes the event unless it is
	 * a DEBUG event or the JMS connection is not available.
	 */
	@Override
	public void append(LoggingEvent event) {
		// The first event that reaches here opens the JMS connection; if none can be made, the
		// event is dropped.
		if (!checkEntryConditions()) {
			return;
		}

		// skip DEBUG messages
		if (Level.DEBUG.equals(event.getLevel())) {
			// The level is compared exactly, so only DEBUG events are dropped here, each with a
			// warning.
			LogLog.warn("*Not* transmitting debug-level logs via JMS");
			return;
		}

		try {
			final ObjectMessage msg = topicSession.createObjectMessage();
			// Location info is worked out from the current call stack, so asking for it now stores
			// it in the event before the event is serialized into the message.
			if (locationInfo) {
				// this is not needed, but forces the location info to be cached
				// before sending
				event.getLocationInformation();
			}
			msg.setObject(event);
			topicPublisher.publish(msg);
		} catch (final Exception e) {
			errorHandler.error("Could not publish message in JMSAppender ["
					+ name + "].", e, ErrorCode.GENERIC_FAILURE);
		}
	}

	@Override
	public boolean requiresLayout() {
		// Events are sent as objects, so no layout is needed.
		return false;
	}

	/*
	 * This method determines if there is sufficient information within the
	 * appender to continue processing the log Event.
	 */
	private boolean checkEntryConditions() {
		String fail = null;

		if (topicSession == null) {
			createJmsConnection();
		}

		if (topicSession == null) {
			fail = "No TopicSession";
		} else if (topicPublisher == null) {
			fail = "No TopicPublisher";
		}

		// Each event that arrives without a session or publisher is reported to the error handler
		// and then dropped.
		if (fail != null) {
			errorHandler
					.error(fail + " for JMSAppender named [" + name + "].");
			return false;
		}

		return true;
	}

	/**
	 * CustomAppender overrides this to add its group id.
	 */
	public String getTopicName() {
		return createTopicName(serverId);
	}

	public boolean isUseServerId() {
		return useServerId;
	}

	public void setUseServerId(boolean appendServerId) {
		useServerId = appendServerId;
	}

	/**
	 * The property is read on every call. With no property set, srv1 gives
	 * CERN.ACCSOFT.LOG4J.JMS.srv1, and a null serverId gives the base name alone.
	 */
	public static String createTopicName(String serverId) {
		if (serverId != null) {
			return System.getProperty(JMS_TOPIC_PROPERTY_NAME, TOPIC_NAME_BASE)
					+ '.' + serverId;
		} else {
			return System.getProperty(JMS_TOPIC_PROPERTY_NAME, TOPIC_NAME_BASE);
		}
	}

}
