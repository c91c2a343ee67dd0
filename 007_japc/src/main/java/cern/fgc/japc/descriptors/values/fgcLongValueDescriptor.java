/*
 * Describes values that JAPC receives as a long array.
 */
package cern.fgc.japc.descriptors.values;

import cern.japc.ValueType;

public class fgcLongValueDescriptor extends fgcValueDescriptor {

	public ValueType getValueType() {
		return ValueType.LONG_ARRAY;
	}

}
