package cern.japc.ext.remote.log4j.loggingmanager.impl;

import cern.japc.ext.remote.spi.srv.ServerIdentifier;

import java.lang.ref.WeakReference;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives server-side logging events from a JMS topic and writes them to a
 * weakly referenced console logger. Once the console logger is gone, the
 * listener unregisters itself.
 */
public class ServerLoggingAdapter implements MessageListener {
	/**
	 * SLF4J logger for this class.
	 */
	private static final Logger LOG = LoggerFactory
			.getLogger(ServerLoggingAdapter.class);

	/**
	 * The logger is used to dump server-side messages in the console.
	 */
	private final WeakReference<org.slf4j.Logger> loggerRef;

	private String topicName;

	public ServerLoggingAdapter(Logger logger) {
		this(null, null, logger);
	}

	public ServerLoggingAdapter(String groupId, Logger logger) {
		this(null, groupId, logger);
	}

	public ServerLoggingAdapter(String serverId, String groupId, Logger logger) {
		loggerRef = new WeakReference<org.slf4j.Logger>(logger);
		final String sId;
		if (serverId == null) {
			sId = ServerIdentifier.getServerId();
		} else {
			sId = serverId;
		}
		if (groupId != null) {
			topicName = CustomAppender.createTopicName(sId, groupId);
		} else {
			topicName = SimpleJmsAppender.createTopicName(sId);
		}
		LoggingClientConfig.initLoggingManagerClient(this, topicName);
	}

	@Override
	public void onMessage(Message message) {
		try {
			if (message instanceof ObjectMessage) {
				if (loggerRef.get() != null) {
					ObjectMessage objectMessage = (ObjectMessage) message;
					LoggingEvent event = (LoggingEvent) objectMessage
							.getObject();
					String msg = new PatternLayout().format(event);
					String[] stackTrace = event.getThrowableStrRep();
					if (stackTrace != null) {
						StringBuffer stringBuffer = new StringBuffer();
						for (int i = 0; i < stackTrace.length; i++) {
							stringBuffer.append(stackTrace[i]);
							stringBuffer.append(System
									.getProperty("line.separator"));
						}
						msg += stringBuffer.toString();
					}
					logInConsole(event.getLevel(), msg);
				} else {
					removeJmsListener();
				}
			}
		} catch (JMSException e) {
			LOG.error("Exception while processing incoming JMS message", e);
		}
	}

	/**
	 * Log messages in console.
	 * 
	 * @param level
	 *            - Logging parameters this should match with the level of
	 *            org.apache.log4j.Level
	 * @param msg
	 *            - message to be logged
	 */
	private void logInConsole(Level level, String msg) {
		final org.slf4j.Logger consoleLogger = loggerRef.get();
		if (consoleLogger == null) {
			return;
		}
		switch (level.toInt()) {
		case Level.INFO_INT:
			consoleLogger.info(msg);
			break;
		case Level.WARN_INT:
			consoleLogger.warn(msg);
			break;
		case Level.ERROR_INT:
			consoleLogger.error(msg);
			break;
		case Level.FATAL_INT:
			consoleLogger.error(msg);
			break;
		default:
			break;
		}
	}

	private void removeJmsListener() {
		try {
			LOG.info("Unregistering JMS client for logging topic '" + topicName + "'");
			LoggingClientConfig.unregisterListener(this);
		} catch (JMSException e) {
			LOG.warn("Exception while unregistering listener", e);
		}
	}
}
