package cern.japc.group;

import cern.japc.FailSafeParameterValue;
import cern.japc.Parameter;
import cern.japc.Selector;

/**
 * A named list of parameters read and subscribed to together. The values come one per
 * parameter, in the order of the group.
 */
public interface ImmutableParameterGroup {
	String getName();

	Parameter[] getParameters();

	int size();

	void add(Parameter parameter);

	void addAll(Parameter[] parameters);

	void remove(Parameter parameter);

	void removeAll(Parameter[] parameters);

	void clear();

	FailSafeParameterValue[] getValue(Selector selector);

	void getValue(Selector selector, FailSafeParameterValueListener listener);

	GroupSubscriptionHandle createSubscription(Selector selector, FailSafeParameterValueListener listener);
}
