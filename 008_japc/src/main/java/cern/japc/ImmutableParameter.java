package cern.japc;

/**
 * A parameter (device/property) that can be read and subscribed to.
 */
public interface ImmutableParameter {
	/**
	 * @return the name, "device/property" or "device/property#field"
	 */
	String getName();

	ParameterDescriptor getParameterDescriptor();

	ValueDescriptor getValueDescriptor();

	AcquiredParameterValue getValue(Selector selector) throws ParameterException;

	/**
	 * Reads the value and hands it (or the exception) to the listener.
	 */
	void getValue(Selector selector, ParameterValueListener listener);

	/**
	 * @return a handle that starts and stops the delivery of the values to the listener
	 */
	SubscriptionHandle createSubscription(Selector selector, ParameterValueListener listener);
}
