/*
 * Server-side factory that builds listeners and publishers sending parameter values to JMS. One
 * JMS publish service per factory is created lazily from the configuration and shared by every
 * listener and publisher it returns. Lease poller and subscription confirmation services are
 * created on demand, only when administration is enabled. The confirmation service also needs a
 * monitoring service set beforehand. A JMX MBean registered in the constructor exposes the
 * configuration and toggles the delivery-time check.
 */
package cern.japc.ext.remote;

import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.ext.remote.jms.JmsPublishServiceImpl;
import cern.japc.ext.remote.jms.ParameterValueListener2Jms;
import cern.japc.ext.remote.jms.ParameterValuePublisherImpl;
import cern.japc.ext.remote.lease.LeasePollerService;
import cern.japc.ext.remote.spi.JMSConstants;
import cern.japc.ext.remote.spi.JmsPublishService;
import cern.japc.ext.remote.spi.MonitoringService;
import cern.japc.ext.remote.spi.admin.SubscriptionConfirmationService;
import cern.japc.factory.SelectorFactory;
import cern.japc.spi.jmx.MBean;
import cern.japc.spi.jmx.MBeanRegistry;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A factory to create remote value listeners and publishers on the server side.
 */
public class ServerRemoteFactory extends AbstractRemoteFactory {
  private static final Logger LOGGER = LoggerFactory.getLogger(ServerRemoteFactory.class);

  /**
   * Must be set via setMonitoringService before getSubscriptionConfirmationService is called,
   * otherwise that method returns null. Because that null is not cached, a later call after
   * setting can still succeed.
   */
  private MonitoringService monitoringService;

  /**
   * The JMS publisher instance. All published topics use the same instance.
   */
  private JmsPublishServiceImpl jmsPublishService = null;

  /**
   * The lease poller instance.
   */
  private LeasePollerService leasePollerService = null;

  /**
   * The subscription confirmation service.
   */
  private SubscriptionConfirmationService subscriptionConfirmationService = null;

  /**
   * Creates a server factory for the given protocol and service.
   * 
   * @param serviceName
   *          name of the server configuration.
   */
  public ServerRemoteFactory(String protocol, String serviceName) {
    super(protocol, serviceName);
    initJmx();
  }


  public void setMonitoringService(MonitoringService monitoringService) {
    this.monitoringService = monitoringService;
  }

  /**
   * Returns a new value listener (pvl) that publishes a given parameter to the JMS topic.
   */
  public ParameterValueListener getPublisherPvl() {
    return getPublisherPvl(null);
  }

  public ParameterValueListener getPublisherPvl(Selector selector) {
    // Called for its side effect: it ensures the jmsPublishService field is built, since the
    // listeners below read the field directly.
    getJmsPublishService();
    Properties config = getConfig();

    // A non-blank "selector" config property takes precedence over the argument, while an absent
    // or blank one falls back to it. For example, "  " is trimmed to "" and the argument is used.
    // If still null, the listener gets true instead of a selector.
    boolean selectorAware = isSelectorAware();
    ParameterValueListener2Jms pvl2jms;
    if (selectorAware) {
      Selector sel = null;
      String selTxt = config.getProperty("selector");

      if (selTxt == null) {
        sel = selector;
      } else {
        selTxt = selTxt.trim();
        if ("".equals(selTxt))
          sel = selector;
        else
          sel = SelectorFactory.newSelector(selTxt);
      }

      if (sel == null)
        pvl2jms = new ParameterValueListener2Jms(jmsPublishService, null, true);
      else
        pvl2jms = new ParameterValueListener2Jms(jmsPublishService, null, sel);

    } else {
      pvl2jms = new ParameterValueListener2Jms(jmsPublishService, null);
    }

    return pvl2jms;
  }

  public ParameterValuePublisher getPublisher(String parameterName) {
    return getPublisher(parameterName, null);
  }

  public ParameterValuePublisher getPublisher(String parameterName, Selector selector) {
    ParameterValueListener pvl = getPublisherPvl(selector);
    // Each call builds a new listener, but all of them share the same publish service.
    return new ParameterValuePublisherImpl(parameterName, pvl);
  }

  /**
   * Sets whether the delivery time should be checked.
   * 
   * @param deliveryTimeCheckEnabled
   *          whether the delivery time should be checked.
   */
  public void setDeliveryTimeCheckEnabled(boolean deliveryTimeCheckEnabled) {
    // Builds the publish service first if it does not exist yet.
    getJmsPublishServiceImpl().setDeliveryTimeCheck(deliveryTimeCheckEnabled);
  }


  public JmsPublishService getJmsPublishService() {
    return getJmsPublishServiceImpl();
  }


  /**
   * Synchronized lazy creation. Broker list, server id, topic prefix and the cycle-filter flag are
   * captured from the configuration only when the service is first built.
   */
  private synchronized JmsPublishServiceImpl getJmsPublishServiceImpl() {
    if (jmsPublishService == null) {
      Properties config = getConfig();
      String jmsBrokerList = getJmsBrokerList(config);
      String serverId = getServerId(config);
      String jmsTopicPrefix = getJmsTopicPrefix(config);
      boolean filterCycleWithJmsSelector = getFilterCycleWithJmsSelector(config);

      jmsPublishService = createJmsPublishService(jmsBrokerList, serverId, jmsTopicPrefix, filterCycleWithJmsSelector);
    }
    return jmsPublishService;
  }



  public synchronized LeasePollerService getLeasePollerService() {
    if (leasePollerService == null) {
      final Properties config = getConfig();

      // Returns null without caching when administration is disabled, so the check is repeated on
      // every call.
      final boolean administrationEnabled = isAdministrationEnabled();
      if (!administrationEnabled) {
        return null;
      }

      String jmsBrokerList = getJmsBrokerList(config);
      String serverId = getServerId(config);

      leasePollerService = getLeasePollerService(serverId, jmsBrokerList);
    }
    return leasePollerService;
  }



  public synchronized SubscriptionConfirmationService getSubscriptionConfirmationService() {
    if (subscriptionConfirmationService == null) {
      final Properties config = getConfig();

      final boolean administrationEnabled = isAdministrationEnabled();
      if (!administrationEnabled) {
        return null;
      }
      if (monitoringService == null)
        return null;

      final String jmsBrokerList = getJmsBrokerList(config);
      final String serverId = getServerId(config);

      subscriptionConfirmationService = createSubscriptionConfirmationService(monitoringService, serverId, jmsBrokerList);
    }
    return subscriptionConfirmationService;
  }

  /**
   * Package-private creation hooks; this one and the two below can be overridden within the
   * package.
   */
  JmsPublishServiceImpl createJmsPublishService(String jmsBrokerList, String serverId, String jmsTopicPrefix, boolean filterCycleWithJmsSelector) {
    JmsPublishServiceImpl jpsi = new JmsPublishServiceImpl(serverId, JMSConstants.DEFAULT_TIME_FOR_JMS_CONNECT, jmsBrokerList, filterCycleWithJmsSelector);
    jpsi.setJmsTopicPrefix(jmsTopicPrefix);
    return jpsi;
  }

  LeasePollerService getLeasePollerService(String serverId, String jmsBrokerList) {
    return LeasePollerService.get(serverId, jmsBrokerList);
  }

  SubscriptionConfirmationService createSubscriptionConfirmationService(MonitoringService monSvc, String serverId, String jmsBrokerList) {
    return new SubscriptionConfirmationService(monSvc, serverId, jmsBrokerList);

  }


  /*
   * ============== JMX ======================
   */
  /**
   * Initializes and exports this server remote factory as JMX MBean.
   */
  private void initJmx() {
    final String protocolAndService = getProtocol() + "://" + getServiceName();
    MBeanRegistry.get().registerMBean("cern.japc:type=ext.remote,tier=server,module=remoteFactory,name=\"" + protocolAndService + "\"", new Jmx(protocolAndService),
        LOGGER);
  }

  public interface JmxMBean {
    String getProtocol();

    String getServiceName();

    String getServerId();

    String getJmsBrokerUrl();

    String getJmsTopicPrefix();

    boolean isAdministrationEnabled();

    boolean isSelectorAware();

    boolean isDeliveryTimeCheckEnabled();

    void setDeliveryTimeCheckEnabled(boolean deliveryTimeCheckEnabled);

    long getUpdateExpireTimeout();
  }

  /**
   * The server id, broker, topic prefix, delivery-time check and expire timeout all go through
   * getJmsPublishServiceImpl. Reading any of them over JMX therefore creates the publish service
   * if it is absent.
   */
  private class Jmx implements JmxMBean, MBean {
    private final String protocolAndService;

    private Jmx(String protocolAndService) {
      this.protocolAndService = protocolAndService;
    }

    public String getDescription() {
      return "Server remote factory (" + protocolAndService + ") JMX Interface";
    }

    @Override
    public String getProtocol() {
      return ServerRemoteFactory.this.getProtocol();
    }

    @Override
    public String getServiceName() {
      return ServerRemoteFactory.this.getServiceName();
    }

    @Override
    public String getServerId() {
      return ServerRemoteFactory.this.getJmsPublishServiceImpl().getServerId();
    }

    @Override
    public String getJmsBrokerUrl() {
      return ServerRemoteFactory.this.getJmsPublishServiceImpl().getJmsBrokerList();
    }

    @Override
    public String getJmsTopicPrefix() {
      return ServerRemoteFactory.this.getJmsPublishServiceImpl().getJmsTopicPrefix();
    }

    @Override
    public boolean isAdministrationEnabled() {
      return ServerRemoteFactory.this.isAdministrationEnabled();
    }

    @Override
    public boolean isSelectorAware() {
      return ServerRemoteFactory.this.isSelectorAware();
    }

    @Override
    public boolean isDeliveryTimeCheckEnabled() {
      return ServerRemoteFactory.this.getJmsPublishServiceImpl().isDeliveryTimeCheckEnabled();
    }

    @Override
    public void setDeliveryTimeCheckEnabled(boolean deliveryTimeCheckEnabled) {
      ServerRemoteFactory.this.getJmsPublishServiceImpl().setDeliveryTimeCheck(deliveryTimeCheckEnabled);
    }

    @Override
    public long getUpdateExpireTimeout() {
      return ServerRemoteFactory.this.getJmsPublishServiceImpl().getUpdateExpireTimeout();
    }
  }
}
