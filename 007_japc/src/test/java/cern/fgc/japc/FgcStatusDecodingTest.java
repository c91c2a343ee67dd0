/*
 * Feeds hand-built FGC status blocks straight to the value descriptors of fgcDescriptorProvider
 * and checks the decoded map: named bits of the fault and warning masks, named state codes with
 * invalid defaults, signed and unsigned numeric fields, and the per-sub-device arrays of class 59.
 * The blocks come from FgcSubParameterTest.block and block51, so the byte layout built there must
 * match the offsets these expectations read.
 */
package cern.fgc.japc;

import static cern.fgc.japc.FgcSubParameterTest.block;
import static cern.fgc.japc.FgcSubParameterTest.block51;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.japc.MapParameterValue;
import cern.japc.spi.adaptation.ParameterValueReceivedAdapter;
import cern.japc.spi.value.MapParameterValueImpl;
import cern.japc.spi.value.SimpleParameterValueImpl;
import cern.japc.spi.value.simple.IntValue;

import org.junit.jupiter.api.Test;

/**
 * The decoding rules of the status blocks, on made-up blocks handed to the provider's value
 * descriptors as the RDA extension hands them a received value.
 */
class FgcStatusDecodingTest {

	private final fgcDescriptorProvider provider = new fgcDescriptorProvider();

	/**
	 * Looks up the descriptor for the property on device RPZ.T and casts it to
	 * ParameterValueReceivedAdapter; the adapted result is expected to be a map.
	 */
	private MapParameterValue decode(String property, MapParameterValue received) {
		return (MapParameterValue) ((ParameterValueReceivedAdapter) provider.findValueDescriptor("RPZ.T/" + property))
				.adaptValueReceived(received);
	}

	/**
	 * Puts the raw bytes under the key "value", the entry the descriptors decode.
	 */
	private static MapParameterValue received(byte[] block) {
		SimpleParameterValueImpl value = new SimpleParameterValueImpl();
		value.setBytes(block);
		MapParameterValue map = new MapParameterValueImpl();
		map.put("value", value);
		return map;
	}

	@Test
	void bitMasksGiveTheSortedNamesOfTheirSetBits() {
		// 0x8402 sets bits 1, 10 and 15; the two named bits appear as space-separated names in
		// sorted order.
		MapParameterValue map = decode("SUB_51", received(block51(0x8402)));
		// bit 15 of ST_FAULTS has no name
		assertEquals("FAST_ABORT I_MEAS", map.get("ST_FAULTS").getString());
		assertEquals("CONFIG FGC_HW", map.get("ST_WARNINGS").getString());
		assertEquals("DCCT_PSU_STOP VDC_FAIL", map.get("ST_LATCHED").getString());
		assertEquals("NOMINAL_LOAD PC_PERMIT", map.get("ST_UNLATCHED").getString());
		assertEquals("MPX_INVALID", map.get("ST_MEAS_A").getString());
		assertEquals("CAL_FLT ZERO_I", map.get("ST_DCCT_A").getString());
		assertEquals("", map.get("ST_DCCT_B").getString());
		// class 90 names no fault bit
		assertEquals("", decode("SUB_90", received(block(90, 20).putShort((short) 0xFFFF).array())).get("ST_FAULTS").getString());
	}

	@Test
	void stateBytesAreNamedCodesWithAnInvalidDefault() {
		MapParameterValue map = decode("SUB_51", received(block51(0)));
		assertEquals("LOCKED", map.get("STATE_PLL").getString());
		assertEquals("NORMAL", map.get("STATE_OP").getString());
		assertEquals("READY", map.get("STATE_VS").getString());
		assertEquals("RUNNING", map.get("STATE_PC").getString());
		// Overwrites PLL, OP and VS with 0xFF, 8 and 0, codes that have no name; PLL and OP fall
		// back to "INVALID VALUE", while VS uses its own "INVALID".
		map = decode("SUB_51", received(block(51, 56).position(24).put((byte) 0xFF).put((byte) 8).put((byte) 0).array()));
		assertEquals("INVALID VALUE", map.get("STATE_PLL").getString());
		assertEquals("INVALID VALUE", map.get("STATE_OP").getString());
		assertEquals("INVALID", map.get("STATE_VS").getString());
	}

	@Test
	void numericFieldsKeepTheirSignednessAndWidth() {
		MapParameterValue map = decode("SUB_51", received(block51(0)));
		assertEquals(-5, map.get("I_ERR_MA").getInt());
		assertEquals(300, map.get("I_DIFF_MA").getInt());
		// EVENT_GROUP reads the byte 0xC8 as unsigned, giving 200, while I_EARTH_PCNT reads its
		// byte as signed, giving -3.
		assertEquals(200, map.get("EVENT_GROUP").getInt());
		assertEquals(-3, map.get("I_EARTH_PCNT").getInt());
		assertEquals(1.5f, map.get("I_REF").getFloat());
		assertEquals(-2.5f, map.get("V_REF").getFloat());
		assertEquals(0.75f, map.get("V_MEAS").getFloat());
		// class 0: two u16 words, high first, make an unsigned 32-bit value
		map = decode("SUB_0", received(block(0, 50).position(20).putInt(0xFFFFFFFF).put((byte) 0xFF).position(28).putInt(0x00010002).array()));
		// 0xFFFFFFFF stays positive as 4294967295, and 0x00010002 gives 1 × 65536 + 2 = 65538.
		assertEquals(4294967295L, map.get("COMPILE_TIME").getLong());
		assertEquals(255, map.get("CLIENT_COUNT").getInt());
		assertEquals(65538L, map.get("TCP_LOAD").getLong());
	}

	@Test
	void class59GivesEverySubDeviceOrTheOneAskedFor() {
		// bit i is sub-device i+1: IDLE 2, ABORTING and ARMED 3, RUNNING 4, NOT_ACK and RUNNING 6
		byte[] block = block(59, 56).putShort((short) 0x0001).position(26).putShort((short) 0x0010) // ST_FAULTS, ST_TRIGGER
				.putShort((short) 0x0002).putShort((short) 0x0004).putShort((short) 0x0028).putShort((short) 0x0004) // IDLE, ARMED, RUNNING, ABORTING
				.position(38).putShort((short) 0x0020).array(); // ST_NOT_ACK
		// Sub-device 3 is both ARMED and ABORTING and shows ABORTING; sub-device 6 is both RUNNING
		// and NOT_ACK and shows NOT_ACK; sub-devices with no bit set are OFF, across all sixteen
		// slots.
		String[] states = { "OFF", "IDLE", "ABORTING", "RUNNING", "OFF", "NOT_ACK", "OFF", "OFF", "OFF", "OFF", "OFF", "OFF", "OFF", "OFF", "OFF", "OFF" };

		MapParameterValue all = decode("SUB_59", received(block));
		assertArrayEquals(states, all.get("STATE_FUNC").getStrings());
		// ST_TRIGGER 0x0010 sets bit 4, so only index 4, which is sub-device 5, is true.
		assertTrue(all.get("ST_TRIGGER").getBooleans()[4]);
		assertFalse(all.get("ST_TRIGGER").getBooleans()[5]);
		assertTrue(all.get("ST_NOT_ACK").getBooleans()[5]);
		assertEquals("FGC_HW", all.get("ST_FAULTS").getString());

		for (int subDevice = 1; subDevice <= 6; subDevice++) {
			MapParameterValue received = received(block);
			// Naming a sub-device in the received map turns each array into the scalar for that
			// sub-device.
			received.put("sub_device", new IntValue(subDevice));
			MapParameterValue one = decode("SUB_59", received);
			assertEquals(states[subDevice - 1], one.get("STATE_FUNC").getString());
			assertEquals(subDevice == 5, one.get("ST_TRIGGER").getBoolean());
			assertEquals("FGC_HW", one.get("ST_FAULTS").getString());
			// The decoder removes the sub_device entry from the map it was given.
			assertNull(received.get("sub_device"));
		}
	}
}
