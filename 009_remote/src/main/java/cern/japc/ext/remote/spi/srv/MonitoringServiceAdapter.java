/*
 * Keeps a map from subscription ID to subscription handle, guarded by the instance lock, and
 * drives each handle's lifecycle for remote subscribers. A start request looks up or creates a
 * handle, using the subclass's getImmutableParameter and the listener from createJmsAdapter, then
 * starts it and registers it only if starting succeeds. A start request for a handle that is
 * already monitoring does not restart it. Instead it triggers a one-off get whose result is
 * relabelled as a first update. A stop request stops the handle and removes it from the map only
 * if stopping did not throw.
 */
package cern.japc.ext.remote.spi.srv;

import cern.accsoft.commons.util.Assert;
import cern.japc.AcquiredParameterValue;
import cern.japc.ImmutableParameter;
import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.SubscriptionHandle;
import cern.japc.ValueHeader;
import cern.japc.ext.remote.ServerRemoteFactory;
import cern.japc.ext.remote.spi.LeasePollerTarget;
import cern.japc.ext.remote.spi.MonitoringService;
import cern.japc.ext.remote.util.SubscriptionId;
import cern.japc.factory.AcquiredParameterValueFactory;
import cern.japc.factory.ValueHeaderFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapter implementation of {@link cern.japc.ext.remote.spi.MonitoringService}. It manages bookkeeping of subscriptions and
 * forwarding of monitoring request to the actual {@link cern.japc.ImmutableParameter}.
 */
public abstract class MonitoringServiceAdapter implements MonitoringService, LeasePollerTarget {

	/**
	 * Logger
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(MonitoringServiceAdapter.class);

	/**
	 * Subscriptions for which monitoring has been started
	 */
	private final Map<SubscriptionId, SubscriptionHandle> subscriptions = new HashMap<SubscriptionId, SubscriptionHandle>();

	/**
	 * Listener to forward the data to the publisher
	 */
	private final ParameterValueListener parameterValue2Jms;

	/**
	 * Creates a {@link MonitoringServiceAdapter}
	 * 
	 * @param remoteFactory
	 *            remote server factory
	 */
	protected MonitoringServiceAdapter(final ServerRemoteFactory remoteFactory) {
		// Unless createJmsAdapter is overridden, this one publisher listener receives the updates
		// of every subscription created here.
		this.parameterValue2Jms = remoteFactory.getPublisherPvl();
		// The lease poller gets this service as a target only when administration is enabled;
		// otherwise nothing registers it.
		if (remoteFactory.isAdministrationEnabled()) {
			remoteFactory.getLeasePollerService().addTarget(this);
		}
	}

	@Override
	public synchronized boolean startMonitoring(final Serializable subscriberId, final SubscriptionId sid) throws ParameterException {
		// The subscriber ID is only checked for null. Handles are keyed by subscription ID alone,
		// so two subscribers sending the same ID share one handle.
		Assert.argNotNull(subscriberId, "subscriber ID");
		Assert.argNotNull(sid, "subscription ID");

		LOGGER.debug("start monitoring request: subscriber = {}, subscription = {}", subscriberId, sid);
		SubscriptionHandle sh = getOrCreateSubscriptionHandle(sid);

		// The caller gets false, and, if the parameter is readable, a current value tagged as a
		// first update so the latecomer still receives data.
		if (sh.isMonitoring()) {
			LOGGER.debug("ignoring start monitoring request since already monitoring: {}", sid);
			sendFirstUpdate(sid, sh);
			return false;
		}
		// This throws on failure, so the put below is skipped and a failed handle never enters the
		// map.
		startMonitoring(sid, sh);
		LOGGER.debug("registering subscription: {}", sid);
		subscriptions.put(sid, sh);
		return true;
	}

	/**
	 * Returns the registered handle if there is one; otherwise it creates a new handle that is
	 * neither started nor registered yet.
	 */
	private SubscriptionHandle getOrCreateSubscriptionHandle(final SubscriptionId sid) {
		SubscriptionHandle sh = subscriptions.get(sid);
		if (sh == null) {
			sh = createSubscriptionHandle(sid);
		} else {
			LOGGER.info("subscription already exists for {}: {}", sid, sh);
		}
		return sh;
	}

	private SubscriptionHandle createSubscriptionHandle(final SubscriptionId sid) {
		ParameterValueListener jmsAdapter = createJmsAdapter(sid);
		ImmutableParameter parameter = getImmutableParameter(sid.getParameterName());

		// The handle is created idle; the listener passed here receives every update once
		// monitoring starts.
		return parameter.createSubscription(sid.getSelector(), jmsAdapter);
	}

	/**
	 * @param sid
	 *            subscription ID
	 * @return sends data over JMS
	 */
	protected ParameterValueListener createJmsAdapter(@SuppressWarnings("unused") final SubscriptionId sid) {
		return parameterValue2Jms;
	}

	/**
	 * Method to obtain parameter instance from the given parameter name
	 * 
	 * @param parameterName
	 *            parameter name
	 * @return immutable parameter
	 */
	protected abstract ImmutableParameter getImmutableParameter(String parameterName);

	/**
	 * Does nothing when the descriptor is null or the parameter is not readable. A failing get
	 * call is reported to the handle's listener as a wrapped ParameterException instead of being
	 * thrown, so the start request still returns false normally.
	 */
	private void sendFirstUpdate(final SubscriptionId sid, final SubscriptionHandle sh) {
		ImmutableParameter parameter = sh.getParameter();
		ParameterDescriptor pd = parameter.getParameterDescriptor();
		if ((pd != null) && pd.isReadable()) {
			LOGGER.debug("parameter {} is readable: sending first update...", sid.getParameterName());

			ParameterValueListener clientListener = sh.getListener();
			try {
				// The value is delivered through the decorator, which rewrites its header before
				// forwarding it to the handle's listener.
				parameter.getValue(sid.getSelector(), new FirstUpdatePvlDecorator(clientListener));
			} catch (Exception exception) {
				String message = "Failed to get the first-update value for " + sid;
				ParameterException parameterException = new ParameterException(message, exception);
				clientListener.exceptionOccured(sid.getParameterName(), message, parameterException);
			}
		}
	}

	/**
	 * Decorator for the monitoring listener that provides a first-update functionality.
	 */
	private static class FirstUpdatePvlDecorator implements ParameterValueListener {

		/**
		 * Wrapped listener to whom the notifications are forwarded
		 */
		private final ParameterValueListener wrappedListener;

		private FirstUpdatePvlDecorator(final ParameterValueListener listener) {
			wrappedListener = listener;
		}

		@Override
		public void valueReceived(final String parameterName, final AcquiredParameterValue acquiredParameterValue) {
			wrappedListener.valueReceived(parameterName, toFirstUpdate(acquiredParameterValue));
		}

		/**
		 * Keeps the original value but swaps in a first-update header built from the same
		 * acquisition stamp, cycle stamp and selector.
		 */
		private static AcquiredParameterValue toFirstUpdate(final AcquiredParameterValue originalUpdate) {
			ValueHeader firstUpdateHeader = toFirstUpdateHeader(originalUpdate.getHeader());
			return AcquiredParameterValueFactory.newValue(originalUpdate, firstUpdateHeader);
		}

		@Override
		public void exceptionOccured(final String parameterName, final String description, final ParameterException exception) {
			// The incoming description is dropped and replaced by a fixed first-update failure
			// message naming the parameter.
			wrappedListener.exceptionOccured(parameterName, "Failed to get the first-update value for " + parameterName, exception);
		}
	}

	private static ValueHeader toFirstUpdateHeader(final ValueHeader originalHeader) {
		return ValueHeaderFactory.newFirstUpdateHeader(originalHeader.getAcqStamp(), originalHeader.getCycleStamp(), originalHeader.getSelector());
	}

	private void startMonitoring(final SubscriptionId sid, final SubscriptionHandle sh) throws ParameterException {
		try {
			LOGGER.info("startMonitoring on {}, {}", sid, sh);
			sh.startMonitoring();
		} catch (ParameterException exception) {
			// A ParameterException is rethrown unchanged, while a RuntimeException is wrapped
			// below, so callers only ever see ParameterException.
			LOGGER.error("failure in startMonitoring(), not registering " + sid, exception);
			throw exception;
		} catch (RuntimeException exception) {
			LOGGER.error("runtime exception in startMonitoring(), not registering " + sid, exception);
			ParameterException parameterException = new ParameterException("Failed to start subscription for " + sid, exception);
			throw parameterException;
		}
	}

	@Override
	public boolean stopMonitoring(final Serializable subscriberId, final SubscriptionId sid) {
		return false;
	}

	@Override
	public synchronized boolean stopMonitoring(final SubscriptionId sid) {
		Assert.argNotNull(sid, "subscription ID");
		SubscriptionHandle sh = subscriptions.get(sid);
		if (sh == null) {
			LOGGER.warn("ignoring stop monitoring request for unknown subscription: {}", sid);
			return false;
		}
		// Stopping goes ahead even when the handle reports it is not monitoring; this case is only
		// logged.
		if (!sh.isMonitoring()) {
			LOGGER.warn("trying to stopMonitoring on SubscriptionHandle that is *not* monitoring()");
		}
		// If stopping throws, the remove below is skipped and the entry stays registered, so a
		// later stop request can try again.
		try {
			LOGGER.info("stopMonitoring on " + sid + ", " + sh);
			sh.stopMonitoring();
		} catch (RuntimeException ex) {
			LOGGER.error("failed to do stopMonitoring() on " + sid + ", not unregistering subscription", ex);
			throw ex;
		}
		LOGGER.debug("unregistering subscription: {}", sid);
		subscriptions.remove(sid);
		return true;
	}

	@Override
	public synchronized boolean isMonitoring(final Serializable subscriberId, final SubscriptionId sid) {
		Assert.argNotNull(sid, "subscription ID");
		SubscriptionHandle sh = subscriptions.get(sid);
		// An unknown subscription ID gives false, and the subscriber ID plays no part in the
		// answer.
		return (sh == null) ? false : sh.isMonitoring();
	}

	@Override
	public String getServerId() {
		LOGGER.warn("should not be called");
		// ServerIdentifier throws NullPointerException when no non-blank server ID was configured
		// through the system property or its constructor.
		return ServerIdentifier.getServerId();
	}

	/**
	 * @return returns the subscription IDs this {@link MonitoringService} is monitoring
	 */
	@Override
	public synchronized Set<SubscriptionId> getSubscriptionIds() {
		// Returns a copy taken under the lock, so callers can iterate it while subscriptions
		// change.
		return new HashSet<SubscriptionId>(subscriptions.keySet());
	}
}
