/*
 * Builds an acquired value with a replaced header by wrapping the given value in a new
 * AcquiredParameterValueImpl.
 */
package cern.japc.factory;

import cern.japc.AcquiredParameterValue;
import cern.japc.ValueHeader;
import cern.japc.spi.AcquiredParameterValueImpl;

/**
 * Makes acquired values.
 */
public class AcquiredParameterValueFactory {

	/**
	 * @return the value with another header
	 */
	public static AcquiredParameterValue newValue(AcquiredParameterValue value, ValueHeader header) {
		AcquiredParameterValueImpl copy = new AcquiredParameterValueImpl(value);
		// The header is set on the new object, not on the argument.
		copy.setHeader(header);
		return copy;
	}
}
