package cern.japc.factory;

import cern.japc.ObjectParameterValue;
import cern.japc.spi.value.ObjectParameterValueImpl;

/**
 * Creates values that carry an object.
 */
public class ObjectParameterValueFactory {

	public static ObjectParameterValue newValue(Object value) {
		return new ObjectParameterValueImpl(value);
	}
}
