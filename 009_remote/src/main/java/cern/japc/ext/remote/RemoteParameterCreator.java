/*
 * Builds and caches remote parameters that reach a named service over HTTP invoker or RMI, or over
 * JMS alone when the protocol is "no". The constructor reads a Properties object once and sets up
 * the shared monitoring, set/get and JMS services together with the topic prefix, server id,
 * selector and first-update settings. createParameter then hands these same objects to every
 * RemoteParameter it builds, keyed by parameter name so that each name is built at most once. A
 * JMX bean exposes the settings and the names created so far.
 */
package cern.japc.ext.remote;

import cern.accsoft.commons.util.userctx.ContextAwareRemoteInvocationFactory;
import cern.japc.ParameterDescriptor;
import cern.japc.Selector;
import cern.japc.ValueDescriptor;
import cern.japc.ext.remote.jms.JmsServiceImpl;
import cern.japc.ext.remote.spi.JMSConfig;
import cern.japc.ext.remote.spi.JmsService;
import cern.japc.ext.remote.spi.MonitoringService;
import cern.japc.ext.remote.spi.RemoteControlProvider;
import cern.japc.ext.remote.spi.SetGetService;
import cern.japc.ext.remote.spi.client.MonitoringServiceStub;
import cern.japc.ext.remote.spi.client.SetGetServiceStub;
import cern.japc.ext.remote.spi.srv.ServerIdentifier;
import cern.japc.factory.ParameterFactory;
import cern.japc.factory.SelectorFactory;
import cern.japc.spi.ParameterDescriptorImpl;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.cache.JapcCache;
import cern.japc.spi.cache.JapcCacheException;
import cern.japc.spi.factory.ParameterCreator;
import cern.japc.spi.jmx.MBean;
import cern.japc.spi.jmx.MBeanRegistry;
import cern.japc.support.DiagTrace;
import cern.japc.transaction.TransactionalParameter;

import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

/**
 * The factory creates RemoteParameter objects.
 * 
 */
public class RemoteParameterCreator implements ParameterCreator, RemoteConstants, JapcCache {

    /*
     * ** PROTOCOLS **
     */
    public static final String NO_PROTOCOL = "no";
    /**
     * Each protocol value is compared with equals in the constructor; any other value makes the
     * constructor throw.
     */
    public static final String HTTP_PROTOCOL = "http";
    public static final String JMS_PROTOCOL = "jms";
    public static final String RMI_PROTOCOL = "rmi";

    private static final Logger log = LoggerFactory.getLogger(RemoteParameterCreator.class);

    // The protocol
    private String protocol = "unknown";

    // The service
    private String serviceName = "unknown";

    /**
     * The HTTP and RMI branches point this field and monitoringService at the same proxy object;
     * the "no" protocol uses separate stubs.
     */
    private SetGetService setGetService;
    private MonitoringService monitoringService;
    private JmsService jmsService;
    private String jmsTopicPrefix = JMSConfig.getTopicPrefix();

    /**
     * Taken from the "serverId" property, or from ServerIdentifier when that property is absent.
     */
    private String serverId = null;

    /**
     * With a null config this default of true stays, but a non-null config replaces it and
     * defaults to false when "administrationEnabled" is absent.
     */
    private boolean administrationEnabled = true;
    private boolean selectorAware = false;
    /**
     * Set only when selectorAware is true and the "selector" property is non-blank; otherwise it
     * stays null.
     */
    private Selector selectorAwareSelector = null;
    private String jmsBrokerList = null;

    private RemoteFirstUpdateType firstUpdateType = RemoteFirstUpdateType.NO;

    /**
     * True only for the "no" protocol, where updateParameterDescriptor marks parameters as neither
     * readable nor writable.
     */
    private boolean justSubscriptionEnabled = false;

    /**
     * Keyed by parameter name, so two URLs with the same name share one RemoteParameter;
     * concurrent map because createParameter may run on several threads.
     */
    private final ConcurrentMap<String, RemoteParameter> parameters = new ConcurrentHashMap<String, RemoteParameter>();

    /**
     * Constructor.
     */
    public RemoteParameterCreator(Properties config) throws Exception {
        // A null config returns at once, leaving the services null, the names "unknown" and no JMX
        // bean registered.
        if (config == null) {
            return;
        }

        protocol = config.getProperty("protocol");
        serviceName = config.getProperty("serviceName");

        // identify the broker list
        jmsBrokerList = config.getProperty("jmsBrokerList");
        // An explicit "jmsBrokerList" property wins over the JMSConfig default; either value then
        // passes through correctJmsBrokerListForPublicAccess.
        if (jmsBrokerList == null) {
            jmsBrokerList = JMSConfig.getBrokerList();
        }
        jmsBrokerList = JMSConfig.correctJmsBrokerListForPublicAccess(jmsBrokerList);

        if (NO_PROTOCOL.equals(protocol)) {
            monitoringService = new MonitoringServiceStub();
            setGetService = new SetGetServiceStub();
            justSubscriptionEnabled = true;
        } else if (HTTP_PROTOCOL.equals(protocol)) {
            // afterPropertiesSet must run before getObject so the proxy is built from the service
            // and codebase URLs set just above.
            HttpInvokerProxyFactoryBean hipfb = new HttpInvokerProxyFactoryBean();
            hipfb.setServiceInterface(RemoteControlProvider.class);
            hipfb.setServiceUrl(config.getProperty("serviceUrl"));
            hipfb.setCodebaseUrl(config.getProperty("codebaseUrl"));
            hipfb.afterPropertiesSet();
            RemoteControlProvider rcp = (RemoteControlProvider) hipfb.getObject();
            monitoringService = rcp;
            setGetService = rcp;
            justSubscriptionEnabled = false;
        } else if (RMI_PROTOCOL.equals(protocol)) {
            RmiProxyFactoryBean ripfb = new RmiProxyFactoryBean();
            ripfb.setServiceInterface(RemoteControlProvider.class);
            ripfb.setServiceUrl(config.getProperty("serviceUrl"));
            // The stub is not looked up while constructing, so construction does not need the
            // server up; a failed connection triggers a fresh lookup.
            ripfb.setLookupStubOnStartup(false);
            ripfb.setRefreshStubOnConnectFailure(true);
            ripfb.setRemoteInvocationFactory(new ContextAwareRemoteInvocationFactory());
            ripfb.afterPropertiesSet();
            RemoteControlProvider rcp = (RemoteControlProvider) ripfb.getObject();
            monitoringService = rcp;
            setGetService = rcp;
            justSubscriptionEnabled = false;
        } else {
            throw new IllegalArgumentException("Unknown protocol (" + protocol + ") for service '" + serviceName + "'");
        }

        serverId = config.getProperty("serverId");
        if (serverId == null) {
            serverId = ServerIdentifier.getServerId();
        }
        // Parsed with parseBoolean, so any value other than "true" (case ignored) counts as false.
        boolean filterCycleWithJmsSelector = Boolean.parseBoolean(config.getProperty("filterCycleWithJmsSelector",
                "false"));
        // The JMS service is created for every protocol, including "no", since subscriptions
        // arrive over JMS in all cases.
        jmsService = createJmsService(serverId, JmsService.DEFAULT_TIME_FOR_JMS_CONNECT, jmsBrokerList, filterCycleWithJmsSelector);

        String jtp = config.getProperty("topicPrefix");
        jmsTopicPrefix = (jtp == null) ? JMSConfig.getTopicPrefix() : jtp;

        selectorAware = Boolean.parseBoolean(config.getProperty("selectorAware", "false"));
        // The "selector" property is read only when selectorAware is true; a missing or
        // whitespace-only value leaves the selector null.
        if (selectorAware) {
            String selTxt = config.getProperty("selector");
            if (selTxt != null) {
                selTxt = selTxt.trim();
                if ("".equals(selTxt)) {
                    selectorAwareSelector = null;
                } else {
                    selectorAwareSelector = SelectorFactory.newSelector(selTxt);
                }
            }
        }

        administrationEnabled = Boolean.valueOf(config.getProperty("administrationEnabled", "false"));

        // For the "no" protocol the type is never stored, so it stays NO; a non-NO value there
        // only logs a warning. A name getByName rejects is logged and likewise leaves NO.
        String futTxt = config.getProperty("firstUpdateType");
        if (futTxt != null) {
            try {
                if (NO_PROTOCOL.equals(protocol)) {
                    if (RemoteFirstUpdateType.NO != RemoteFirstUpdateType.getByName(futTxt)) {
                        log.warn("Ignoring first-update settings for a service '" + serviceName + "' with '"
                                + NO_PROTOCOL + "' protocol");
                    }
                } else {
                    firstUpdateType = RemoteFirstUpdateType.getByName(futTxt);
                }
            } catch (Exception e) {
                log.warn("Failed to determine first update type for the service '" + serviceName + "'", e);
            }
        }

        // Runs last so the JMX bean reports the fully configured values.
        initJmx();
    }

    public MonitoringService getMonitoringService() {
        return monitoringService;
    }

    public SetGetService getSetGetService() {
        return setGetService;
    }

    public JmsService getJmsService() {
        return jmsService;
    }

    public String getJmsTopicPrefix() {
        return jmsTopicPrefix;
    }

    public boolean isAdministrationEnabled() {
        return administrationEnabled;
    }

    public boolean isSelectorAware() {
        return selectorAware;
    }

    public Selector getSelectorAwareSelector() {
        return selectorAwareSelector;
    }

    public String getServerId() {
        return serverId;
    }

    public String toString() {
        return "Remote Parameter Creator (" + protocol + "://" + serviceName + ")";
    }

    /**
     * Clears each cached parameter's state but keeps the parameters themselves in the map.
     */
    public void clearAll() throws JapcCacheException {
        for (RemoteParameter remoteParameter : parameters.values()) {
            remoteParameter.clearAll();
        }
    }

    /**
     * Returns the cached parameter for the name if one exists, ignoring the descriptors passed in
     * this call. Otherwise it builds a new one from the shared services and settings and caches
     * it.
     */
    public TransactionalParameter createParameter(ParameterUrl parameterUrl, ParameterDescriptor parameterDescriptor,
            ValueDescriptor valueDescriptor, ParameterFactory parameterFactory) {
        String parameterName = parameterUrl.getParameterName();
        RemoteParameter remPar = parameters.get(parameterName);
        if (remPar == null) {
            MonitoringService monSvc = getMonitoringService();
            JmsService jmsSvc = getJmsService();
            SetGetService sgSvc = getSetGetService();
            remPar = new RemoteParameter(parameterName, monSvc, sgSvc, jmsSvc, jmsTopicPrefix, serverId,
                    isAdministrationEnabled(), isSelectorAware(), getSelectorAwareSelector(), jmsBrokerList,
                    firstUpdateType);
            remPar.setParameterDescriptor(updateParameterDescriptor(parameterName, parameterDescriptor));
            remPar.setValueDescriptor(valueDescriptor);
            // cache the parameter
            RemoteParameter existing = parameters.putIfAbsent(parameterName, remPar);
            if (existing != null) {
                return existing;
            }
            if (log.isDebugEnabled()) {
                log.debug("created RemoteParameter '" + parameterUrl + "'");
            }
            // Extra trace output is written only when the trace level has the bit with value 8
            // set.
            if ((DiagTrace.getTraceLevel() & 8) != 0) {
                DiagTrace.displayTrace(8, "JMS: " + parameterName + " created (JmsService: " + jmsSvc
                        + ", SetGetService" + sgSvc + ")");
            }
        }
        return remPar;
    }

    private ParameterDescriptor updateParameterDescriptor(String parameterName,
            ParameterDescriptor parameterDescriptor) {
        // Outside the "no" protocol the caller's descriptor is used unchanged.
        if (!justSubscriptionEnabled) {
            return parameterDescriptor;
        }

        // Copies the caller's descriptor but forces readable and writable to false, keeping the
        // monitorable, cycle-dependent, transactional and value-mutable flags and the description;
        // the caller's descriptor must be non-null here.
        ParameterDescriptorImpl impl = new ParameterDescriptorImpl();
        impl.setName(parameterName);
        impl.setReadable(false);
        impl.setWritable(false);
        impl.setMonitorable(parameterDescriptor.isMonitorable());
        impl.setCycleDependent(parameterDescriptor.isCycleDependent());
        impl.setDescription(parameterDescriptor.getDescription());
        impl.setTransactional(parameterDescriptor.isTransactional());
        impl.setValueMutable(parameterDescriptor.isValueMutable());

        return impl;
    }

    private void initJmx() {
        final String protocolAndService = protocol + "://" + serviceName;
        MBeanRegistry.get()
                .registerMBean("cern.japc:type=ext.remote,tier=client,module=creator,name=\"" + protocolAndService
                        + "\"", new Jmx(protocolAndService), log);
    }

    /**
     * Management view of a creator; every value is read live from the enclosing instance, so it
     * reflects the current map size and settings.
     */
    public interface JmxMBean {
        int getCreatedParameterNumber();

        SortedSet<String> getCreatedParameters();

        String getProtocol();

        String getServiceName();

        String getServerId();

        String getJmsBrokerUrl();

        String getJmsTopicPrefix();

        boolean isAdministrationEnabled();

        boolean isSelectorAware();

        String getSelectorAwareSelector();

        String getFirstUpdateType();
    }

    private class Jmx implements JmxMBean, MBean {
        private final String protocolAndService;

        private Jmx(String protocolAndService) {
            this.protocolAndService = protocolAndService;
        }

        public String getDescription() {
            return "Remote Parameter Creator (" + protocolAndService + ") JMX Interface";
        }

        @Override
        public int getCreatedParameterNumber() {
            return parameters.size();
        }

        @Override
        public SortedSet<String> getCreatedParameters() {
            // Returns a sorted copy of the keys, so callers see a snapshot that later creations do
            // not change.
            return new TreeSet<String>(parameters.keySet());
        }

        @Override
        public String getProtocol() {
            return RemoteParameterCreator.this.protocol;
        }

        @Override
        public String getServiceName() {
            return RemoteParameterCreator.this.serviceName;
        }

        @Override
        public String getServerId() {
            return RemoteParameterCreator.this.serverId;
        }

        @Override
        public String getJmsBrokerUrl() {
            return RemoteParameterCreator.this.jmsBrokerList;
        }

        @Override
        public String getJmsTopicPrefix() {
            return RemoteParameterCreator.this.jmsTopicPrefix;
        }

        @Override
        public boolean isAdministrationEnabled() {
            return RemoteParameterCreator.this.administrationEnabled;
        }

        @Override
        public boolean isSelectorAware() {
            return RemoteParameterCreator.this.selectorAware;
        }

        @Override
        public String getSelectorAwareSelector() {
            // Reports the text "<null>" rather than null when no selector was configured.
            return (RemoteParameterCreator.this.selectorAwareSelector == null) ? "<null>"
                    : RemoteParameterCreator.this.selectorAwareSelector.toString();
        }

        @Override
        public String getFirstUpdateType() {
            return RemoteParameterCreator.this.firstUpdateType.toString();
        }
    }

    /**
     * Package-private, so code in the same package can supply another JmsService; the constructor
     * calls it once with the resolved server id and broker list.
     */
    JmsService createJmsService(String serverId, long waitJmsConnection, String jmsBrokerList,
            boolean filterCycleWithJmsSelector) {
        return new JmsServiceImpl(serverId, JmsService.DEFAULT_TIME_FOR_JMS_CONNECT, jmsBrokerList, filterCycleWithJmsSelector);
    }
}
