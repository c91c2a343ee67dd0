/*
 * Describes values that JAPC receives as a float array.
 */
package cern.fgc.japc.descriptors.values;

import cern.japc.ValueType;

public class fgcFloatValueDescriptor extends fgcValueDescriptor {

	public ValueType getValueType() {
		return ValueType.FLOAT_ARRAY;
	}
	
}
