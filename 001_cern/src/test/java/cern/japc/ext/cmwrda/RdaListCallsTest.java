/*
 * Checks that parameters sharing an array-call id, and parameters in an RDAParameterGroup, are
 * served by one list call to the mock RDA service for each GET, SET, subscribe and unsubscribe.
 * Each test stores property values on mock devices, resets the mock, then reads or writes the
 * parameters. It checks the values returned together with the mock's list-call counts and the
 * device/property names of the last list operation.
 */
package cern.japc.ext.cmwrda;

import static cern.japc.ext.cmwrda.Recorder.data;
import static cern.japc.ext.cmwrda.Recorder.put;
import static cern.japc.ext.cmwrda.Recorder.simple;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.cmw.Data;
import cern.cmw.rda.client.mock.MockRDAService;
import cern.japc.FailSafeParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.SimpleParameterValue;
import cern.japc.SubscriptionHandle;
import cern.japc.ext.cmwrda.arraycall.ArrayCallRDAParameter;
import cern.japc.ext.cmwrda.group.RDAParameterGroup;
import cern.japc.factory.ParameterFactory;
import cern.japc.group.GroupSubscriptionHandle;
import cern.japc.spi.factory.InternalParameterCharacteristics;
import cern.japc.spi.value.simple.DoubleValue;
import cern.japc.spi.value.simple.IntValue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Array calls and groups: one list call for many parameters.
 */
class RdaListCallsTest {

	private final MockRDAService mock = MockRDAService.init();

	@Test
	void arrayCallMakesOneListCallForAllParametersOfItsId() throws Exception {
		put("T6", "A", data("value", 1));
		put("T6", "B", data("value", 2));
		// The characteristics carry only the array-call id; b comes from a separate factory yet is
		// expected in the same list call as a and c.
		InternalParameterCharacteristics call = () -> Map.of("arrayCallId", "T6-call");
		ParameterFactory factory = ParameterFactory.newInstance();
		Parameter a = factory.newParameter("T6/A", call);
		Parameter b = ParameterFactory.newInstance().newParameter("T6/B", call);
		// T6/C is never stored, so its read must fail while A and B succeed from the same list
		// call.
		Parameter c = factory.newParameter("T6/C", call);
		assertInstanceOf(ArrayCallRDAParameter.class, a);

		// The counts asserted below start from this reset, after the parameters were made.
		mock.reset();
		assertEquals(1, simple(a.getValue(null)).getInt());
		assertEquals(2, simple(b.getValue(null)).getInt());
		ParameterException e = assertThrows(ParameterException.class, () -> c.getValue(null));
		assertTrue(e.getMessage().contains("T6/C"), e.getMessage());
		// Three reads but one list GET, which names all three parameters in the order they were
		// created.
		assertEquals(1, mock.getNumberOfListGetRequests());
		assertEquals(List.of("T6/A", "T6/B", "T6/C"), mock.getLastArrayOperationParamNames());

		Recorder[] recorders = { new Recorder(), new Recorder(), new Recorder() };
		Parameter[] parameters = { a, b, c };
		SubscriptionHandle[] handles = new SubscriptionHandle[3];
		for (int i = 0; i < 3; i++) {
			handles[i] = parameters[i].createSubscription(null, recorders[i]);
			handles[i].startMonitoring();
		}
		// Three subscriptions, each started on its own, still make one list subscribe.
		assertEquals(1, mock.getNumberOfListMonitorOnPeriodicRequests());
		assertEquals(1, simple(recorders[0].next()).getInt());
		assertEquals(2, simple(recorders[1].next()).getInt());
		// C had no value when subscribed, so its recorder gets its first update, 3, only after
		// this set.
		put("T6", "C", data("value", 3));
		assertEquals(3, simple(recorders[2].next()).getInt());
		for (SubscriptionHandle handle : handles) {
			handle.stopMonitoring();
		}
		assertEquals(1, mock.getNumberOfListMonitorOffRequests());
	}

	@Test
	void groupMergesTheFieldsOfAPropertyIntoOneListEntry() throws Exception {
		// P has two fields, a and b; Q holds a bare double, which Data.insert(double) stores under
		// the "value" tag.
		Data p = data("a", 1);
		p.insert("b", 2);
		put("T7", "P", p);
		Data q = new Data();
		q.insert(5.0);
		put("T7", "Q", q);
		ParameterFactory factory = ParameterFactory.newInstance();
		Parameter fieldA = factory.newParameter("T7/P#a");
		Parameter whole = factory.newParameter("T7/Q");
		RDAParameterGroup group = new RDAParameterGroup("T7");
		group.add(fieldA);
		group.add(factory.newParameter("T7/P#b"));
		group.add(whole);

		mock.reset();
		FailSafeParameterValue[] values = group.getValue(null);
		assertEquals(1, mock.getNumberOfListGetRequests());
		// Three parameters but two entries: both fields of P share the T7/P entry.
		assertEquals(List.of("T7/P", "T7/Q"), mock.getLastArrayOperationParamNames());
		assertEquals(1, ((SimpleParameterValue) values[0].getValue()).getInt());
		assertEquals(2, ((SimpleParameterValue) values[1].getValue()).getInt());
		assertEquals(5.0, ((SimpleParameterValue) values[2].getValue()).getDouble());

		// The second result fails T7/Q. Results are checked by list entry, so both fields of P
		// succeed and only the Q parameter, index 2, gets the exception.
		mock.setRequestedArraySetResult(Arrays.asList(null, "problem: Q refused"));
		FailSafeParameterValue[] set = group.setValue(null,
				new ParameterValue[] { new IntValue(10), new IntValue(20), new DoubleValue(6) });
		assertEquals(1, mock.getNumberOfListSetRequests());
		assertEquals(List.of("T7/P", "T7/Q"), mock.getLastArrayOperationParamNames());
		assertNull(set[0].getException());
		assertNull(set[1].getException());
		assertNotNull(set[2].getException());
		// the values reach the devices; an unset result list means no failures
		mock.setRequestedArraySetResult(null);
		// These values, 11, 21 and 7.0, are the ones the subscription's first update must carry
		// below.
		for (FailSafeParameterValue value : group.setValue(null,
				new ParameterValue[] { new IntValue(11), new IntValue(21), new DoubleValue(7) })) {
			assertNull(value.getException());
		}

		BlockingQueue<FailSafeParameterValue[]> received = new LinkedBlockingQueue<>();
		GroupSubscriptionHandle handle = group.createSubscription(null, received::add);
		handle.startMonitoring();
		assertEquals(1, mock.getNumberOfListMonitorOnPeriodicRequests());
		// The update may come from another thread, so the test waits up to five seconds instead of
		// reading at once.
		FailSafeParameterValue[] update = received.poll(5, TimeUnit.SECONDS);
		assertEquals(11, ((SimpleParameterValue) update[0].getValue()).getInt());
		assertEquals(21, ((SimpleParameterValue) update[1].getValue()).getInt());
		assertEquals(7.0, ((SimpleParameterValue) update[2].getValue()).getDouble());
		handle.stopMonitoring();
		assertEquals(1, mock.getNumberOfListMonitorOffRequests());

		// a property stays asked for while one of its fields is in the group
		group.remove(fieldA);
		// Two values come back after field a leaves, and P is still in the list call because field
		// b remains.
		assertEquals(2, group.getValue(null).length);
		assertEquals(List.of("T7/P", "T7/Q"), mock.getLastArrayOperationParamNames());
		group.remove(whole);
		// Once Q leaves, only the T7/P entry is asked for.
		assertEquals(1, group.getValue(null).length);
		assertEquals(List.of("T7/P"), mock.getLastArrayOperationParamNames());
	}
}
