/*
 * Test helper that records what a parameter listener receives and writes raw data onto mock
 * devices. Values and exceptions go into one blocking queue in arrival order. Tests take them one
 * by one with a timeout and assert their type.
 */
package cern.japc.ext.cmwrda;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.rda.client.mock.MockRDAService;
import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.SimpleParameterValue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Keeps what a parameter listener receives, for the tests; puts raw data on the mock devices.
 */
class Recorder implements ParameterValueListener {

	/**
	 * Both kinds of delivery share this queue so their order relative to each other is kept; tests
	 * also poll it directly with shorter timeouts.
	 */
	final BlockingQueue<Object> updates = new LinkedBlockingQueue<>();

	static void put(String device, String property, Data data) throws CmwException {
		// Writes straight to the mock device's property, bypassing the parameter layer under test.
		MockRDAService.init().getDeviceHandle(device).set(property, "", data);
	}

	static Data data(String tag, int value) {
		Data data = new Data();
		data.insert(tag, value);
		return data;
	}

	/**
	 * The cast fails with ClassCastException when the value is a map rather than a simple value.
	 */
	static SimpleParameterValue simple(AcquiredParameterValue value) {
		return (SimpleParameterValue) value.getValue();
	}

	@Override
	public void valueReceived(String parameterName, AcquiredParameterValue value) {
		updates.add(value);
	}

	@Override
	public void exceptionOccured(String parameterName, String description, ParameterException exception) {
		updates.add(exception);
	}

	/**
	 * Waits up to 5 seconds and returns null on timeout; next and nextException then fail their
	 * type assertion on that null.
	 */
	Object poll() throws InterruptedException {
		return updates.poll(5, TimeUnit.SECONDS);
	}

	AcquiredParameterValue next() throws InterruptedException {
		return assertInstanceOf(AcquiredParameterValue.class, poll());
	}

	ParameterException nextException() throws InterruptedException {
		return assertInstanceOf(ParameterException.class, poll());
	}
}
