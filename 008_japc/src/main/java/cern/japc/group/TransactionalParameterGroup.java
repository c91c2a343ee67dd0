package cern.japc.group;

import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.transaction.CompositeTransaction;

/**
 * A parameter group whose values can be prepared in a transaction.
 */
public interface TransactionalParameterGroup extends ParameterGroup {
	void prepareValue(Selector selector, ParameterValue[] values, CompositeTransaction transaction);
}
