package cern.japc.ext.remote.logging.log4j;

import cern.japc.ext.remote.logging.impl.JmsLogger;
import cern.japc.ext.remote.logging.impl.JmsLoggerListener;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Priority;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Simple (non-filtering) Log4J appender transmitting all messages it receives to a JMS queue. This class is designed to
 * be used by {@link Log4jRemoteLoggingService} and should not be used directly.
 */
/*
 * For reference: a log4j.xml entry when adding this appender manually:
 * 
 * <appender name="JMS-queue" class="cern.japc.ext.remote.logging.log4j.BasicLog4jJmsAppender">
 * <param name="threshold" value="info"/>
 * <param name="serverId" value="id-1"/>
 * </appender>
 */

public class BasicLog4jJmsAppender extends AppenderSkeleton implements JmsLoggerListener {
	private static final String PRIORITY_MUST_BE_INFO_OR_HIGHER = "SimpleJmsAppender: " + "Priority must be INFO or higher - setting to INFO";

	private static final String[] IGNORED_LOGGERS = new String[] { "org.apache.activemq", "org.slf4j", "org.apache.log4j" };

	final JmsLogger jmsLogger = createJmsLogger();

	private boolean useLocationInfo = false;

	/**
	 * Set the serverId for the client to distinguish this appender from all the other JMSLogAppenders in the cluster.
	 * 
	 * @param serverId
	 *            A unique serverId identification string
	 */
	public void setServerId(final String serverId) {
		jmsLogger.setServerId(serverId);
	}

	/**
	 * 
	 * @param useLocationInfo
	 *            if true, the appender will retrieve location information (caller class, method, file and line number)
	 *            for logging events. WARNING: This comes at a performance price!
	 */
	public void setUseLocationInfo(boolean useLocationInfo) {
		this.useLocationInfo = useLocationInfo;
	}

	public void close() {
		jmsLogger.close();
	}

	/**
	 * Set the threshold priority to INFO: any debug information is totally out of place in a JMS message.
	 */
	public void setThreshold(final Priority thresh) {
		// only INFO or higher allowed
		if (thresh.toInt() <= Priority.DEBUG_INT) {
			LogLog.warn(PRIORITY_MUST_BE_INFO_OR_HIGHER);
			super.setThreshold(Level.INFO);
		} else {
			super.setThreshold(thresh);
		}
	}

	/** Forward a logging event onto the JMS bus. */
	public void append(final LoggingEvent loggingEvent) {
		// Filter out all activemq/slf4j etc. going as well ...
		for (String ignoredLogger : IGNORED_LOGGERS) {
			if (loggingEvent.getLoggerName().startsWith(ignoredLogger)) {
				return;
			}
		}

		// Filter out debugs
		if (Level.DEBUG.equals(loggingEvent.getLevel()) || Level.TRACE.equals(loggingEvent.getLevel())) {
			LogLog.warn("*Not* transmitting debug-level logs via JMS");
			return;
		}

		if (this.useLocationInfo) {
			loggingEvent.getLocationInformation();
		}
		loggingEvent.getThreadName();

		jmsLogger.publish(loggingEvent);
	}

	/**
	 * This implementation does not require a layout to be set, since objects are sent without layout formatting.
	 * 
	 * @return false
	 */
	public boolean requiresLayout() {
		return false;
	}

	public void error(String message) {
		this.error(message, null);
	}

	public void error(String message, Throwable throwable) {
		LogLog.error(message, throwable);
	}

	/** Simple factory method to ease white-box testing */
	JmsLogger createJmsLogger() {
		return new JmsLogger(this);
	}
}
