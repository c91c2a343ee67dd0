package cern.japc.spi.adaptation;

import cern.japc.ParameterValue;

/**
 * A value descriptor that converts the values read from the device before they are delivered.
 */
public interface ParameterValueReceivedAdapter {
	ParameterValue adaptValueReceived(ParameterValue value);
}
