/*
 * Describes values that JAPC receives as an int array.
 */
package cern.fgc.japc.descriptors.values;

import cern.japc.ValueType;

public class fgcIntValueDescriptor extends fgcValueDescriptor {

	public ValueType getValueType() {
		return ValueType.INT_ARRAY;
	}

}
