/*
 * Serves the remote control interface by pure delegation. Reads and writes go to the
 * SetGetService, and starting, stopping and querying subscriptions, along with the server id, go
 * to the MonitoringService. The object holds no state besides the two services, so any locking,
 * lease or publication behaviour belongs to them. Both services are required at construction, and
 * a null for either fails there rather than at the first remote call.
 */
package cern.japc.ext.remote.spi.srv;

import cern.accsoft.commons.util.Assert;
import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.ext.remote.spi.MonitoringService;
import cern.japc.ext.remote.spi.RemoteControlProvider;
import cern.japc.ext.remote.spi.SetGetService;
import cern.japc.ext.remote.util.SubscriptionId;

import java.io.Serializable;

/**
 * The {@link RemoteControlProvider} a server exports (e.g. with Spring's RMI or HTTP-invoker
 * exporters): it joins a {@link SetGetService} (e.g. {@link SetGetService2Parameter}) and a
 * {@link MonitoringService} (e.g. {@link MonitoringService2Parameter}).
 */
public class RemoteControlProviderImpl implements RemoteControlProvider {

	/**
	 * Both fields are fixed at construction and are never null after it.
	 */
	private final SetGetService setGetService;
	private final MonitoringService monitoringService;

	public RemoteControlProviderImpl(final SetGetService setGetService, final MonitoringService monitoringService) {
		// The checks run before either field is assigned, so a failing argument leaves no
		// half-built provider.
		Assert.argNotNull(setGetService, "SetGetService");
		Assert.argNotNull(monitoringService, "MonitoringService");
		this.setGetService = setGetService;
		this.monitoringService = monitoringService;
	}

	@Override
	public AcquiredParameterValue getValue(final String parameterName, final Selector selector) throws ParameterException {
		return setGetService.getValue(parameterName, selector);
	}

	@Override
	public void setValue(final String parameterName, final Selector selector, final ParameterValue value) throws ParameterException {
		setGetService.setValue(parameterName, selector, value);
	}

	@Override
	public boolean startMonitoring(final Serializable clientId, final SubscriptionId subId) throws ParameterException {
		// The boolean result and any ParameterException come straight from the monitoring service.
		return monitoringService.startMonitoring(clientId, subId);
	}

	@Override
	public boolean stopMonitoring(final Serializable clientId, final SubscriptionId subId) {
		return monitoringService.stopMonitoring(clientId, subId);
	}

	@Override
	public boolean isMonitoring(final Serializable clientId, final SubscriptionId subId) {
		return monitoringService.isMonitoring(clientId, subId);
	}

	@Override
	public String getServerId() {
		// The server id comes from the monitoring side, the same service that runs the
		// subscriptions it names.
		return monitoringService.getServerId();
	}
}
