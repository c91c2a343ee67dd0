/*
 * Decodes a received status into a read-only map of four fields: I_NULL_UA and V_MEAS as floats,
 * ST_FAULTS and ST_WARNINGS as strings. adaptValueReceived decodes the bytes of the incoming
 * "value" entry with fgcStatus151. It then stores each field at its name's index in VALUE_NAMES.
 * get and getNames give JAPC the matching keys and descriptors. adaptValueSent refuses every
 * write.
 */
package cern.fgc.japc.descriptors.values;

import cern.fgc.japc.status.fgcStatus151;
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

public class fgcSub_151ValueDescriptor implements MapDescriptor, ParameterValueReceivedAdapter, ParameterValueSentAdapter {

	/**
	 * Shared static descriptors; get hands out these same instances to every caller.
	 */
	private static final SimpleDescriptor I_NULL_UA_DESCRIPTOR = new fgcFloatValueDescriptor();
	private static final SimpleDescriptor ST_FAULTS_DESCRIPTOR = new fgcStringValueDescriptor();
	private static final SimpleDescriptor ST_WARNINGS_DESCRIPTOR = new fgcStringValueDescriptor();
	private static final SimpleDescriptor V_MEAS_DESCRIPTOR = new fgcFloatValueDescriptor();

	/**
	 * values[i] in adaptValueReceived is filled for VALUE_NAMES[i], so this order and that method
	 * must change together.
	 */
	private final static String[] VALUE_NAMES = new String[] {

            "I_NULL_UA",
            "ST_FAULTS",
            "ST_WARNINGS",
            "V_MEAS"

	};

	public Type getType() {
		return Type.MAP;
	}

	/**
	 * Returns the static array itself, not a copy.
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
	 * Exact, case-sensitive match on the four names. Any other key returns null; a null key throws
	 * NullPointerException.
	 */
	public SimpleDescriptor get(String key) {

		if (key.equals("I_NULL_UA")) {

			return I_NULL_UA_DESCRIPTOR;

		} else if (key.equals("ST_FAULTS")) {

			return ST_FAULTS_DESCRIPTOR;

		} else if (key.equals("ST_WARNINGS")) {

			return ST_WARNINGS_DESCRIPTOR;

		} else if (key.equals("V_MEAS")) {

			return V_MEAS_DESCRIPTOR;

		} else {

			return null;

		}
	}

	public ParameterValue adaptValueReceived(ParameterValue rawValue) {

		fgcStatus151 status = new fgcStatus151();
		// The cast lies outside the try block, so a non-map raw value throws ClassCastException
		// unwrapped.
		MapParameterValue mapParameterValue = (MapParameterValue) rawValue;

		SimpleParameterValue[] values = new SimpleParameterValue[VALUE_NAMES.length];

		SimpleParameterValue rawValueValue = mapParameterValue.get("value");

		try {

			// Each call decodes a new fgcStatus151 from the "value" bytes before any getter is
			// read.
			status.decode(new DataInputStream(new ByteArrayInputStream(rawValueValue.getBytes())));

			SimpleParameterValue I_NULL_UAValue = new SimpleParameterValueImpl();
			I_NULL_UAValue.setFloat(status.getI_NULL_UA());
			values[0] = I_NULL_UAValue;

			SimpleParameterValue ST_FAULTSValue = new SimpleParameterValueImpl();
			ST_FAULTSValue.setString(status.getST_FAULTS());
			values[1] = ST_FAULTSValue;

			SimpleParameterValue ST_WARNINGSValue = new SimpleParameterValueImpl();
			ST_WARNINGSValue.setString(status.getST_WARNINGS());
			values[2] = ST_WARNINGSValue;

			SimpleParameterValue V_MEASValue = new SimpleParameterValueImpl();
			V_MEASValue.setFloat(status.getV_MEAS());
			values[3] = V_MEASValue;

		} catch (Exception exn) {
			// Any failure while decoding or filling fields is rethrown unchecked, with the
			// original message appended to the prefix.
			throw new RuntimeException("Exception while decoding SUB" + exn.getMessage());
		}

		return new MapParameterValueImpl(VALUE_NAMES, values);
	}

	public ParameterValue adaptValueSent(ParameterValue value) {
		throw new RuntimeException("SUB is read-only");
	}

}
