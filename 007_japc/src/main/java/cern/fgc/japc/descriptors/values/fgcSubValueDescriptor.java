/*
 * Describes values that JAPC receives as a raw byte array.
 */
package cern.fgc.japc.descriptors.values;

import cern.japc.ValueType;

public class fgcSubValueDescriptor extends fgcValueDescriptor {
	
	public ValueType getValueType() {
		return ValueType.BYTE_ARRAY;
	}
	
}
