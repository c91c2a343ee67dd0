package cern.japc.ext.remote;

import cern.japc.ext.remote.spi.JMSConfig;
import cern.japc.ext.remote.spi.srv.ServerIdentifier;
import cern.japc.spi.factory.ServiceConfigLookup;
import cern.japc.spi.factory.impl.ParameterCreatorConfigurationManager;
import cern.japc.spi.factory.impl.ParameterCreatorConfigurationManagerImpl;
import cern.japc.spi.factory.impl.ParameterCreatorId;

import java.util.Properties;

/**
 * Abstract factory. Contains the common logic for client and
 * server.
 */
public class AbstractRemoteFactory implements RemoteConstants {
    private final String protocol;
    private final String serviceName;
    private ServiceConfigLookup serviceConfigLookup;
    /**
     * Stays null until the first getConfig() call and is cached after that. A lookup set with
     * setServiceConfigLookup() afterwards has no effect.
     */
    private Properties config = null;

    /**
     * Constructs the factory.
     *
     * @param protocol the protocol for the configuration.
     * @param serviceName the service name to get the configuration from.
     */
    public AbstractRemoteFactory(final String protocol, final String serviceName) {
        this.protocol = protocol;
        this.serviceName = serviceName;
    }

    /**
     * @return the protocol
     */
    protected String getProtocol() {
        return protocol;
    }

    /**
     * @return the serviceName
     */
    protected String getServiceName() {
        return serviceName;
    }

    /**
     * Special configuration look up. Allows e.g. to let the factory-user decide where the configurations will be found
     * Use only if you know what you are doing.
     *
     * @param serviceConfigLookup the serviceConfigLookup to set
     */
    public void setServiceConfigLookup(final ServiceConfigLookup serviceConfigLookup) {
        this.serviceConfigLookup = serviceConfigLookup;
    }

    /**
     * @return true, if parameter administration is enabled. False, if not.
     */
    public boolean isAdministrationEnabled() {
        // This loads and caches config. Reading the field before it is loaded would dereference
        // null. Throws IllegalStateException when no configuration exists.
        getConfig();
        return Boolean.parseBoolean(config.getProperty(ADMINISTRATION_ENABLED_PROPERTY, "false"));
    }

    /**
     * @return true, if the parameter is selector aware
     */
    public boolean isSelectorAware() {
        getConfig();
        return Boolean.parseBoolean(config.getProperty(SELECTOR_AWARE_PROPERTY, "false"));
    }

    /**
     * Gets the configuration properties valid for both, client and server.
     *
     * @return the configuration properties relevant for the remote service.
     */
    protected final synchronized Properties getConfig()  {
        // The configuration is resolved once per factory, under the instance lock, so concurrent
        // callers share one Properties object.
        if (config == null) {
            // Without a custom lookup, a null array is passed rather than an empty one.
            final ServiceConfigLookup[] scls = serviceConfigLookup == null ? null : new ServiceConfigLookup[] { serviceConfigLookup };

            final ParameterCreatorConfigurationManager pccm = new ParameterCreatorConfigurationManagerImpl(scls);
            final ParameterCreatorId parameterCreatorId = new ParameterCreatorId(protocol, serviceName);
            config = pccm.getConfig(parameterCreatorId);
            // A missing configuration is an error, not an empty Properties. The field stays null,
            // so the next call tries the lookup again.
            if (config == null) {
                throw new IllegalStateException("Can't find configuration for service '" + parameterCreatorId.toString() + "'");
            }
        }
        return config;
    }


    /**
     * Gets the JMS-Broker-List String from the configuration. If it is not specified in the configuration it
     * falls back to {@link JMSConfig#getBrokerList()}.
     *
     * @param config the properties in which the jms broker is searched.
     * @return list of JMS-brokers as a single string.
     */
    protected static String getJmsBrokerList(final Properties config) {
        // Falls back only when the key is absent. Any value that is present is returned unchanged.
        String jmsBrokerList = config.getProperty(JMS_BROKER_LIST_PROPERTY);
        if (jmsBrokerList == null) {
            jmsBrokerList = JMSConfig.getBrokerList();
        }
        return jmsBrokerList;
    }

    /**
     * Gets the server-id String from the configuration. If it is not specified in the configuration it falls back
     * to the default server-id.
     *
     * @param config the properties in which the server-id is searched.
     * @return the server-id
     */
    protected static String getServerId(final Properties config) {
        // Same rule as the broker list: the default server id is used only when the key is
        // missing.
        String serverId = config.getProperty(SERVER_ID_PROPERTY);
        if (serverId == null) {
            serverId = ServerIdentifier.getServerId();
        }
        return serverId;
    }

    /**
     * Gets the JMS-topic prefix String from the configuration. If it is not specified in the configuration it
     * falls back to {@link JMSConfig#getTopicPrefix()}.
     *
     * @param config the properties in which the topic prefix is searched.
     * @return the JMS-topic prefix.
     */
    protected static String getJmsTopicPrefix(final Properties config) {
        String jmsTopicPrefix = config.getProperty(TOPIC_PREFIX_PROPERTY);
        if (jmsTopicPrefix == null) {
            jmsTopicPrefix = JMSConfig.getTopicPrefix();
        }
        return jmsTopicPrefix;
    }

    /**
     * Reads whether cycles should be filtered with a JMS selector. Defaults to <code>false</code> when not set.
     *
     * @param config the properties in which the filter-behaviour is set.
     * @return <code>true</code> when the filtering on JMS-level should be used.
     */
    protected static boolean getFilterCycleWithJmsSelector(final Properties config) {
        final String filterCycleWithJmsSelector = config.getProperty(JMS_FILTER_CYCLE_WITH_JMS_SELECTOR);
        // An absent key gives false. Boolean.parseBoolean also gives false for any value other
        // than "true" (case ignored), e.g. "yes" gives false.
        if(filterCycleWithJmsSelector == null) {
            return false;
        } else {
            return Boolean.parseBoolean(filterCycleWithJmsSelector);
        }
    }
}
