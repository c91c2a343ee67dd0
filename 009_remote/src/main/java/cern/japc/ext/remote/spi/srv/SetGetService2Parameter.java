package cern.japc.ext.remote.spi.srv;

import cern.japc.ImmutableParameter;
import cern.japc.Parameter;
import cern.japc.ext.remote.spi.ParameterLookup;

/**
 * Implementation of a {@link cern.japc.ext.remote.spi.SetGetService} that forwards all requests to a single
 * {@link cern.japc.Parameter} or an {@link cern.japc.ImmutableParameter}.
 */
public class SetGetService2Parameter extends SetGetServiceAdapter {

	/**
	 * Parameter for value acquisition and setting
	 */
	private final ParameterLookup lookup;

	/**
	 * Allocate a new get service on the specified parameter lookup. This service could be associated with <code>setValue</code> requests.
	 * 
	 * @param lookup {@link cern.japc.ImmutableParameter} or {@link cern.japc.Parameter}
	 */
	public SetGetService2Parameter(final ParameterLookup lookup) {
		this.lookup = lookup;
	}

	/**
	 * Allocate a new get service on the specified parameter. This service could be associated with <code>setValue</code> requests.
	 * 
	 * @param parameter parameter
	 */
	public SetGetService2Parameter(final ImmutableParameter parameter) {
		// Overload choice follows the static argument type. A Parameter passed through an
		// ImmutableParameter reference lands here, and setValue then fails with
		// IllegalArgumentException.
		this.lookup = new SingleParameterLookup(parameter);
	}

	/**
	 * Allocate a new get/set service on the specified remote parameter. This service would process <code>setValue</code> requests.
	 * 
	 * @param parameter remote parameter
	 */
	public SetGetService2Parameter(final Parameter parameter) {
		// The same instance serves as both the read target and the write target.
		this.lookup = new SingleParameterLookup(parameter);
	}

	@Override
	protected ImmutableParameter getImmutableParameter(final String parameterName) {
		return lookup.getImmutableParameter(parameterName);
	}

	/**
	 * With the lookup constructor, whether writes are possible depends entirely on the supplied
	 * lookup.
	 */
	@Override
	protected Parameter getParameter(final String parameterName) {
		return lookup.getParameter(parameterName);
	}

}
