/*
 * Stands in for a monitoring service by recording monitored subscription ids in a concurrent map.
 * The subscriber id is ignored. startMonitoring marks a subscription, stopMonitoring drops it, and
 * isMonitoring reports whether it is marked.
 */
package cern.japc.ext.remote.spi.client;

import cern.japc.ParameterException;
import cern.japc.ext.remote.spi.MonitoringService;
import cern.japc.ext.remote.spi.srv.ServerIdentifier;
import cern.japc.ext.remote.util.SubscriptionId;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MonitoringServiceStub implements MonitoringService {

	/**
	 * ConcurrentHashMap rejects null keys, so a null sid throws NullPointerException in each
	 * method.
	 */
	private final Map<SubscriptionId, Boolean> subscriptions = new ConcurrentHashMap<SubscriptionId, Boolean>();

	@Override
	public String getServerId() {
		return ServerIdentifier.getServerId();
	}

	@Override
	public boolean startMonitoring(Serializable subscriberId, SubscriptionId sid) throws ParameterException {
		subscriptions.put(sid, Boolean.TRUE);
		return true;
	}

	@Override
	public boolean stopMonitoring(Serializable subscriberId, SubscriptionId sid) {
		subscriptions.remove(sid);
		return true;
	}

	@Override
	public boolean isMonitoring(Serializable subscriberId, SubscriptionId sid) {
		if (Boolean.TRUE.equals(subscriptions.get(sid))) {
			return true;
		} else {
			return false;
		}
	}

}
