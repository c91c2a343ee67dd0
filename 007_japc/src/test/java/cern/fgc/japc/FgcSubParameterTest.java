/*
 * Runs FGC SUB properties end to end through a JAPC ParameterFactory over the mock RDA service:
 * descriptor lookup by name, get and subscription of class 51 blocks, the sub-device form of class
 * 59, refusal of set, and the error path for a block too short to decode. Raw blocks are put on
 * mock devices with put and read back through factory parameters. The static block and block51
 * helpers also build the inputs of FgcStatusDecodingTest.
 */
package cern.fgc.japc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.cmw.Data;
import cern.cmw.rda.client.mock.MockRDAService;
import cern.fgc.japc.descriptors.parameters.SUB_51;
import cern.fgc.japc.descriptors.values.fgcSub_51ValueDescriptor;
import cern.japc.AcquiredParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.SubscriptionHandle;
import cern.japc.ValueDescriptor;
import cern.japc.factory.ParameterFactory;
import cern.japc.spi.provider.DescriptorProvider;
import cern.japc.spi.value.simple.StringValue;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The FGC jobs as a user reaches them: a factory made with the setting japc.descriptorProvider
 * naming the FGC provider, and RDA parameters on the mock device holding raw status blocks.
 */
class FgcSubParameterTest {

	/**
	 * Shared by all tests; made once in fgcFactory before any test runs.
	 */
	private static ParameterFactory factory;

	@BeforeAll
	static void fgcFactory() {
		// The provider setting is needed only while newInstance runs; clearing it in finally keeps
		// it from reaching factories made later in the same JVM.
		System.setProperty(DescriptorProvider.VALUE_DESCRIPTOR_CATALOG, fgcDescriptorProvider.class.getName());
		try {
			factory = ParameterFactory.newInstance();
		} finally {
			System.clearProperty(DescriptorProvider.VALUE_DESCRIPTOR_CATALOG);
		}
	}

	/** A zeroed status block with its class byte set, positioned after the 16-byte header. */
	static ByteBuffer block(int deviceClass, int size) {
		// Byte 1 of the header carries the device class and the other header bytes stay zero;
		// writes continue at offset 16 in big-endian order, ByteBuffer's default.
		ByteBuffer b = ByteBuffer.allocate(size);
		b.put(1, (byte) deviceClass).position(16);
		return b;
	}

	/**
	 * Fills all 40 bytes after the header of a 56-byte class 51 block: four 16-bit masks with
	 * faults first, four state bytes, two measurement masks, two DCCT bytes, then the numeric
	 * fields and four floats, which end exactly at offset 56.
	 */
	static byte[] block51(int faults) {
		return block(51, 56).putShort((short) faults).putShort((short) 0x2001).putShort((short) 0x8001).putShort((short) 0x0081)
				.put((byte) 0).put((byte) 1).put((byte) 7).put((byte) 11) // PLL, OP, VS, PC
				.putShort((short) 0x8000).putShort((short) 0) // MEAS_A, MEAS_B
				.put((byte) 0x81).put((byte) 0) // DCCT_A, DCCT_B
				.putShort((short) -5).putShort((short) 300) // I_ERR_MA, I_DIFF_MA
				.put((byte) 0xC8).put((byte) -3) // EVENT_GROUP, I_EARTH_PCNT
				.putFloat(1.5f).putFloat(1.25f).putFloat(-2.5f).putFloat(0.75f) // I_REF, I_MEAS, V_REF, V_MEAS
				.array();
	}

	private static Data data(byte[] block) {
		Data data = new Data();
		data.insert("value", block);
		return data;
	}

	/**
	 * Stores the data as the property value of the named mock device, where the test's parameters
	 * read it.
	 */
	private static void put(String device, String property, Data data) throws Exception {
		MockRDAService.init().getDeviceHandle(device).set(property, "", data);
	}

	@Test
	void providerFindsTheDescriptorsOfEverySubProperty() throws Exception {
		DescriptorProvider provider = assertInstanceOf(fgcDescriptorProvider.class, factory.getDescriptorProvider());
		List<String> names = new ArrayList<>(List.of("RPZ.T/SUB"));
		// The class numbers the provider is expected to know; the bare SUB name is checked as
		// well.
		for (int n : new int[] { 0, 1, 2, 3, 4, 5, 50, 51, 52, 53, 59, 60, 61, 62, 90, 91, 98, 150, 151 }) {
			names.add("RPZ.T/SUB_" + n);
		}
		Map<String, ParameterDescriptor> parameters = provider.findParameterDescriptors(names);
		Map<String, ValueDescriptor> values = provider.findValueDescriptors(names);
		for (String name : names) {
			String property = name.substring("RPZ.T/".length());
			ParameterDescriptor descriptor = parameters.get(name);
			assertEquals("cern.fgc.japc.descriptors.parameters." + property, descriptor.getClass().getName());
			assertTrue(descriptor.isMonitorable());
			// Each descriptor reports monitorable but neither readable nor writable.
			assertFalse(descriptor.isReadable() || descriptor.isWritable(), name);
			assertEquals(property.equals("SUB") ? "fgcSubValueDescriptor" : "fgcSub" + property.substring(3) + "ValueDescriptor",
					values.get(name).getClass().getSimpleName());
		}
		// A class number outside the set, 7, and a property that is not a SUB property both give
		// null from each lookup.
		assertNull(provider.findParameterDescriptor("RPZ.T/SUB_7"));
		assertNull(provider.findValueDescriptor("RPZ.T/SUB_7"));
		assertNull(provider.findParameterDescriptor("RPZ.T/I_MEAS"));
		assertNull(provider.findValueDescriptor("RPZ.T/I_MEAS"));
		// both lookups read SUB.51 as SUB_51
		assertInstanceOf(SUB_51.class, provider.findParameterDescriptor("RPZ.T/SUB.51"));
		assertInstanceOf(fgcSub_51ValueDescriptor.class, provider.findValueDescriptor("RPZ.T/SUB.51"));
	}

	@Test
	void getAndSubscriptionDecodeTheClass51Block() throws Exception {
		// 0x0402 sets bits 1 and 10, the same two named fault bits that FgcStatusDecodingTest
		// decodes.
		put("RPZ.A", "SUB_51", data(block51(0x0402)));
		Parameter parameter = factory.newParameter("RPZ.A/SUB_51");
		MapParameterValue map = (MapParameterValue) parameter.getValue(null).getValue();
		assertEquals("FAST_ABORT I_MEAS", map.get("ST_FAULTS").getString());
		assertEquals("LOCKED", map.get("STATE_PLL").getString());
		assertEquals(-5, map.get("I_ERR_MA").getInt());
		assertEquals(1.25f, map.get("I_MEAS").getFloat());

		Updates updates = new Updates();
		SubscriptionHandle handle = parameter.createSubscription(null, updates);
		handle.startMonitoring();
		try {
			// The first update delivers the value already stored; the second follows the put of a
			// new block.
			assertEquals("FAST_ABORT I_MEAS", updates.next().get("ST_FAULTS").getString());
			put("RPZ.A", "SUB_51", data(block51(0x0001)));
			assertEquals("FGC_HW", updates.next().get("ST_FAULTS").getString());
		} finally {
			handle.stopMonitoring();
		}
	}

	@Test
	void getOfClass59DecodesTheSubDeviceItNames() throws Exception {
		// Only ST_NOT_ACK bit 5 is set, marking sub-device 6, and the sub_device entry in the
		// stored data selects that sub-device.
		Data data = data(block(59, 56).position(38).putShort((short) 0x0020).array()); // ST_NOT_ACK: sub-device 6
		data.insert("sub_device", 6);
		put("RPZ.B", "SUB_59", data);
		MapParameterValue map = (MapParameterValue) factory.newParameter("RPZ.B/SUB_59").getValue(null).getValue();
		assertEquals("NOT_ACK", map.get("STATE_FUNC").getString());
		assertTrue(map.get("ST_NOT_ACK").getBoolean());
		// The decoded map is scalar and holds no sub_device entry of its own.
		assertNull(map.get("sub_device"));
	}

	@Test
	void setOfASubParameterIsRefused() throws Exception {
		Parameter parameter = factory.newParameter("RPZ.C/SUB_51");
		RuntimeException e = assertThrows(RuntimeException.class, () -> parameter.setValue(null, new StringValue("x")));
		// The refusal comes out as a RuntimeException with exactly this message.
		assertEquals("SUB is read-only", e.getMessage());
	}

	@Test
	void aShortBlockEndsInTheDecodersError() throws Exception {
		// A 30-byte block ends before the class 51 fields, which run to offset 56.
		put("RPZ.E", "SUB_51", data(block(51, 30).array()));
		Parameter parameter = factory.newParameter("RPZ.E/SUB_51");
		RuntimeException e = assertThrows(RuntimeException.class, () -> parameter.getValue(null));
		assertTrue(e.getMessage().startsWith("Exception while decoding SUB"), e.getMessage());

		Updates updates = new Updates();
		SubscriptionHandle handle = parameter.createSubscription(null, updates);
		handle.startMonitoring();
		try {
			// Through a subscription the same failure arrives as a ParameterException passed to
			// exceptionOccured, not as a value.
			ParameterException failure = assertInstanceOf(ParameterException.class, updates.poll());
			assertTrue(failure.getMessage().startsWith("Exception while decoding SUB"), failure.getMessage());
		} finally {
			handle.stopMonitoring();
		}
	}

	/** Keeps the decoded values and the errors a subscription delivers. */
	private static class Updates implements ParameterValueListener {
		/**
		 * Values and exceptions share one queue, so a test reads them in delivery order whatever
		 * their kind.
		 */
		private final BlockingQueue<Object> queue = new LinkedBlockingQueue<>();

		@Override
		public void valueReceived(String parameterName, AcquiredParameterValue value) {
			queue.add(value);
		}

		@Override
		public void exceptionOccured(String parameterName, String description, ParameterException exception) {
			queue.add(exception);
		}

		Object poll() throws InterruptedException {
			// Waits up to five seconds and returns null on timeout, so a missing update fails the
			// test instead of hanging it.
			return queue.poll(5, TimeUnit.SECONDS);
		}

		MapParameterValue next() throws InterruptedException {
			// Fails the test if the next entry is an exception or nothing arrived; otherwise
			// returns the decoded map.
			return (MapParameterValue) assertInstanceOf(AcquiredParameterValue.class, poll()).getValue();
		}
	}
}
