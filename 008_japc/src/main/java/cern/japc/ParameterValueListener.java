package cern.japc;

/**
 * Receives the values (or exceptions) of asynchronous operations and subscriptions.
 */
public interface ParameterValueListener {
	void valueReceived(String parameterName, AcquiredParameterValue value);

	void exceptionOccured(String parameterName, String description, ParameterException exception);
}
