package cern.japc.ext.remote.logging.log4j;

/** Plain (non-filtering) log-transmitting Log4j logging appender. */

public class Log4jJmsAppender extends BasicLog4jJmsAppender {

	Log4jJmsAppender(final String destLogName) {

		jmsLogger.setDestLogName(destLogName);
	}

	/**
	 * @return A string describing <i>this</i> logging appender.
	 */
	public String toString() {
		return "[" + jmsLogger.getServerId() + "] " + jmsLogger.getDestLogName();
	}
}
