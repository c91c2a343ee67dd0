/*
 * Implements SetGetService with no behaviour: getValue always returns null and setValue ignores
 * its arguments.
 */
package cern.japc.ext.remote.spi.client;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.ext.remote.spi.SetGetService;

public class SetGetServiceStub implements SetGetService {

	@Override
	public AcquiredParameterValue getValue(String parameterName, Selector selector) throws ParameterException {
		return null;
	}

	@Override
	public void setValue(String parameterName, Selector selector, ParameterValue value) throws ParameterException {

	}	

}
