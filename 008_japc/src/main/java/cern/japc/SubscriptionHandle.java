package cern.japc;

/**
 * Starts and stops the delivery of a parameter's values to a listener.
 */
public interface SubscriptionHandle {
	ImmutableParameter getParameter();

	ParameterValueListener getListener();

	void startMonitoring() throws ParameterException;

	void stopMonitoring();

	boolean isMonitoring();
}
