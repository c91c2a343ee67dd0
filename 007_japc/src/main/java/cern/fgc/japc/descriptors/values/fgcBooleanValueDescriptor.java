/*
 * Describes values that JAPC receives as a boolean array.
 */
package cern.fgc.japc.descriptors.values;

import cern.japc.ValueType;

public class fgcBooleanValueDescriptor extends fgcValueDescriptor {

	public ValueType getValueType() {
		return ValueType.BOOLEAN_ARRAY;
	}

}
