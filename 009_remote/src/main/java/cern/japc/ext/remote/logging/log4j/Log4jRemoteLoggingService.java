/*
 * Redirects Log4j logging over JMS in both directions. On the server side, startPublishing
 * attaches a new Log4jJmsAppender to a named Log4j logger and returns an opaque PubKey, and
 * stopPublishing needs that same key to detach and close the very same appender. On the client
 * side, the listener from createMessageListener turns each received ObjectMessage that carries a
 * Log4j LoggingEvent back into an SLF4J call on the client logger. A null or empty log name
 * selects the Log4j root logger throughout.
 */
package cern.japc.ext.remote.logging.log4j;

import cern.japc.ext.remote.logging.impl.AbstractJmsClientLoggingService;
import cern.japc.ext.remote.logging.impl.JmsLogMessageListener;

import javax.jms.Message;
import javax.jms.ObjectMessage;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Log4j extension is a logger-to-logger logging redirector.
 */
public class Log4jRemoteLoggingService extends AbstractJmsClientLoggingService {
	/**
	 * Used only by the message listener to report events it could not propagate.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(Log4jRemoteLoggingService.class);

	/**
	 * Platform line separator, used to join the message text with the lines of its stack trace.
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/** Start publishing the given server-side log without a server ID */
	@Override
	public Object startPublishing(String logName) {
		// Delegates with a null server ID, so the appender receives setServerId(null).
		return startPublishing(logName, null);
	}

	@Override
	public Object startPublishing(String logName, String serverId) {
		// Uses the same lookup as stopPublishing, so the logger found there for the key's name is
		// the one the appender was added to here.
		org.apache.log4j.Logger logger = getLogger(logName);
		// A fresh appender is built on every call, with the log name also set as its destination
		// log name; calling twice with the same name adds two appenders that have separate keys.
		Log4jJmsAppender appender = createJmsAppender(logName);
		appender.setServerId(serverId);
		logger.addAppender(appender);
		// The key keeps the exact appender instance, because removeAppender needs that object and
		// not just a name.
		return new PubKey(logName, appender);
	}

	@Override
	public void stopPublishing(Object pubKey) {
		// Any other object, null included, is rejected with IllegalArgumentException.
		if (pubKey instanceof PubKey) {
			PubKey key = (PubKey) pubKey;
			org.apache.log4j.Logger logger = getLogger(key.logName);
			// Detaching before closing means the logger stops handing events to the appender
			// before its JmsLogger is closed.
			logger.removeAppender(key.appender);
			key.appender.close();
		} else {
			throw new IllegalArgumentException("Unknown publication key: " + pubKey);
		}
	}

	/**
	 * Each call builds a new listener bound to the given client logger.
	 */
	protected JmsLogMessageListener createMessageListener(org.slf4j.Logger clientLog) {
		return new Log4jJmsMessageListener(clientLog);
	}

	private static org.apache.log4j.Logger getLogger(String logName) {
		org.apache.log4j.Logger logger;
		// Both null and "" resolve to the root logger.
		if ((logName == null) || ("".equals(logName))) {
			logger = org.apache.log4j.Logger.getRootLogger();
		} else {
			logger = org.apache.log4j.Logger.getLogger(logName);
		}
		return logger;
	}

	private static class PubKey {
		private final String logName;
		private final Appender appender;

		private PubKey(String logName, Appender appender) {
			this.logName = logName;
			this.appender = appender;
		}
	}

	/**
	 * Create a (Log4j) JMS appender: factored into method for test purposes.
	 * 
	 * @return A JMS appender
	 */
	Log4jJmsAppender createJmsAppender(final String logName) {
		// Kept in a package-visible method so tests can substitute the appender.
		return new Log4jJmsAppender(logName);
	}

	/**
	 * Log4j logging event to JMS message listener, used to transmit remote logging events to the SLF4J loggers.
	 */
	static class Log4jJmsMessageListener extends JmsLogMessageListener {

		Log4jJmsMessageListener(org.slf4j.Logger clientLog) {
			super(clientLog);
		}

		/**
		 * Messages that are not ObjectMessages are ignored. Any exception, such as a payload that
		 * is not a LoggingEvent, is caught and logged, so nothing is thrown back to the JMS
		 * caller.
		 */
		protected void onMessageImpl(org.slf4j.Logger clientLog, final Message message) {
			try {
				if (message instanceof ObjectMessage) {

					ObjectMessage objectMessage = (ObjectMessage) message;
					LoggingEvent loggingEvent = (LoggingEvent) objectMessage.getObject();

					StringBuilder sb = new StringBuilder(loggingEvent.getMessage().toString());

                    String[] stackTrace = loggingEvent.getThrowableStrRep();
                    if (stackTrace != null) {
                        sb.append(LINE_SEPARATOR);
                        for (int i = 0; i < stackTrace.length; i++) {
                            sb.append(stackTrace[i]).append(LINE_SEPARATOR);
                        }
                    }

                    // Each Log4j level maps to the SLF4J method of the same name. FATAL maps to
                    // error because SLF4J has no fatal level, and an event whose level matches
                    // none of these branches is dropped.
                    if (Level.TRACE.equals(loggingEvent.getLevel())) {
                        clientLog.trace(sb.toString());
                    } else if (Level.DEBUG.equals(loggingEvent.getLevel())) {
                        clientLog.debug(sb.toString());
                    } else if (Level.INFO.equals(loggingEvent.getLevel())) {
                        clientLog.info(sb.toString());
                    } else if (Level.WARN.equals(loggingEvent.getLevel())) {
                        clientLog.warn(sb.toString());
                    } else if (Level.ERROR.equals(loggingEvent.getLevel())) {
                        clientLog.error(sb.toString());
                    } else if (Level.FATAL.equals(loggingEvent.getLevel())) {
                        clientLog.error(sb.toString());
                    }
				}
			} catch (final Exception e) {
				LOG.error("Failed to propagate Log4j statement", e);
			}
		}

	}

}
