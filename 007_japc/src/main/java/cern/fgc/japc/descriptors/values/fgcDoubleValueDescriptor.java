/*
 * Describes values that JAPC receives as a double array.
 */
package cern.fgc.japc.descriptors.values;

import cern.japc.ValueType;

public class fgcDoubleValueDescriptor extends fgcValueDescriptor {

	public ValueType getValueType() {
		return ValueType.DOUBLE_ARRAY;
	}

}
