package cern.japc.spi;

import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;

/**
 * The source of the values of one subscription, started and stopped by its
 * {@link SubscriptionHandleImpl}.
 */
public interface SubscriptionSource {
	/**
	 * Sets the listener the values are delivered to.
	 */
	void initializeSubscriptionSource(ParameterValueListener listener);

	void startSubscription() throws ParameterException;

	void stopSubscription();

	/**
	 * @return whether the subscription is started
	 */
	boolean isStarted();
}
