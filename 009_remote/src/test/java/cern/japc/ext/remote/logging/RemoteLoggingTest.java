/*
 * Checks two ways log4j events reach a client-side SLF4J logger over the embedded broker. The
 * first is a subscription plus a publication through the remote logging service. The second is an
 * appender requested through the logging manager for a server adapter. The client logger is a
 * dynamic proxy that records each single-string call as "method message" in a queue the assertions
 * poll.
 */
package cern.japc.ext.remote.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import cern.japc.ext.remote.RemoteTestSupport;
import cern.japc.ext.remote.log4j.loggingmanager.impl.LoggingManagerImpl;
import cern.japc.ext.remote.log4j.loggingmanager.impl.ServerLoggingAdapter;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.slf4j.Logger;

/**
 * A server's log4j events reach a client's logger over JMS.
 */
@Timeout(60)
public class RemoteLoggingTest {

	private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

	/** A client logger that records "level message". */
	private final Logger clientLogger = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[] { Logger.class },
			(proxy, method, args) -> {
				// Only calls with exactly one String argument are recorded, so format or throwable
				// overloads are dropped; the message is trimmed before recording.
				if (args != null && args.length == 1 && args[0] instanceof String) {
					received.add(method.getName() + " " + ((String) args[0]).trim());
				}
				// Boolean methods answer TRUE, so every isXxxEnabled check passes; other methods
				// return null.
				return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
			});

	@BeforeAll
	static void broker() {
		// Reading BROKER_URL runs RemoteTestSupport's static initializer, which starts the broker
		// and configures the remote provider before either test runs.
		assertNotNull(RemoteTestSupport.BROKER_URL);
	}

	@Test
	void publishedLogReachesTheSubscribedLoggerUntilStopped() throws Exception {
		RemoteLoggingService service = DefaultRemoteLoggingService.get();
		Object subscription = service.startSubscription("remote.test", clientLogger, "logsrv");
		Object publication = service.startPublishing("remote.test", "logsrv");
		org.apache.log4j.Logger serverLogger = org.apache.log4j.Logger.getLogger("remote.test");

		// The queue is FIFO, so the first poll yielding the warn line shows the debug event was
		// not delivered ahead of it.
		serverLogger.debug("not sent");
		serverLogger.warn("sent");
		assertEquals("warn sent", received.poll(10, TimeUnit.SECONDS));

		service.stopPublishing(publication);
		service.stopSubscription(subscription);
		serverLogger.warn("after stop");
		// After both stops, a warn within 500 ms must not arrive.
		assertNull(received.poll(500, TimeUnit.MILLISECONDS));
	}

	@Test
	void requestedAppenderSendsTheMatchingEvents() throws Exception {
		// Created only for its effect; its server name and group make up the appender id
		// "mgrsrv.grp" removed below.
		new ServerLoggingAdapter("mgrsrv", "grp", clientLogger);
		LoggingManagerImpl manager = new LoggingManagerImpl();
		// The pattern .*x.* matches "ax" but not "b".
		manager.requestAppender("mgrsrv", "grp", ".*x.*");
		org.apache.log4j.Logger.getLogger("remote.managed").info("b");
		org.apache.log4j.Logger.getLogger("remote.managed").info("ax");
		// Removed before polling, yet the already sent "ax" must still arrive, and the second poll
		// shows "b" did not.
		manager.removeAppender("mgrsrv.grp");

		assertEquals("info ax", received.poll(10, TimeUnit.SECONDS));
		assertNull(received.poll(500, TimeUnit.MILLISECONDS));
	}
}
