package cern.japc.ext.remote.spi.srv;

import cern.accsoft.commons.util.Assert;
import cern.japc.ImmutableParameter;
import cern.japc.Parameter;
import cern.japc.ext.remote.spi.ParameterLookup;

/**
 * Implementation of {@link ParameterLookup} to lookup a single parameter.
 * It is instantiated with a single parameter instance and returns always that
 * parameter for the read-only access, regardless of the parameter name.
 */
class SingleParameterLookup implements ParameterLookup {

    /**
     * Parameter for read access
     */
    private final ImmutableParameter immutableParameter;

    /**
     * Parameter for write access, optional, could be null
     */
    private final Parameter parameter;

    /**
     * Create a parameter lookup having only a single parameter instance
     * available [for read access]
     * 
     * @param immutableParameter
     *            parameter instance for read access
     */
    SingleParameterLookup(final ImmutableParameter immutableParameter) {
        // A null parameter is rejected here, so the read getter can never return null.
        Assert.argNotNull(immutableParameter, "parameter");
        this.immutableParameter = immutableParameter;
        // A null write parameter marks this lookup as read-only, and getParameter checks for it.
        this.parameter = null;
    }

    /**
     * Create a parameter lookup having a single parameter instance for read / write access
     * 
     * @param parameter
     *            parameter instance for read / write access
     */
    SingleParameterLookup(final Parameter parameter) {
        Assert.argNotNull(parameter, "parameter");
        this.immutableParameter = parameter;
        this.parameter = parameter;
    }

    /**
     * The name is ignored, so any name, including null, returns the single parameter.
     */
    @Override
    public ImmutableParameter getImmutableParameter(final String parameterName) {
        return immutableParameter;
    }

    @Override
    public Parameter getParameter(final String parameterName) {
        // IllegalArgumentException is unchecked, so it passes through callers declaring only
        // ParameterException.
        if (parameter == null) {
            throw new IllegalArgumentException("Parameter " + immutableParameter.getName() + " is not writable");
        }
        return parameter;
    }

}
