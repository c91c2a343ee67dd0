/*
 * Subscribes client notification listeners through a JmsService. Each register call wraps the
 * client listener in a JMS-side listener, subscribes it under the selector, and records the
 * returned token together with a weak reference to the client listener in a multi-value map keyed
 * by selector. The unregister calls find that record by listener identity or by token, remove it
 * and unsubscribe. The map is read and written only while holding its own lock, and the singleton
 * follows the same get-or-last-constructed rule as the publisher factory.
 */
package cern.japc.ext.remote.notification;

import cern.accsoft.commons.util.Assert;
import cern.japc.ParameterException;
import cern.japc.ext.remote.ClientRemoteFactory;
import cern.japc.ext.remote.jms.JmsServiceImpl;
import cern.japc.ext.remote.notification.spi.AccumulatingNotificationListener;
import cern.japc.ext.remote.notification.spi.InitializedNotificationListener;
import cern.japc.ext.remote.notification.spi.NotificationListener;
import cern.japc.ext.remote.spi.JmsService;
import cern.japc.spi.util.MultiValueMap;

import java.lang.ref.WeakReference;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Notification service subscribing notification listeners through a JMS service.
 */
public class NotificationServiceImpl implements NotificationService {
	private static final Logger LOG = LoggerFactory.getLogger(NotificationServiceImpl.class);

	/**
	 * Set lazily by get() and overwritten by each constructor.
	 */
	private static NotificationServiceImpl singleton = null;

	private final JmsService jmsService;

	public static synchronized NotificationService get() {
		if (singleton == null) {
			singleton = new NotificationServiceImpl(JmsServiceImpl.getSingleton(2000));
		}
		return singleton;
	}

	/**
	 * One selector may hold several subscriptions, one record each.
	 */
	private final MultiValueMap<String, JmsSubscriptionInfoHandler<?>> subscriptionMap = new MultiValueMap<String, NotificationServiceImpl.JmsSubscriptionInfoHandler<?>>();

	/**
	 * Creates a new notification service, using the given client remote factory for implementation.
	 * 
	 * @param clientRemoteFactory
	 *            client remote factory.
	 */
	public NotificationServiceImpl(ClientRemoteFactory clientRemoteFactory) {
		Assert.argNotNull(clientRemoteFactory, "client remote factory");
		this.jmsService = clientRemoteFactory.getJmsService();
		singleton = this;
	}

	public NotificationServiceImpl(JmsService jmsService) {
		Assert.argNotNull(jmsService, "JMS service");
		this.jmsService = jmsService;
		singleton = this;
	}	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cern.japc.ext.remote.notification.NotificationService#registerNotificationListener(java.lang.String,
	 * java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	public void registerNotificationListener(String selector, Object listener) throws ParameterException {
		NotificationListener<Object> jmsListener = new NotificationListener<Object>(listener, selector, this);
		// Subscribing comes before recording, so if subscribe throws, no record is left in the
		// map.
		long jmsSubscriptionToken = jmsService.subscribe(selector, jmsListener, null);
		synchronized (subscriptionMap) {
			// The record holds the caller's listener, not the JMS wrapper, so unregistering by
			// listener compares against the object the caller passed.
			subscriptionMap.put(selector, new JmsSubscriptionInfoHandler<Object>(jmsSubscriptionToken, listener));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cern.japc.ext.remote.notification.NotificationService#registerNotificationListener(java.lang.String,
	 * java.lang.Object, cern.japc.ext.remote.notification.NotificationPublisherInfoFetcher)
	 */
	@SuppressWarnings("unchecked")
	public void registerNotificationListener(String selector, Object listener,
			NotificationPublisherInfoFetcher publisherInfoFetcher) throws ParameterException {
		InitializedNotificationListener<Object> jmsListener = new InitializedNotificationListener<Object>(listener,
				selector, this);
		long jmsSubscriptionToken = jmsService.subscribe(selector, jmsListener, null);
		synchronized (subscriptionMap) {
			subscriptionMap.put(selector, new JmsSubscriptionInfoHandler<Object>(jmsSubscriptionToken, listener));
		}
		// The publisher info is fetched and delivered only after the subscription exists and is
		// recorded, so the subscription is already in place when the initial state is handed over.
		jmsListener.deliverPublisherInfo(publisherInfoFetcher.fetchPublisherInfo());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cern.japc.ext.remote.notification.NotificationService#registerAccumulatingNotificationListener(java.lang.String,
	 * java.lang.Object, cern.japc.ext.remote.notification.AccumulatingPublisherInfoFetcher)
	 */
	@SuppressWarnings("unchecked")
	public void registerAccumulatingNotificationListener(String selector, Object listener,
			AccumulatingPublisherInfoFetcher publisherInfoFetcher) throws ParameterException {
		AccumulatingNotificationListener<Object> jmsListener = new AccumulatingNotificationListener<Object>(listener,
				selector, this);
		long jmsSubscriptionToken = jmsService.subscribe(selector, jmsListener, null);
		synchronized (subscriptionMap) {
			subscriptionMap.put(selector, new JmsSubscriptionInfoHandler<Object>(jmsSubscriptionToken, listener));
		}
		// Same order as above: subscribe, record, then deliver the accumulated publisher info.
		jmsListener.deliverAccumulatingPublisherInfo(publisherInfoFetcher.fetchAccumulatingPublisherInfo());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cern.japc.ext.remote.notification.NotificationService#unregisterListener(java.lang.String,
	 * java.lang.Object)
	 */
	public void unregisterListener(String selector, Object listener) {
		JmsSubscriptionInfoHandler<?> jmsInfo = null;
		synchronized (subscriptionMap) {
			Collection<JmsSubscriptionInfoHandler<?>> jmsInfos = subscriptionMap.getValues(selector);
			if (jmsInfos != null) {
				for (JmsSubscriptionInfoHandler<?> info : jmsInfos) {
					// Compared by identity. If the listener has been garbage-collected, the weak
					// reference returns null and no longer matches, so such a record can only be
					// removed by its token.
					if (info.getClientListener() == listener) {
						jmsInfo = info;
						break;
					}
				}
			}
			// Only the first matching record is removed, so a listener registered twice under the
			// same selector needs one call per registration.
			if (jmsInfo != null) {
				subscriptionMap.remove(selector, jmsInfo);
			}
		}
		// Unsubscribing happens outside the lock, so the JMS call does not block other threads
		// using the map.
		if (jmsInfo != null) {
			jmsService.unsubscribe(jmsInfo.getJmsSubscriptionToken());
		} else {
			// An unknown listener or selector only logs a warning and does not throw.
			LOG.warn("No subscription of " + listener + " to " + selector + " found");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cern.japc.ext.remote.notification.NotificationService#unregisterListener(java.lang.String,
	 * long)
	 */
	public void unregisterListener(String selector, long jmsSubscriptionToken) {
		JmsSubscriptionInfoHandler<?> jmsInfo = null;
		synchronized (subscriptionMap) {
			Collection<JmsSubscriptionInfoHandler<?>> jmsInfos = subscriptionMap.getValues(selector);
			if (jmsInfos != null) {
				for (JmsSubscriptionInfoHandler<?> info : jmsInfos) {
					// Tokens come from jmsService.subscribe and are matched exactly.
					if (info.getJmsSubscriptionToken() == jmsSubscriptionToken) {
						jmsInfo = info;
						break;
					}
				}
			}
			if (jmsInfo != null) {
				subscriptionMap.remove(selector, jmsInfo);
			}
		}
		if (jmsInfo != null) {
			jmsService.unsubscribe(jmsInfo.getJmsSubscriptionToken());
		} else {
			LOG.warn("No subscription with token " + jmsSubscriptionToken + " to " + selector + " found");
		}
	}

	/**
	 * Holds the listener weakly, so the map alone does not keep the client listener reachable.
	 */
	private static class JmsSubscriptionInfoHandler<T> {
		private final long jmsSubscriptionToken;
		private final WeakReference<T> clientListener;

		private JmsSubscriptionInfoHandler(long jmsSubscriptionToken, T clientListener) {
			this.jmsSubscriptionToken = jmsSubscriptionToken;
			this.clientListener = new WeakReference<T>(clientListener);
		}

		long getJmsSubscriptionToken() {
			return this.jmsSubscriptionToken;
		}

		T getClientListener() {
			return this.clientListener.get();
		}
	}
}
