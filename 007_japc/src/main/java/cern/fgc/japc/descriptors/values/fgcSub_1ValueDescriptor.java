/*
 * Decodes a received status into a read-only map of ten fields: counters, loads, a mask, a compile
 * time and three status strings. adaptValueReceived reads the bytes of the incoming map's "value"
 * entry, decodes them with fgcStatus1 and wraps each field in a simple value. Each value goes at
 * the index of its name in VALUE_NAMES, and the names and values are then built into one map.
 * getNames, size and get describe the same ten keys to JAPC. adaptValueSent always throws, so the
 * map is never sent.
 */
package cern.fgc.japc.descriptors.values;

import cern.fgc.japc.status.fgcStatus1;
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

public class fgcSub_1ValueDescriptor implements MapDescriptor, ParameterValueReceivedAdapter, ParameterValueSentAdapter {

	/**
	 * Static descriptors returned by get; they are shared by every instance. The seven numeric
	 * fields use the int descriptor and the three ST_ fields use the string descriptor.
	 */
	private static final SimpleDescriptor CLIENT_COUNT_DESCRIPTOR = new fgcIntValueDescriptor();
	private static final SimpleDescriptor COMPILE_TIME_DESCRIPTOR = new fgcIntValueDescriptor();
	private static final SimpleDescriptor FGC_MASK_DESCRIPTOR = new fgcIntValueDescriptor();
	private static final SimpleDescriptor FIELDBUS_RX_LOAD_DESCRIPTOR = new fgcIntValueDescriptor();
	private static final SimpleDescriptor FIELDBUS_TX_LOAD_DESCRIPTOR = new fgcIntValueDescriptor();
	private static final SimpleDescriptor ST_FAULTS_DESCRIPTOR = new fgcStringValueDescriptor();
	private static final SimpleDescriptor ST_UNLATCHED_DESCRIPTOR = new fgcStringValueDescriptor();
	private static final SimpleDescriptor ST_WARNINGS_DESCRIPTOR = new fgcStringValueDescriptor();
	private static final SimpleDescriptor TCP_LOAD_DESCRIPTOR = new fgcIntValueDescriptor();
	private static final SimpleDescriptor UDP_PUB_LOAD_DESCRIPTOR = new fgcIntValueDescriptor();

	/**
	 * Ten keys whose positions fix where adaptValueReceived stores each value. For example,
	 * FGC_MASK is at index 2 and UDP_PUB_LOAD at index 9. Adding or moving a name needs the
	 * matching change there, or values land under the wrong keys.
	 */
	private final static String[] VALUE_NAMES = new String[] {

            "CLIENT_COUNT",
            "COMPILE_TIME",
            "FGC_MASK",
            "FIELDBUS_RX_LOAD",
            "FIELDBUS_TX_LOAD",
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
	 * Returns the static array itself, so a caller writing into it changes the names every
	 * instance reports.
	 */
	public String[] getNames() {
		return VALUE_NAMES;
	}

	/**
	 * Always 10, the length of VALUE_NAMES, which matches the number of slots adaptValueReceived
	 * fills.
	 */
	public int size() {
		return VALUE_NAMES.length;
	}

	public boolean isConstant() {
		return false;
	}

	/**
	 * Compares the key against each of the ten names in turn with exact, case-sensitive equality.
	 * An unrecognised key returns null, and a null key throws NullPointerException at the first
	 * key.equals.
	 */
	public SimpleDescriptor get(String key) {

		if (key.equals("CLIENT_COUNT")) {

			return CLIENT_COUNT_DESCRIPTOR;

		} else if (key.equals("COMPILE_TIME")) {

			return COMPILE_TIME_DESCRIPTOR;

		} else if (key.equals("FGC_MASK")) {

			return FGC_MASK_DESCRIPTOR;

		} else if (key.equals("FIELDBUS_RX_LOAD")) {

			return FIELDBUS_RX_LOAD_DESCRIPTOR;

		} else if (key.equals("FIELDBUS_TX_LOAD")) {

			return FIELDBUS_TX_LOAD_DESCRIPTOR;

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

	/**
	 * Builds the readable map from one received raw value. A new status object is created per
	 * call, so no decoded state is shared between calls.
	 */
	public ParameterValue adaptValueReceived(ParameterValue rawValue) {

		fgcStatus1 status = new fgcStatus1();
		// This cast is outside the try block, so a raw value that is not a map throws
		// ClassCastException without the decoding prefix.
		MapParameterValue mapParameterValue = (MapParameterValue)rawValue;

		SimpleParameterValue[] values = new SimpleParameterValue[VALUE_NAMES.length];
		// Only the "value" entry is used; its byte content is the encoded status.
		SimpleParameterValue rawValueValue = mapParameterValue.get("value");

		try {
			// decode runs before any getter, so every field below comes from this message's bytes.
			status.decode(new DataInputStream(new ByteArrayInputStream(rawValueValue.getBytes())));

			SimpleParameterValue CLIENT_COUNTValue = new SimpleParameterValueImpl();
			// CLIENT_COUNT is the only numeric field stored with setInt; the other six numeric
			// fields below are stored with setLong.
			CLIENT_COUNTValue.setInt(status.getCLIENT_COUNT());
			values[0] = CLIENT_COUNTValue;

			SimpleParameterValue COMPILE_TIMEValue = new SimpleParameterValueImpl();
			COMPILE_TIMEValue.setLong(status.getCOMPILE_TIME());
			values[1] = COMPILE_TIMEValue;

			SimpleParameterValue FGC_MASKValue = new SimpleParameterValueImpl();
			// Index 2 corresponds to FGC_MASK in VALUE_NAMES. The remaining blocks continue the
			// same pattern, one slot per name, up to index 9.
			FGC_MASKValue.setLong(status.getFGC_MASK());
			values[2] = FGC_MASKValue;

			SimpleParameterValue FIELDBUS_RX_LOADValue = new SimpleParameterValueImpl();
			FIELDBUS_RX_LOADValue.setLong(status.getFIELDBUS_RX_LOAD());
			values[3] = FIELDBUS_RX_LOADValue;

			SimpleParameterValue FIELDBUS_TX_LOADValue = new SimpleParameterValueImpl();
			FIELDBUS_TX_LOADValue.setLong(status.getFIELDBUS_TX_LOAD());
			values[4] = FIELDBUS_TX_LOADValue;

			SimpleParameterValue ST_FAULTSValue = new SimpleParameterValueImpl();
			// The three ST_ fields are stored as strings, at indices 5, 6 and 7.
			ST_FAULTSValue.setString(status.getST_FAULTS());
			values[5] = ST_FAULTSValue;

			SimpleParameterValue ST_UNLATCHEDValue = new SimpleParameterValueImpl();
			ST_UNLATCHEDValue.setString(status.getST_UNLATCHED());
			values[6] = ST_UNLATCHEDValue;

			SimpleParameterValue ST_WARNINGSValue = new SimpleParameterValueImpl();
			ST_WARNINGSValue.setString(status.getST_WARNINGS());
			values[7] = ST_WARNINGSValue;

			SimpleParameterValue TCP_LOADValue = new SimpleParameterValueImpl();
			TCP_LOADValue.setLong(status.getTCP_LOAD());
			values[8] = TCP_LOADValue;

			SimpleParameterValue UDP_PUB_LOADValue = new SimpleParameterValueImpl();
			UDP_PUB_LOADValue.setLong(status.getUDP_PUB_LOAD());
			values[9] = UDP_PUB_LOADValue;

		} catch (Exception exn) {
			// Any exception from reading bytes, decoding or setting a field becomes an unchecked
			// exception. Its message is the fixed prefix followed directly by the original
			// message.
			throw new RuntimeException("Exception while decoding SUB" + exn.getMessage());
		}

		// The names and values are passed side by side, so the ten names pair with the ten filled
		// slots by index.
		return new MapParameterValueImpl(VALUE_NAMES, values);
	}


	/**
	 * Writes are always rejected; this map can only be received.
	 */
	public ParameterValue adaptValueSent(ParameterValue value) {
		throw new RuntimeException("SUB is read-only");
	}

}
