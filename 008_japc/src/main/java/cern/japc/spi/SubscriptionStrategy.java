package cern.japc.spi;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;

/**
 * Decides what becomes of the values of one parameter of a group subscription: pushed on
 * ({@link PushSubscriptionStrategy}) or kept to be read ({@link PullSubscriptionStrategy}).
 */
public interface SubscriptionStrategy extends ParameterValueListener {
	/**
	 * @param cycleStamp the cycle stamp of the value wanted, 0 for the last value
	 * @return the value kept for that cycle
	 * @throws ParameterException if there is none, or the last update was this exception
	 */
	AcquiredParameterValue peekValue(long cycleStamp) throws ParameterException;
}
