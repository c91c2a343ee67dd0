package cern.japc.transaction;

import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.Selector;

/**
 * A parameter whose value can be prepared in a transaction.
 */
public interface TransactionalParameter extends Parameter {
	void prepareValue(Selector selector, ParameterValue value, CompositeTransaction transaction) throws ParameterException;
}
