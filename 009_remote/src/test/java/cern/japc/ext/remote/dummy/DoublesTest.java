/*
 * Exercises three in-JVM test doubles in one test. The first is a local JMS service that delivers
 * published values only to subscribers of the same name. The second is a set/get service that
 * returns what was set. The third is a subscription parameter that receives values published over
 * the embedded broker. Every delivery goes into one queue as a "name value" string, and the
 * assertions poll it with a timeout.
 */
package cern.japc.ext.remote.dummy;

import static cern.japc.ext.remote.RemoteTestSupport.BROKER_URL;
import static cern.japc.ext.remote.RemoteTestSupport.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.SubscriptionHandle;
import cern.japc.ext.remote.jms.JmsPublishServiceImpl;
import cern.japc.ext.remote.jms.JmsServiceImpl;
import cern.japc.ext.remote.jms.JmsServiceLocalImpl;
import cern.japc.spi.AcquiredParameterValueImpl;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The in-JVM doubles: the local JMS service, the set/get service and the JMS subscription parameter.
 */
@Timeout(60)
public class DoublesTest {

	/**
	 * Filled from listener callbacks, which may run on another thread, so the blocking queue lets
	 * the test wait with poll instead of fixed sleeps.
	 */
	private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

	/**
	 * Shared by all three checks; exceptions are ignored, so a failure only shows up as a poll
	 * timeout returning null.
	 */
	private final ParameterValueListener listener = new ParameterValueListener() {
		@Override
		public void valueReceived(String parameterName, AcquiredParameterValue value) {
			received.add(parameterName + " " + value.getValue().getString());
		}

		@Override
		public void exceptionOccured(String parameterName, String description, ParameterException exception) {
		}
	};

	@Test
	void doublesWorkAsWritten() throws Exception {
		JmsServiceLocalImpl local = new JmsServiceLocalImpl();
		long token = local.subscribe("DEV/PROP", listener, null);
		// Publishing to another name first means the single expected poll result also proves
		// DEV/OTHER did not reach the DEV/PROP subscriber, since it would have been queued ahead.
		local.publish("DEV/OTHER", new AcquiredParameterValueImpl("DEV/OTHER", value("other")), null);
		local.publish("DEV/PROP", new AcquiredParameterValueImpl("DEV/PROP", value("local")), null);
		assertEquals("DEV/PROP local", received.poll(10, TimeUnit.SECONDS));
		// True then false: the first unsubscribe removes the token, so a second one finds nothing.
		assertTrue(local.unsubscribe(token));
		assertFalse(local.unsubscribe(token));

		DummySetGetService setGet = new DummySetGetService();
		setGet.setValue("DEV/PROP", null, value("kept"));
		assertEquals("kept", setGet.getValue("DEV/PROP", null).getValue().getString());

		// JmsSubscriptionParameter subscribes through the last JmsServiceImpl made for the broker list
		new JmsServiceImpl("doubles", -1, BROKER_URL);
		SubscriptionHandle handle = new JmsSubscriptionParameter("DEV/PROP", "D").createSubscription(null, listener);
		handle.startMonitoring();
		// Published with the same "D" argument given to the subscription parameter and a
		// nanosecond stamp, milliseconds times 1,000,000.
		new JmsPublishServiceImpl("doubles", -1, BROKER_URL).publish("DEV/PROP", new AcquiredParameterValueImpl("DEV/PROP",
				value("over jms"), System.currentTimeMillis() * 1000000L, null), "D");
		assertEquals("DEV/PROP over jms", received.poll(10, TimeUnit.SECONDS));
		handle.stopMonitoring();
		// Stopping must turn monitoring off on the handle itself, not just stop deliveries.
		assertFalse(handle.isMonitoring());
	}
}
