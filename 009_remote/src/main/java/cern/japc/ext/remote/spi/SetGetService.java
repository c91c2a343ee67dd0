package cern.japc.ext.remote.spi;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.Selector;

/**
 * Both calls address a parameter by name plus selector. An implementation that only reads signals
 * unsupported writes through the declared ParameterException from setValue.
 */
public interface SetGetService {

	/**
	 * Collects current parameter data.
	 *
	 * @param parameterName
	 *            parameter name
	 * @param selector
	 *            selector (acquisition data, acquisition context, parameter
	 *            context)
	 * @return acquired value (valid for the time of the call)
	 */
	AcquiredParameterValue getValue(String parameterName, Selector selector) throws ParameterException;

	/**
	 * Handles update of a parameter. Not all objects implementing this service
	 * interface will be able to handle value updates, in such case the
	 * <code>ParameterException</code> is thrown.
	 *
	 * @param parameterName
	 *            parameter name
	 * @param selector
	 *            selector (acquisition data, acquisition context, parameter
	 *            context)
	 * @param value
	 *            the new value
	 */
	void setValue(String parameterName, Selector selector, ParameterValue value) throws ParameterException;
}
