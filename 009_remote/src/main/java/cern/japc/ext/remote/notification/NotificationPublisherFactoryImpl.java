/*
 * Builds notification publishers as JDK dynamic proxies over one JmsPublishService. Each proxy
 * implements the caller's interface plus an administrative interface, and every call goes to a
 * NotificationPublisherImpl or AccumulatingNotificationPublisherImpl handler bound to the
 * parameter name. The static singleton is created lazily by get() and is also overwritten by every
 * constructor, so get() returns the most recently constructed factory.
 */
package cern.japc.ext.remote.notification;

import cern.accsoft.commons.util.Assert;
import cern.japc.ext.remote.ServerRemoteFactory;
import cern.japc.ext.remote.jms.JmsPublishServiceImpl;
import cern.japc.ext.remote.notification.spi.AccumulatingNotificationPublisherImpl;
import cern.japc.ext.remote.notification.spi.NotificationPublisherImpl;
import cern.japc.ext.remote.spi.JmsPublishService;

import java.lang.reflect.Proxy;

/**
 * Factory creating proxied notification publishers on top of a JMS publish service.
 */
public class NotificationPublisherFactoryImpl implements NotificationPublisherFactory {
	private static NotificationPublisherFactoryImpl singleton = null;
	private final JmsPublishService jmsPublishService;

	synchronized public static NotificationPublisherFactory get() {
		if (singleton == null) {
			// Creates a default factory only when no instance has been constructed yet.
			singleton = new NotificationPublisherFactoryImpl(JmsPublishServiceImpl.getInstance(2000));
		}
		return singleton;
	}

	/**
	 * Creates a new notification publisher factory, using the given server remote factory for implementation.
	 * 
	 * @param serverRemoteFactory
	 *            server remote factory.
	 */
	public NotificationPublisherFactoryImpl(ServerRemoteFactory serverRemoteFactory) {
		Assert.argNotNull(serverRemoteFactory, "Server remote factory");
		this.jmsPublishService = serverRemoteFactory.getJmsPublishService();
		// Replaces the instance that get() hands out from now on.
		singleton = this;
	}

	public NotificationPublisherFactoryImpl(JmsPublishService jmsPublishService) {
		Assert.argNotNull(jmsPublishService, "JMS publish service");
		this.jmsPublishService = jmsPublishService;
		singleton = this;
	}

	public <T> T newNotificationPublisher(final String clientParameterName, final Class<T> interfaceClass) {
		// Adding NotificationPublisher to the proxy's interfaces is what lets
		// NotificationPublishers.getPublisherAdmin cast the returned object; interfaceClass must
		// be visible from this class's loader, or Proxy throws IllegalArgumentException.
		Object o = Proxy.newProxyInstance(NotificationPublisherFactoryImpl.class.getClassLoader(),
				new Class[] { interfaceClass, NotificationPublisher.class }, new NotificationPublisherImpl(
						clientParameterName, jmsPublishService));
		// The cast cannot fail, since the proxy implements interfaceClass.
		return interfaceClass.cast(o);
	}

	public <T> T newAccumulatingNotificationPublisher(final String clientParameterName, final Class<T> interfaceClass) {
        Object o = Proxy.newProxyInstance(NotificationPublisherFactoryImpl.class.getClassLoader(),
				new Class[] { interfaceClass, AccumulatingNotificationPublisher.class }, new AccumulatingNotificationPublisherImpl(
						clientParameterName, jmsPublishService));
		return interfaceClass.cast(o);
	}
}
