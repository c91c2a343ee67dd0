package cern.japc.spi;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;

/**
 * Keeps the last update of one parameter until it is read with {@link #peekValue(long)}; the
 * listener is not called.
 */
public class PullSubscriptionStrategy implements SubscriptionStrategy {

	private final String parameterName;
	private AcquiredParameterValue lastValue;
	private ParameterException lastException;

	/**
	 * @param listener the listener of the group, which is not called in pull mode
	 * @param parameterName the parameter whose updates are kept
	 */
	public PullSubscriptionStrategy(ParameterValueListener listener, String parameterName) {
		this.parameterName = parameterName;
	}

	@Override
	public synchronized void valueReceived(String name, AcquiredParameterValue value) {
		lastValue = value;
		lastException = null;
	}

	@Override
	public synchronized void exceptionOccured(String name, String description, ParameterException exception) {
		lastException = exception;
	}

	@Override
	public synchronized AcquiredParameterValue peekValue(long cycleStamp) throws ParameterException {
		if (lastException != null) {
			throw lastException;
		}
		if (lastValue == null || (cycleStamp != 0 && lastValue.getHeader() != null
				&& lastValue.getHeader().getCycleStamp() != cycleStamp)) {
			throw new ParameterException("No value of " + parameterName + " for cycle stamp " + cycleStamp);
		}
		return lastValue;
	}
}
