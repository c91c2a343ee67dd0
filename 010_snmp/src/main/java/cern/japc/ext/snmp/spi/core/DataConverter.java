/*
 * Turns SNMP4J responses into JAPC simple values. The PDU form maps each response binding back to
 * a descriptor field by matching the binding's OID string against that entry's description, then
 * converts the variable by its SNMP type. The table form builds one typed array from the first
 * column of every row, with the array type chosen from the first row. Opaque-wrapped floats are
 * unpacked by hand from their raw bytes.
 */
package cern.japc.ext.snmp.spi.core;

import cern.japc.MapDescriptor;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.ext.snmp.core.SnmpException;
import cern.japc.spi.value.simple.AbstractArrayValue;
import cern.japc.spi.value.simple.FloatArrayValue;
import cern.japc.spi.value.simple.FloatValue;
import cern.japc.spi.value.simple.IntArrayValue;
import cern.japc.spi.value.simple.IntValue;
import cern.japc.spi.value.simple.LongArrayValue;
import cern.japc.spi.value.simple.LongValue;
import cern.japc.spi.value.simple.StringArrayValue;
import cern.japc.spi.value.simple.StringValue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.snmp4j.PDU;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.util.TableEvent;

public class DataConverter {

    /**
     * The result keeps the response's binding order, and if two bindings resolve to the same field
     * name, the later one overwrites the earlier.
     */
    public static Map<String, SimpleParameterValue> convert(PDU result, MapDescriptor descriptor) throws SnmpException {
		Map<String, SimpleParameterValue> values = new LinkedHashMap<String, SimpleParameterValue>();
		for (int i = 0; i < result.size(); i++) {
			VariableBinding binding = result.get(i);

			Variable variable = binding.getVariable();
			String field = findFieldByDescription(descriptor, binding.getOid().toString());
			values.put(field, convertVariable(variable));
		}
		return values;
	}

	public static SimpleParameterValue convert(List<TableEvent> array) throws SnmpException {

        if (array.isEmpty()) {
            throw new SnmpException("Array is empty");
        }

        // The first row alone decides the element type of the whole array, and every later row is
        // read through its string form whatever its own type.
        Variable variable0 = array.get(0).getColumns()[0].getVariable();
        AbstractArrayValue result = createArray(variable0);

		String[] values = new String[array.size()];
		for (int i=0; i<array.size(); i++) {
			Variable variable = array.get(i).getColumns()[0].getVariable();
			values[i] = convertVariable(variable).getString();
		}

        // Every element reaches the typed array as a string, so an integer column holding 7 and 12
        // is handed over as "7" and "12".
        result.setStrings(values);

		return result;
	}

	/**
	 * Integer32 becomes an int, Counter32 a long and Opaque a float, and any other variable type
	 * falls back to its toString text.
	 */
	private static SimpleParameterValue convertVariable(Variable variable) {
		if (variable instanceof Integer32) {
			// Integer (Integer32)
			return new IntValue(variable.toInt());
		}

		if (variable instanceof Counter32) {
			// Long (Counter32)
			return new LongValue(variable.toLong());
		}

		if (variable instanceof Opaque) {
			// Float (Opaque)
			return new FloatValue(convertOpaqueToFloat((Opaque) variable));
		}

		// String (OctetString)
		return new StringValue(variable.toString());
	}

    private static AbstractArrayValue createArray(Variable variable) {
		if (variable instanceof Integer32) {
			// Integer (Integer32)
			return new IntArrayValue();
		}

		if (variable instanceof Counter32) {
			// Long (Counter32)
			return new LongArrayValue();
		}

		if (variable instanceof Opaque) {
			// Float (Opaque)
			return new FloatArrayValue();
		}

		// String (OctetString)
		return new StringArrayValue();
	}

    /**
     * The first name in descriptor order whose description equals the OID string wins, so
     * duplicate descriptions map to the earliest field.
     */
    private static String findFieldByDescription(MapDescriptor descriptor, String description) throws SnmpException {
		for (String name : descriptor.getNames()) {
			SimpleDescriptor entryDescriptor = descriptor.get(name);
			if (entryDescriptor.getDescription().equals(description)) {
				return name;
			}
		}

        throw new SnmpException ("There is no entry with such description: " + description);
    }

    /**
     * A header other than the float tag raises the unchecked NumberFormatException rather than
     * SnmpException.
     */
    private static float convertOpaqueToFloat(Opaque opaqueVal) {
		byte[] byteArr = opaqueVal.getValue();
		byte[] b = new byte[4];

		// Opaque-wrapped float: tag 0x9f78, length 4, followed by the big-endian IEEE 754 bits
		if ( (byteArr[0] == (byte) 0x9f) && (byteArr[1] == 0x78) && (byteArr[2] == 4) ) {
			for (int i = 0; i < b.length; i++) {
				b[i] = byteArr[i + 3];
			}
		} else {
			throw new NumberFormatException("Not float number");
		}
		// Each byte is masked with 0xFF so that a negative byte such as 0x80 does not sign-extend
		// over the higher bits; for example, payload 3F 80 00 00 assembles to 0x3F800000, which is
		// 1.0f.
		int i = ((b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF));
		return Float.intBitsToFloat(i);
	}

}
