package cern.japc.factory;

import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.spi.SelectorImpl;

/**
 * Makes selectors.
 */
public class SelectorFactory {

	/**
	 * @param id the cycle selector, e.g. "SPS.USER.ALL"
	 */
	public static Selector newSelector(String id) {
		return new SelectorImpl(id, null);
	}

	/**
	 * @param dataFilter the filter value sent with the requests
	 */
	public static Selector newSelector(String id, ParameterValue dataFilter) {
		return new SelectorImpl(id, dataFilter);
	}
}
