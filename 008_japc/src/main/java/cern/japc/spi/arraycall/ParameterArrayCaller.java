package cern.japc.spi.arraycall;

import cern.japc.FailSafeParameterValue;
import cern.japc.ImmutableParameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;

/**
 * Serves the gets and subscriptions of a set of registered parameters with one call for all.
 */
public interface ParameterArrayCaller {
	void registerParameter(ImmutableParameter parameter);

	FailSafeParameterValue getValue(ImmutableParameter parameter, Selector selector);

	void startSubscription(ImmutableParameter parameter, Selector selector, ParameterValueListener listener) throws ParameterException;

	void stopSubscription(ImmutableParameter parameter, Selector selector, ParameterValueListener listener);
}
