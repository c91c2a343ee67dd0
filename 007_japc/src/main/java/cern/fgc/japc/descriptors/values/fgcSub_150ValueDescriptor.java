/*
 * Decodes a received status into a read-only map of six fields: three float readings and three
 * strings. adaptValueReceived takes the bytes of the incoming map's "value" entry and decodes them
 * with fgcStatus150. It then places each field at the index its name has in VALUE_NAMES. get and
 * getNames describe the same six keys to JAPC, and adaptValueSent always throws.
 */
package cern.fgc.japc.descriptors.values;

import cern.fgc.japc.status.fgcStatus150;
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

public class fgcSub_150ValueDescriptor implements MapDescriptor,
		ParameterValueReceivedAdapter, ParameterValueSentAdapter {

	/**
	 * Static descriptors shared by every instance. I_MEAS, I_REF and V_MEAS are floats; OUTPUT,
	 * ST_FAULTS and ST_WARNINGS are strings.
	 */
	private static final SimpleDescriptor I_MEAS_DESCRIPTOR = new fgcFloatValueDescriptor();
	private static final SimpleDescriptor I_REF_DESCRIPTOR = new fgcFloatValueDescriptor();
	private static final SimpleDescriptor OUTPUT_DESCRIPTOR = new fgcStringValueDescriptor();
	private static final SimpleDescriptor ST_FAULTS_DESCRIPTOR = new fgcStringValueDescriptor();
	private static final SimpleDescriptor ST_WARNINGS_DESCRIPTOR = new fgcStringValueDescriptor();
	private static final SimpleDescriptor V_MEAS_DESCRIPTOR = new fgcFloatValueDescriptor();
	
	/**
	 * Key order that adaptValueReceived relies on: values[0] is I_MEAS and values[5] is V_MEAS.
	 * Reordering the names without changing that method pairs the wrong values with the keys.
	 */
	private final static String[] VALUE_NAMES = new String[] {

            "I_MEAS",
            "I_REF",
            "OUTPUT",
            "ST_FAULTS",
            "ST_WARNINGS",
            "V_MEAS"

	};

	public Type getType() {
		return Type.MAP;
	}

	/**
	 * Hands back the static array itself rather than a copy, so a write to it affects every
	 * instance.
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
	 * Lookup is an exact, case-sensitive comparison. Unknown keys return null, and a null key
	 * throws NullPointerException.
	 */
	public SimpleDescriptor get(String key) {

		if (key.equals("I_MEAS")) {

			return I_MEAS_DESCRIPTOR;

		} else if (key.equals("I_REF")) {

			return I_REF_DESCRIPTOR;

		} else if (key.equals("OUTPUT")) {

			return OUTPUT_DESCRIPTOR;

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

		fgcStatus150 status = new fgcStatus150();
		// The cast happens before the try block, so a non-map raw value throws ClassCastException
		// without the decoding prefix.
		MapParameterValue mapParameterValue = (MapParameterValue)rawValue;

		SimpleParameterValue[] values = new SimpleParameterValue[VALUE_NAMES.length];

		SimpleParameterValue rawValueValue = mapParameterValue.get("value");

		try {

			// A new fgcStatus150 is filled from an in-memory stream over the "value" bytes, so
			// each call decodes independently.
			status.decode(new DataInputStream(new ByteArrayInputStream(rawValueValue.getBytes())));

			SimpleParameterValue I_MEASValue = new SimpleParameterValueImpl();
			// The measured values are stored as floats, matching the float descriptors that get
			// returns for these keys.
			I_MEASValue.setFloat(status.getI_MEAS());
			values[0] = I_MEASValue;

			SimpleParameterValue I_REFValue = new SimpleParameterValueImpl();
			I_REFValue.setFloat(status.getI_REF());
			values[1] = I_REFValue;

			SimpleParameterValue OUTPUTValue = new SimpleParameterValueImpl();
			OUTPUTValue.setString(status.getOUTPUT());
			values[2] = OUTPUTValue;

			SimpleParameterValue ST_FAULTSValue = new SimpleParameterValueImpl();
			ST_FAULTSValue.setString(status.getST_FAULTS());
			values[3] = ST_FAULTSValue;

			SimpleParameterValue ST_WARNINGSValue = new SimpleParameterValueImpl();
			ST_WARNINGSValue.setString(status.getST_WARNINGS());
			values[4] = ST_WARNINGSValue;

			SimpleParameterValue V_MEASValue = new SimpleParameterValueImpl();
			V_MEASValue.setFloat(status.getV_MEAS());
			values[5] = V_MEASValue;

		} catch (Exception exn) {
			// Decoding failures surface as an unchecked exception whose message joins the fixed
			// prefix and the original message with no separator.
			throw new RuntimeException("Exception while decoding SUB" + exn.getMessage());
		}

		// The names and the filled values are passed together and paired by index.
		return new MapParameterValueImpl(VALUE_NAMES, values);
	}

    public ParameterValue adaptValueSent(ParameterValue value) {
        throw new RuntimeException("SUB is read-only");
    }

}
