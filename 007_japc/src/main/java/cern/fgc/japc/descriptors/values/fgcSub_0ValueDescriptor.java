/*
 * Turns an encoded status, received as bytes, into a read-only map of seven named fields, and
 * describes that map to JAPC. adaptValueReceived reads the "value" entry of the incoming map and
 * decodes its bytes with fgcStatus0. It then wraps each decoded field in a simple value at the
 * same index as its name in VALUE_NAMES. getNames, size and get expose the same names and the
 * descriptors for each field. adaptValueSent always throws, so the map cannot be written.
 */
package cern.fgc.japc.descriptors.values;

import cern.fgc.japc.status.fgcStatus0;
import cern.japc.MapDescriptor;
import cern.japc.MapParameterValue;
import cern.japc.ParameterValue;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.Type;
import cern.japc.spi.adaptation.ParameterValueReceivedAdapter;
import cern.japc.spi.adaptation.ParameterValueSentAdapter;
import cern.japc.spi.value.MapParameterValueImpl;
import cern.japc.spi.value.SimpleParameterValueImpl;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class fgcSub_0ValueDescriptor implements MapDescriptor, ParameterValueReceivedAdapter, ParameterValueSentAdapter {
	
	/**
	 * Descriptors that get returns; they are static, so every instance hands out the same objects.
	 */
	private static final SimpleDescriptor CLIENT_COUNT_DESCRIPTOR = new fgcIntValueDescriptor();
	private static final SimpleDescriptor COMPILE_TIME_DESCRIPTOR = new fgcIntValueDescriptor();
	private static final SimpleDescriptor ST_FAULTS_DESCRIPTOR = new fgcStringValueDescriptor();
	private static final SimpleDescriptor ST_UNLATCHED_DESCRIPTOR = new fgcStringValueDescriptor();
	private static final SimpleDescriptor ST_WARNINGS_DESCRIPTOR = new fgcStringValueDescriptor();
	private static final SimpleDescriptor TCP_LOAD_DESCRIPTOR = new fgcIntValueDescriptor();
	private static final SimpleDescriptor UDP_PUB_LOAD_DESCRIPTOR = new fgcIntValueDescriptor();

	/**
	 * The map keys in a fixed order. adaptValueReceived fills values[i] for VALUE_NAMES[i], so
	 * adding or reordering a name means changing that method too.
	 */
	private final static String[] VALUE_NAMES = new String[] {

		"CLIENT_COUNT",
		"COMPILE_TIME",
		"ST_FAULTS",
		"ST_UNLATCHED",
		"ST_WARNINGS",
		"TCP_LOAD",
		"UDP_PUB_LOAD"

	};

	public Type getType() {
		return Type.MAP;
	}

	/**
	 * Returns the shared static array itself, so a caller that writes into it changes the names
	 * every instance reports.
	 */
	public String[] getNames() {
		return VALUE_NAMES;
	}

	public int size() {
		return VALUE_NAMES.length;
	}

	public boolean isConstant() {
		return false;
	}

	/**
	 * Matches the key exactly and case-sensitively against the seven names. Any other key yields
	 * null, and a null key throws NullPointerException from key.equals.
	 */
	public SimpleDescriptor get(String key) {

		if (key.equals("CLIENT_COUNT")) {

			return CLIENT_COUNT_DESCRIPTOR;

		} else if (key.equals("COMPILE_TIME")) {

			return COMPILE_TIME_DESCRIPTOR;

		} else if (key.equals("ST_FAULTS")) {

			return ST_FAULTS_DESCRIPTOR;

		} else if (key.equals("ST_UNLATCHED")) {

			return ST_UNLATCHED_DESCRIPTOR;

		} else if (key.equals("ST_WARNINGS")) {

			return ST_WARNINGS_DESCRIPTOR;

		} else if (key.equals("TCP_LOAD")) {

			return TCP_LOAD_DESCRIPTOR;

		} else if (key.equals("UDP_PUB_LOAD")) {

			return UDP_PUB_LOAD_DESCRIPTOR;

		} else {

			return null;

		}
	}

	public ParameterValue adaptValueReceived(ParameterValue rawValue) {

		fgcStatus0 status = new fgcStatus0();
		// The cast sits outside the try block, so a raw value that is not a map fails with an
		// unwrapped ClassCastException.
		MapParameterValue mapParameterValue = (MapParameterValue)rawValue;

		SimpleParameterValue[] values = new SimpleParameterValue[VALUE_NAMES.length];

		// Only the "value" entry of the incoming map is read; its bytes hold the encoded status.
		SimpleParameterValue rawValueValue = mapParameterValue.get("value");

		try {

			// A new fgcStatus0 is decoded on each call, so nothing carries over from one received
			// value to the next.
			status.decode(new DataInputStream(new ByteArrayInputStream(rawValueValue.getBytes())));

			SimpleParameterValue CLIENT_COUNTValue = new SimpleParameterValueImpl();
			CLIENT_COUNTValue.setInt(status.getCLIENT_COUNT());
			values[0] = CLIENT_COUNTValue;

			// Each block builds one simple value and stores it at its name's index, here 1 for
			// COMPILE_TIME.
			SimpleParameterValue COMPILE_TIMEValue = new SimpleParameterValueImpl();
			COMPILE_TIMEValue.setLong(status.getCOMPILE_TIME());
			values[1] = COMPILE_TIMEValue;

			SimpleParameterValue ST_FAULTSValue = new SimpleParameterValueImpl();
			ST_FAULTSValue.setString(status.getST_FAULTS());
			values[2] = ST_FAULTSValue;

			SimpleParameterValue ST_UNLATCHEDValue = new SimpleParameterValueImpl();
			ST_UNLATCHEDValue.setString(status.getST_UNLATCHED());
			values[3] = ST_UNLATCHEDValue;

			SimpleParameterValue ST_WARNINGSValue = new SimpleParameterValueImpl();
			ST_WARNINGSValue.setString(status.getST_WARNINGS());
			values[4] = ST_WARNINGSValue;

			SimpleParameterValue TCP_LOADValue = new SimpleParameterValueImpl();
			TCP_LOADValue.setLong(status.getTCP_LOAD());
			values[5] = TCP_LOADValue;

			SimpleParameterValue UDP_PUB_LOADValue = new SimpleParameterValueImpl();
			UDP_PUB_LOADValue.setLong(status.getUDP_PUB_LOAD());
			values[6] = UDP_PUB_LOADValue;

		} catch (Exception exn) {
			// Any exception from reading the bytes, decoding or building a field is rethrown
			// unchecked. The decoder's message is appended directly to the fixed prefix.
			throw new RuntimeException("Exception while decoding SUB" + exn.getMessage());
		}

		return new MapParameterValueImpl(VALUE_NAMES, values);
	}


	public ParameterValue adaptValueSent(ParameterValue value) {

		throw new RuntimeException("SUB is read-only");
	}

}
