/*
 * Push delivery for one parameter of a group subscription: both callbacks pass straight on to the
 * listener given at construction, on the calling thread, and nothing is stored, so peekValue has
 * no value to return.
 */
package cern.japc.spi;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;

/**
 * Forwards every update to the listener at once; keeps nothing.
 */
public class PushSubscriptionStrategy implements SubscriptionStrategy {

	private final ParameterValueListener listener;

	public PushSubscriptionStrategy(ParameterValueListener listener) {
		this.listener = listener;
	}

	@Override
	public void valueReceived(String parameterName, AcquiredParameterValue value) {
		// The listener must not be null: it is called without a check.
		listener.valueReceived(parameterName, value);
	}

	@Override
	public void exceptionOccured(String parameterName, String description, ParameterException exception) {
		listener.exceptionOccured(parameterName, description, exception);
	}

	/**
	 * @throws ParameterException always: pushed values are not kept
	 */
	@Override
	public AcquiredParameterValue peekValue(long cycleStamp) throws ParameterException {
		throw new ParameterException("Values are pushed to the listener, none is kept");
	}
}
