package cern.japc.group;

import cern.japc.FailSafeParameterValue;
import cern.japc.ParameterException;

/**
 * Starts and stops a subscription to all the parameters of a group.
 */
public interface GroupSubscriptionHandle {
	/** Data delivery mode: every update is pushed to the listener. */
	int PUSH_MODE = 10;

	/** Data delivery mode: the last updates are kept, to be read with {@link #peekValues(long)}. */
	int PULL_MODE = 20;

	void startMonitoring() throws ParameterException;

	void stopMonitoring();

	boolean isMonitoring();

	/**
	 * @param dataDeliveryMode {@link #PUSH_MODE} or {@link #PULL_MODE}
	 */
	void setDataDeliveryMode(int dataDeliveryMode);

	/**
	 * @param cycleStamp the cycle wanted, 0 for the last values
	 * @return in pull mode, the kept value (or exception) of each parameter of the group
	 */
	FailSafeParameterValue[] peekValues(long cycleStamp);
}
