/*
 * Checks the JMS publish/subscribe path between a server factory and a client factory built from
 * one settings entry. It covers plain values, exceptions, unsubscribing, a subscription-only
 * parameter made by the parameter factory, and routing by selector either in the topic name or as
 * a JMS selector. Both factories are built once and shared by all tests, so each test uses its own
 * device names to keep deliveries apart. A Recorder turns each callback into a string in a queue
 * that the assertions poll.
 */
package cern.japc.ext.remote.jms;

import static cern.japc.ext.remote.RemoteTestSupport.BROKER_URL;
import static cern.japc.ext.remote.RemoteTestSupport.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.japc.AcquiredParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.ext.remote.ClientRemoteFactory;
import cern.japc.ext.remote.ParameterValuePublisher;
import cern.japc.ext.remote.RemoteTestSupport;
import cern.japc.ext.remote.ServerRemoteFactory;
import cern.japc.ext.remote.spi.JmsPublishService;
import cern.japc.ext.remote.spi.JmsService;
import cern.japc.factory.ParameterFactory;
import cern.japc.factory.SelectorFactory;
import cern.japc.spi.AcquiredParameterValueImpl;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Publishing on the server and JMS subscriptions on the client, through the factories of the
 * entry no://pub (subscriptions only, topic prefix T, server id pub).
 */
@Timeout(60)
public class JmsPubSubTest {

	/**
	 * Static because the BeforeAll method that assigns these is static; every test shares them.
	 */
	private static ServerRemoteFactory server;
	private static JmsService client;

	@BeforeAll
	static void factories() {
		// The system properties for entry "pub" must exist before the factories below are
		// constructed from protocol "no" and service name "pub".
		RemoteTestSupport.entry("pub", "no", "pub", "serverId", "pub", "topicPrefix", "T");
		server = new ServerRemoteFactory("no", "pub");
		client = new ClientRemoteFactory("no", "pub").getJmsService();
	}

	@Test
	void publishedValuesAndExceptionsReachTheSubscriberUntilUnsubscribed() throws Exception {
		Recorder recorder = new Recorder();
		// Subscribed with the entry's topic prefix T before anything is published, so v1 cannot be
		// missed.
		long token = client.subscribe("DEV/PROP", recorder, "T");
		ParameterValuePublisher publisher = server.getPublisher("DEV/PROP");

		publisher.publish(value("v1"));
		assertEquals("v1", recorder.next());
		// the delivery time check reads the header, so the published exception carries one
		publisher.publish(new ParameterException("broken", null, 0L, null));
		assertEquals("exception broken", recorder.next());

		// True then false: a token can be unsubscribed only once.
		assertTrue(client.unsubscribe(token));
		assertFalse(client.unsubscribe(token));
		publisher.publish(value("v2"));
		// A 500 ms poll returning null shows v2 was not delivered within that window after
		// unsubscribing.
		assertEquals(null, recorder.values.poll(500, TimeUnit.MILLISECONDS));
	}

	@Test
	void subscriptionOnlyParameterGetsThePublishedValues() throws Exception {
		// The name resolves through entry "pub" set in the BeforeAll, so this test depends on that
		// setup having run.
		Parameter parameter = ParameterFactory.newInstance().newParameter("no://pub/DEV2/PROP");
		// Not readable, so values can reach the recorder only through the publisher below.
		assertFalse(parameter.getParameterDescriptor().isReadable());
		Recorder recorder = new Recorder();
		SubscriptionHandle handle = parameter.createSubscription(null, recorder);
		// Monitoring starts before the publish so the pushed value is not lost.
		handle.startMonitoring();

		server.getPublisher("DEV2/PROP").publish(value("pushed"));
		assertEquals("pushed", recorder.next());
		handle.stopMonitoring();
	}

	@Test
	void selectorsRouteThroughTopicNamesOrJmsSelectors() throws Exception {
		// selector in the topic name: A.B.ALL subscribes to T.pub.DEV3.SEL.A.B.>
		JmsPublishService publisher = server.getJmsPublishService();
		assertRouted(publisher, client, "DEV3/PROP", "A.B.ALL");
		// An exact selector must likewise let through only the A.B.C value.
		assertRouted(publisher, client, "DEV4/PROP", "A.B.C");
		// selector in the JMS selector, on the property cycleName
		assertRouted(new JmsPublishServiceImpl("pub", -1, BROKER_URL, true), new JmsServiceImpl("pub", -1, BROKER_URL, true),
				"DEV5/PROP", "A.B.C");
	}

	/**
	 * Subscribes with the given selector, then publishes a non-matching X.Y.Z value followed by a
	 * matching A.B.C value. It expects exactly the matching one; the value text equals the cycle
	 * name, so the recorded string shows which got through. It unsubscribes at the end so later
	 * calls on the same broker are not disturbed.
	 */
	private static void assertRouted(JmsPublishService publisher, JmsService subscriber, String name, String subscribed)
			throws Exception {
		Recorder recorder = new Recorder();
		long token = subscriber.subscribe(name, recorder, "T", SelectorFactory.newSelector(subscribed));
		publish(publisher, name, "X.Y.Z");
		publish(publisher, name, "A.B.C");
		assertEquals("A.B.C", recorder.next());
		assertEquals(null, recorder.values.poll(500, TimeUnit.MILLISECONDS));
		subscriber.unsubscribe(token);
	}

	private static void publish(JmsPublishService publisher, String name, String cycle) {
		Selector selector = SelectorFactory.newSelector(cycle);
		// The same selector is put in the value's header and passed as the routing argument.
		publisher.publish(name, new AcquiredParameterValueImpl(name, value(cycle), System.currentTimeMillis() * 1000000L, selector), "T",
				selector);
	}

	/**
	 * Records values as their string and exceptions as "exception " plus the message, in one queue
	 * so their order is kept.
	 */
	static class Recorder implements ParameterValueListener {
		final BlockingQueue<String> values = new LinkedBlockingQueue<>();

		String next() throws InterruptedException {
			// Waits up to 10 seconds and returns null on timeout, which then fails the equality
			// check.
			return values.poll(10, TimeUnit.SECONDS);
		}

		@Override
		public void valueReceived(String parameterName, AcquiredParameterValue value) {
			values.add(value.getValue().getString());
		}

		@Override
		public void exceptionOccured(String parameterName, String description, ParameterException exception) {
			values.add("exception " + exception.getMessage());
		}
	}
}
