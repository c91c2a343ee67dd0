package cern.japc.ext.remote.spi.srv;

import cern.japc.ImmutableParameter;
import cern.japc.ext.remote.ServerRemoteFactory;
import cern.japc.ext.remote.spi.ParameterLookup;

/**
 * Implementation of {@link cern.japc.ext.remote.spi.MonitoringService} that provides
 * monitoring subscriptions for parameters obtained from a {@link ParameterLookup}.
 * 
 */
public class MonitoringService2Parameter extends MonitoringServiceAdapter {

	/**
	 * Lookup of the monitored parameters
	 */
	private final ParameterLookup lookup;

	/**
	 * Allocate a new monitoring service on the parameters of a lookup.
	 * 
	 * @param lookup
	 *            lookup of the parameters to monitor
	 * @param remoteFactory
	 *            remote server factory
	 */
	public MonitoringService2Parameter(ParameterLookup lookup,
			ServerRemoteFactory remoteFactory) {
		// The superclass constructor may register this instance with the lease poller before the
		// lookup field is assigned.
		super(remoteFactory);
		this.lookup = lookup;
	}

	/**
	 * Allocate a new monitoring service on a single parameter.
	 * 
	 * @param parameter
	 *            parameter to monitor
	 * @param remoteFactory
	 *            remote server factory
	 */
	public MonitoringService2Parameter(ImmutableParameter parameter,
			ServerRemoteFactory remoteFactory) {
		super(remoteFactory);
		this.lookup = new SingleParameterLookup(parameter);
	}

	/**
	 * Parameter names are resolved through the lookup. With the single-parameter constructor the
	 * name is ignored, and every subscription ID maps to that one parameter.
	 */
	@Override
	protected ImmutableParameter getImmutableParameter(final String parameterName) {
		return lookup.getImmutableParameter(parameterName);
	}

}
