package cern.japc.ext.remote.spi.srv;

import cern.accsoft.commons.util.Assert;
import cern.japc.AcquiredParameterValue;
import cern.japc.ImmutableParameter;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.ext.remote.spi.SetGetService;

/**
 * Adapter implementation of a {@link cern.japc.ext.remote.spi.SetGetService}. It is responsible to forward the
 * requests to the actual {@link cern.japc.Parameter} after checking the validity of the request.
 */
public abstract class SetGetServiceAdapter implements SetGetService {

    @Override
    public AcquiredParameterValue getValue(String parameterName, Selector selector) throws ParameterException {
        // The name must contain text. The selector is not checked here and is passed through as
        // given.
        Assert.argHasText(parameterName, "parameter name");
        ImmutableParameter parameter = getImmutableParameter(parameterName);
        return parameter.getValue(selector);
    }

    /**
     * Obtains the immutable parameter for the given parameter name. The implementation is responsible to retrieve a
     * valid {@link cern.japc.ImmutableParameter} for value acquisition.
     * 
     * @param parameterName parameter name
     * @return immutable parameter instance for value acquisition
     */
    protected abstract ImmutableParameter getImmutableParameter(String parameterName);

    @Override
    public void setValue(String parameterName, Selector selector, ParameterValue value) throws ParameterException {
        // Both checks run before the parameter is resolved, so the lookup never sees a blank name.
        // The selector is passed through unchecked.
        Assert.argHasText(parameterName, "parameter name");
        Assert.argNotNull(value, "parameter value");
        // A read-only lookup may refuse here; SingleParameterLookup throws
        // IllegalArgumentException, which escapes unchanged.
        Parameter parameter = getParameter(parameterName);
        parameter.setValue(selector, value);
    }

    /**
     * Obtains the parameter for the given parameter name. The implementation is responsible to retrieve a valid
     * {@link cern.japc.Parameter} for setting a new value.
     * 
     * @param parameterName parameter name
     * @return parameter instance for setting a new value
     */
    protected abstract Parameter getParameter(String parameterName);
}
