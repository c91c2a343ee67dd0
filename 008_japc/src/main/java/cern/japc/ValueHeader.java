package cern.japc;

import java.io.Serializable;

/**
 * Tells when a value was acquired, for which cycle, and whether it is the first or an immediate
 * update of a subscription.
 */
public interface ValueHeader extends Serializable {
	/**
	 * @return the acquisition time in nanoseconds since the epoch
	 */
	long getAcqStamp();

	/**
	 * @return the acquisition time in milliseconds since the epoch
	 */
	long getAcqStampMillis();

	/**
	 * @return the stamp of the cycle the value belongs to, 0 if none
	 */
	long getCycleStamp();

	/**
	 * @return the selector of the cycle the value belongs to, may be null
	 */
	Selector getSelector();

	/**
	 * @return true for the first value a new subscriber receives
	 */
	boolean isFirstUpdate();

	/**
	 * @return true for a value sent at once rather than on a change or a cycle
	 */
	boolean isImmediateUpdate();
}
