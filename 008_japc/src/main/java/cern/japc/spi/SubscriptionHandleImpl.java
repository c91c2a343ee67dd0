/*
 * Handle over a SubscriptionSource: the constructor hands the listener to the source, and start,
 * stop and isMonitoring all delegate to it, so a second start or a stop when stopped behaves as
 * the source decides.
 */
package cern.japc.spi;

import cern.japc.ImmutableParameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.SubscriptionHandle;

/**
 * Handle of a subscription: starts and stops its source, which delivers to the listener.
 */
public class SubscriptionHandleImpl implements SubscriptionHandle {

	private final ImmutableParameter parameter;
	private final SubscriptionSource source;
	/**
	 * Strong reference to the listener; a source holding it weakly, as
	 * AbstractWeakSubscriptionSource does, keeps delivering only while this handle stays
	 * reachable.
	 */
	private final ParameterValueListener listener;

	public SubscriptionHandleImpl(ImmutableParameter parameter, SubscriptionSource source, ParameterValueListener listener) {
		this.parameter = parameter;
		this.source = source;
		this.listener = listener;
		source.initializeSubscriptionSource(listener);
	}

	@Override
	public ImmutableParameter getParameter() {
		return parameter;
	}

	@Override
	public ParameterValueListener getListener() {
		return listener;
	}

	@Override
	public void startMonitoring() throws ParameterException {
		source.startSubscription();
	}

	@Override
	public void stopMonitoring() {
		source.stopSubscription();
	}

	@Override
	public boolean isMonitoring() {
		return source.isStarted();
	}
}
