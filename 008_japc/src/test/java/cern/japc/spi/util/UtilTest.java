/*
 * Checks three utilities: the threaded listener delivers in order on a pool thread, the
 * synchronized multi-value map keeps several values per key and drops a key once empty, and a
 * second MBean registered under a taken name leaves the first in place.
 */
package cern.japc.spi.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.spi.AcquiredParameterValueImpl;
import cern.japc.spi.jmx.MBeanRegistry;
import cern.japc.spi.subscription.SubscriptionFilter;
import cern.japc.spi.value.simple.IntValue;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.management.ObjectName;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class UtilTest {

	@Test
	void threadedListenerDeliversInOrderOnItsOwnThread() throws Exception {
		List<String> received = Collections.synchronizedList(new ArrayList<>());
		List<Thread> threads = Collections.synchronizedList(new ArrayList<>());
		// 200 values plus one exception; the latch lets the test wait for the background
		// deliveries.
		CountDownLatch done = new CountDownLatch(201);
		ParameterValueListener threaded = new ThreadedParameterValueListener(new ParameterValueListener() {
			@Override
			public void valueReceived(String name, AcquiredParameterValue value) {
				received.add(value.getValue().getString());
				threads.add(Thread.currentThread());
				done.countDown();
			}

			@Override
			public void exceptionOccured(String name, String description, ParameterException exception) {
				received.add(exception.getMessage());
				done.countDown();
			}
		});
		List<String> sent = new ArrayList<>();
		for (int i = 0; i < 200; i++) {
			IntValue v = new IntValue();
			v.setInt(i);
			sent.add(String.valueOf(i));
			// Each call only queues the delivery and returns; the wrapped listener runs later on
			// an executor thread.
			threaded.valueReceived("dev/prop", new AcquiredParameterValueImpl("dev/prop", v));
		}
		threaded.exceptionOccured("dev/prop", "d", new ParameterException("end"));
		sent.add("end");
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// The lists must match exactly, so any reordering across drains fails here.
		assertEquals(sent, received);
		// Deliveries run on an executor thread, not on the caller's.
		assertNotSame(Thread.currentThread(), threads.get(0));
	}

	@Test
	void multiValueMapsKeepSeveralValuesPerKey() {
		MultiValueMap<String, Integer> map = new SynchronizedMultiValueMap<>();
		map.put("a", 1);
		map.put("a", 2);
		// Values keep insertion order; they are copied into an ArrayList for the comparison.
		assertEquals(List.of(1, 2), new ArrayList<>(map.getValues("a")));
		map.remove("a", 1);
		map.remove("a", 2);
		// Removing the last value removes the key, so getValues gives null rather than an empty
		// collection.
		assertNull(map.getValues("a"));
	}

	@Test
	void mbeansRegisterOnThePlatformServerOnce() throws Exception {
		String name = "cern.japc:type=test,tier=client,name=\"no://s\"";
		// The name value is quoted because it holds a ':', which ObjectName does not allow
		// unquoted.
		MBeanRegistry.get().registerMBean(name, new SubscriptionFilter.Jmx(null, "first"), LoggerFactory.getLogger(UtilTest.class));
		MBeanRegistry.get().registerMBean(name, new SubscriptionFilter.Jmx(null, "second"), LoggerFactory.getLogger(UtilTest.class));
		// The second registration did not replace the first: the platform server still reports
		// first.
		assertEquals("first", ManagementFactory.getPlatformMBeanServer().getAttribute(new ObjectName(name), "Description"));
	}
}
