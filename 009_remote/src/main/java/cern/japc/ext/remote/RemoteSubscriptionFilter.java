/*
 * Client-side subscription handling for remote parameters, kept as one lazily created instance
 * that registers itself as a JMX MBean when built. The base filter obtains its subscription groups
 * from createNewPSS, which creates groups that each work in three steps. First the group
 * subscribes to JMS through a listener that injects the parameter's value descriptor. When
 * administration is enabled, it then starts a lease replier and a subscription confirmer. Finally
 * it asks the monitoring service to start monitoring, fetching a first value by a get beforehand
 * in CLIENT first-update mode. Stopping reverses the steps, and late listeners get the cached last
 * values replayed, marked as first updates.
 */
package cern.japc.ext.remote;

import cern.japc.AcquiredParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.ValueHeader;
import cern.japc.ext.remote.lease.LeaseReplier;
import cern.japc.ext.remote.lease.LeaseReplierFactory;
import cern.japc.ext.remote.spi.JmsService;
import cern.japc.ext.remote.spi.MonitoringService;
import cern.japc.ext.remote.spi.SetGetService;
import cern.japc.ext.remote.spi.admin.SubscriptionConfirmer;
import cern.japc.ext.remote.spi.admin.SubscriptionConfirmerFactory;
import cern.japc.ext.remote.util.SubscriptionId;
import cern.japc.spi.AcquiredParameterValueImpl;
import cern.japc.spi.ValueHeaderImpl;
import cern.japc.spi.jmx.MBeanRegistry;
import cern.japc.spi.subscription.SubscriptionFilter;

import java.util.Map;

import javax.jms.JMSException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A subscription filter to organize client subscriptions.
 */
public class RemoteSubscriptionFilter extends SubscriptionFilter {
  /**
   * Description passed with every exception delivered as a first update, both from the client-side
   * get and from replayed cached exceptions.
   */
  private static String STATIC_EXCEPTION_DESCRIPTION = "First-update exception";
  private static Logger LOG = LoggerFactory.getLogger(RemoteSubscriptionFilter.class);

  /**
   * Lazily created shared instance; only get() assigns it, and get() is synchronized so concurrent
   * first callers receive the same object.
   */
  private static RemoteSubscriptionFilter sf_ = null;


  /**
   * Returns a singleton instance of this class.
   */
  public static synchronized RemoteSubscriptionFilter get() {
    if (sf_ == null) {
      sf_ = new RemoteSubscriptionFilter();
    }
    return sf_;
  }


  /**
   * Builds a new value around a fresh header that copies the acquisition stamp, cycle stamp,
   * selector and immediate-update flag and sets first-update to true. The header of the value
   * passed in is not changed by this method, so cached last values can be replayed repeatedly.
   */
  private static AcquiredParameterValue makeFirstUpdate(AcquiredParameterValue value) {
    // copy the value with a new header that is marked as first update
    AcquiredParameterValueImpl apvi = new AcquiredParameterValueImpl(value);

    ValueHeader lastValueHeader = value.getHeader();
    // Only these header fields and the immediate-update flag are carried over; any other header
    // data of the source value is not copied.
    ValueHeaderImpl vhi = new ValueHeaderImpl(lastValueHeader.getAcqStamp(), lastValueHeader.getCycleStamp(), lastValueHeader.getSelector());
    vhi.setImmediateUpdate(lastValueHeader.isImmediateUpdate());
    vhi.setFirstUpdate(true);

    apvi.setHeader(vhi);

    return apvi;
  }

  /**
   * Creates the subscription filter and exports it as JMX MBean.
   */
  RemoteSubscriptionFilter() {
    initJmx();
  }

  @Override
  protected ParameterSelectorSubscriptions createNewPSS(Parameter parameter, Selector selector, ParameterValueListener pvl) {
    return new RemoteParameterSelectorSubscriptions(parameter, selector, pvl);
  }


  /**
   * Per parameter-and-selector group state: the remote services taken from the RemoteParameter,
   * the JMS subscription token and, when administration is enabled, the lease replier and
   * subscription confirmer.
   */
  private class RemoteParameterSelectorSubscriptions extends ParameterSelectorSubscriptions {
    private final JmsService jmsService;
    private final MonitoringService monSvc;
    private final SetGetService setGetSvc;
    private final String serverId;
    private final String jmsBrokerList;
    private final String subscriberId;
    private final SubscriptionId sid;
    private final String jmsTopicPrefix;
    private final boolean administrationEnabled;
    private final boolean selectorAware;
    private final RemoteFirstUpdateType firstUpdateType;


    /**
     * NO_SUBSCRIPTION_TOKEN marks "no active JMS subscription"; jmsSubscribe sets a real token,
     * while jmsUnsubscribe and a failed administration start put the marker back.
     */
    private long momSubscriptionToken = JmsService.NO_SUBSCRIPTION_TOKEN;
    private LeaseReplier leaseReplier = null;
    private SubscriptionConfirmer subConfirmer = null;

    public RemoteParameterSelectorSubscriptions(Parameter parameter, Selector selector, ParameterValueListener firstClient) {
      super(parameter, selector, firstClient);

      // The parameter must be a RemoteParameter, otherwise this cast throws ClassCastException.
      RemoteParameter remPar = (RemoteParameter) parameter;
      this.jmsService = remPar.getJmsService();
      this.monSvc = remPar.getMonSvc();
      this.setGetSvc = remPar.getSetGetSvc();
      // The server id falls back to the monitoring service's id when the parameter defines none.
      this.serverId = remPar.getServerId() == null ? monSvc.getServerId() : remPar.getServerId();
      this.jmsBrokerList = remPar.getJmsBrokerList();
      this.selectorAware = remPar.isSelectorAware();
      this.administrationEnabled = remPar.isAdministrationEnabled();
      this.jmsTopicPrefix = remPar.getJmsTopicPrefix();
      this.firstUpdateType = remPar.getFirstUpdateType();

      this.sid = new SubscriptionId(parameter.getName(), selector);
      // The id joins the VM id, parameter name, selector and this object's toString with '#'. With
      // the default Object.toString, that last part carries an identity hash, which helps tell
      // apart groups for the same parameter and selector.
      this.subscriberId = RemoteConstants.VMID.toString() + '#' + parameter.getName() + '#' + selector + '#' + this;
    }

    @Override
    protected void startSubscription() throws ParameterException {
      if (LOG.isDebugEnabled())
        LOG.debug("startMonitoring for " + sid);
      try {
        // The JMS listener is set up before monitoring is started, so it is already in place when
        // the server begins publishing. If this step fails, nothing else has been started yet.
        jmsSubscribe();
      } catch (ParameterException ex) {
        LOG.error("failed to subscribe via JMS to " + parameter.getName(), ex);
        throw ex;
      }
      try {
        // In CLIENT mode the client performs its own get and delivers the result, marked as a
        // first update, before monitoring starts. A ParameterException reaches the listeners as an
        // exception, while any other exception is only logged.
        if (RemoteFirstUpdateType.CLIENT == firstUpdateType) {
          String parName = sid.getParameterName();
          try {
            AcquiredParameterValue firstVal = setGetSvc.getValue(parName, sid.getSelector());
            firstVal = RemoteParameter.injectValueDescriptor(firstVal, parameter.getValueDescriptor());
            valueReceived(parName, makeFirstUpdate(firstVal));
          } catch (ParameterException ex) {
            exceptionOccured(parName, STATIC_EXCEPTION_DESCRIPTION, ex);
          } catch (Exception ex) {
            LOG.warn("Failed to get first-update for parameter " + parName, ex);
            // swallow these
          }

        }
        // Any throwable from the first-update step or from startMonitoring rolls back the JMS
        // subscription and is rethrown wrapped in a ParameterException.
        monSvc.startMonitoring(subscriberId, sid);
      } catch (Throwable ex) {
        LOG.error("failed to start monitoring for " + sid, ex);
        jmsUnsubscribe();
        throw new ParameterException("failed to start monitoring for " + sid, ex);
      }
    }

    /**
     * Monitoring is stopped before the JMS unsubscribe. The lease replier and confirmer are closed
     * afterwards when administration is enabled.
     */
    @Override
    protected void stopSubscription() {
      if (LOG.isDebugEnabled())
        LOG.debug("stopMonitoring for " + sid);
      monSvc.stopMonitoring(subscriberId, sid);

      jmsUnsubscribe();
      if (administrationEnabled) {
        stopSubscriptionAdmin();
      }
    }

    @Override
    public void sendImmediateUpdateToClient(ParameterValueListener pvl) {
      // NO mode sends late listeners nothing. Otherwise each cached entry is replayed: a value as
      // a first-update copy, a ParameterException as an exception, and any other object as a new
      // "Unknown object type" exception.
      if (RemoteFirstUpdateType.NO == firstUpdateType)
        return;

      Map<String, Object> lastValues = getLastValues();
      if (lastValues.isEmpty())
        return;

      for (Object value : lastValues.values()) {
        if (value instanceof AcquiredParameterValue) {
          AcquiredParameterValue lastApv = (AcquiredParameterValue) value;
          pvl.valueReceived(parameter.getName(), makeFirstUpdate(lastApv));
        } else if (value instanceof ParameterException) {
          pvl.exceptionOccured(parameter.getName(), STATIC_EXCEPTION_DESCRIPTION, (ParameterException) value);
        } else {
          // neither a value nor an exception
          pvl.exceptionOccured(parameter.getName(), STATIC_EXCEPTION_DESCRIPTION, new ParameterException("Unknown object type: " + value));
        }
      }
    }

    private void jmsSubscribe() throws ParameterException {
      // This only logs; the subscription still proceeds and the stored token is replaced.
      if (momSubscriptionToken != JmsService.NO_SUBSCRIPTION_TOKEN) {
        LOG.warn("trying to subscribe but momSubscriptionToken != JmsService.NO_SUBSCRIPTION_TOKEN");
      }

      // Attach a descriptor provider so that the client gets the parameter's descriptor.
      if (selectorAware) {
        // When selector-aware, the selector is passed so the JMS subscription is
        // selector-specific; otherwise it is keyed by parameter name and topic prefix only.
        momSubscriptionToken = jmsService.subscribe(parameter.getName(), new DescriptorProviderPvl(parameter, this), jmsTopicPrefix, selector);
      } else {
        momSubscriptionToken = jmsService.subscribe(parameter.getName(), new DescriptorProviderPvl(parameter, this), jmsTopicPrefix);
      }
      // If administration fails to start, the JMS subscription just made is undone and the token
      // reset before rethrowing, so the group is left unsubscribed.
      if (administrationEnabled) {
        try {
          startSubscriptionAdmin();
        } catch (ParameterException pe) {
          jmsService.unsubscribe(momSubscriptionToken);
          momSubscriptionToken = JmsService.NO_SUBSCRIPTION_TOKEN;
          throw pe;
        }
      }
    }

    /**
     * Starts the lease replier, then the confirmer, converting JMSException to ParameterException.
     * If the confirmer fails, the lease replier is closed again so neither object stays allocated.
     */
    private void startSubscriptionAdmin() throws ParameterException {
      try {
        startLeaseReplier();
      } catch (JMSException ex) {
        LOG.error("unable to start LeaseReplier: " + ex, ex);
        throw new ParameterException("unable to start LeaseReplier: " + ex, ex);
      }
      try {
        startSubscriptionConfirmer();
      } catch (JMSException ex) {
        LOG.error("unable to start SubscriptionConfirmer: " + ex, ex);
        try {
          stopLeaseReplier();
        } catch (JMSException e) {
          // ignore, we're exiting with exception
        } finally {
          leaseReplier = null;
        }
        throw new ParameterException("unable to start SubscriptionConfirmer: " + ex, ex);
      }
    }

    private void startLeaseReplier() throws JMSException {
      // An existing replier is kept as is and not restarted.
      if (leaseReplier != null) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("leaseReplier is already allocated! " + leaseReplier);
        }
        return;
      }
      try {
        leaseReplier = getLeaseReplierFactory(jmsBrokerList).createLeaseReplier(sid, serverId, this);
        leaseReplier.start();
      } catch (JMSException jmse) {
        // A failed start closes the partially created replier, and the finally block clears the
        // field even if close throws. In that case the close exception propagates instead of jmse.
        try {
          stopLeaseReplier();
        } finally {
          leaseReplier = null;
        }
        throw jmse;
      }
    }

    private void startSubscriptionConfirmer() throws JMSException {
      if (subConfirmer != null) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("subConfirmer is already allocated! " + subConfirmer);
        }
        return;
      }
      try {
        subConfirmer = getSubscriptionConfirmerFactory(jmsBrokerList).createSubscriptionConfirmer(sid, serverId, this);
        subConfirmer.start();
      } catch (JMSException jmse) {
        try {
          stopSubscriptionConfirmer();
        } finally {
          subConfirmer = null;
        }
        throw jmse;
      }
    }

    private void jmsUnsubscribe() {
      if (LOG.isDebugEnabled())
        LOG.debug("jmsUnsubscribe for " + sid);
      // This only logs; unsubscribe is still called with the marker token.
      if (momSubscriptionToken == JmsService.NO_SUBSCRIPTION_TOKEN) {
        LOG.warn("trying to unsubscribe but momSubscriptionToken == JmsService.NO_SUBSCRIPTION_TOKEN");
      }

      jmsService.unsubscribe(momSubscriptionToken);
      momSubscriptionToken = JmsService.NO_SUBSCRIPTION_TOKEN;
    }

    private void stopSubscriptionAdmin() {
      // If closing the lease replier throws, the confirmer stop is not reached and its field stays
      // set.
      try {
        stopLeaseReplier();
        stopSubscriptionConfirmer();
      } catch (JMSException ex) {
        LOG.error("unable to stop LeaseReplier and/or SubscriptionConfirmer: " + ex, ex);
      }
    }

    private void stopLeaseReplier() throws JMSException {
      if (leaseReplier == null) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("no lease replier (null) ");
        }
        return;
      }
      if (LOG.isDebugEnabled())
        LOG.debug("closing down leaseReplier for " + sid);
      leaseReplier.close();
      // Clearing the field lets a later startLeaseReplier create a new replier.
      leaseReplier = null;

    }

    private void stopSubscriptionConfirmer() throws JMSException {
      if (subConfirmer == null) {
        if (LOG.isDebugEnabled()) {
          LOG.warn("no subscription confirmer (null) ");
        }
        return;
      }
      if (LOG.isDebugEnabled())
        LOG.debug("closing down subConfirmer for " + sid);
      subConfirmer.close();
      subConfirmer = null;
    }

    @Override
    protected void finalize() {
      if (administrationEnabled) {
        stopSubscriptionAdmin();
      }
    }
  }

  /**
   * Wraps the group as JMS listener: each value gets the parameter's current value descriptor
   * injected before delegation, and exceptions are passed through unchanged.
   */
  private static class DescriptorProviderPvl implements ParameterValueListener {
    private final Parameter parameter;
    private final ParameterValueListener delegate;

    private DescriptorProviderPvl(Parameter parameter, ParameterValueListener delegate) {
      this.parameter = parameter;
      this.delegate = delegate;
    }

    @Override
    public void valueReceived(String parameterName, AcquiredParameterValue value) {
      AcquiredParameterValue valueWithDescriptor = RemoteParameter.injectValueDescriptor(value, parameter.getValueDescriptor());
      delegate.valueReceived(parameterName, valueWithDescriptor);
    }

    @Override
    public void exceptionOccured(String parameterName, String description, ParameterException exception) {
      delegate.exceptionOccured(parameterName, description, exception);
    }
  }


  /**
   * Package-private hook so the factory lookup can be overridden within the package; the same
   * applies to getSubscriptionConfirmerFactory.
   */
  LeaseReplierFactory getLeaseReplierFactory(String jmsBrokerList) {
    return LeaseReplierFactory.get(jmsBrokerList);
  }


  SubscriptionConfirmerFactory getSubscriptionConfirmerFactory(String jmsBrokerList) {
    return SubscriptionConfirmerFactory.get(jmsBrokerList);
  }

  /**
   * Initializes and exports this remote subscription filter as JMX MBean.
   */
  private void initJmx() {
    // The name is fixed, so every construction registers under the same MBean name.
    final String mBeanName = "cern.japc:type=ext.remote,tier=client,name=subscriptionFilter";
    MBeanRegistry.get().registerMBean(mBeanName, new RemoteJmx(), LOG);
  }


  private class RemoteJmx extends Jmx {
    private RemoteJmx() {
      super(RemoteSubscriptionFilter.this, "Remote Subscription Filter JMX Interface");
    }
  }
}
