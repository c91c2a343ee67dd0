package cern.japc.spi.adaptation;

import cern.japc.ParameterValue;

/**
 * A value descriptor that converts the values written before they are sent to the device.
 */
public interface ParameterValueSentAdapter {
	ParameterValue adaptValueSent(ParameterValue value);
}
