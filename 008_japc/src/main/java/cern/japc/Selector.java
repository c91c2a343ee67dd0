package cern.japc;

import java.io.Serializable;

/**
 * Selects the cycle (and possibly the part of the value, through a data filter) that an operation
 * on a parameter concerns. Two selectors are equal when all their settings are.
 */
public interface Selector extends Serializable {
	/**
	 * @return the cycle selector, e.g. "SPS.USER.ALL", may be null
	 */
	String getId();

	/**
	 * @return the filter value sent with the request, may be null
	 */
	ParameterValue getDataFilter();

	/**
	 * @return true if a subscription should deliver changed values only
	 */
	boolean isOnChange();

	/**
	 * @return the polling period in milliseconds, 0 if none
	 */
	int getPeriod();
}
