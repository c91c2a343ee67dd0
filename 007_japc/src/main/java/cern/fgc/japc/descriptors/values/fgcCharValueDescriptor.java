/*
 * Describes character values, which JAPC receives as a STRING.
 */
package cern.fgc.japc.descriptors.values;

import cern.japc.ValueType;

public class fgcCharValueDescriptor extends fgcValueDescriptor {

	public ValueType getValueType() {
		return ValueType.STRING;
	}

}
