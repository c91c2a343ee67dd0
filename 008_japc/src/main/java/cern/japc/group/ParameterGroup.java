package cern.japc.group;

import cern.japc.FailSafeParameterValue;
import cern.japc.ParameterValue;
import cern.japc.Selector;

/**
 * A parameter group that can also be written: one value per parameter, in the order of the group.
 */
public interface ParameterGroup extends ImmutableParameterGroup {
	FailSafeParameterValue[] setValue(Selector selector, ParameterValue[] values);

	void setValue(Selector selector, ParameterValue[] values, FailSafeParameterValueListener listener);
}
