package cern.japc.group;

import cern.japc.FailSafeParameterValue;

/**
 * Receives the values of a parameter group: one per parameter of the group, in its order.
 */
public interface FailSafeParameterValueListener {
	void valuesReceived(FailSafeParameterValue[] values);
}
