package cern.japc.ext.remote;

import cern.japc.ext.remote.jms.JmsServiceImpl;
import cern.japc.ext.remote.spi.JMSConstants;
import cern.japc.ext.remote.spi.JmsService;

import java.util.Properties;

/**
 * Client-side remote factory that lazily creates the JMS service from the configuration.
 */
public class ClientRemoteFactory extends AbstractRemoteFactory {
    // Current state of the remote service
    private JmsService jmsService = null;      // for JMS subscriptions

    /**
     * Constructs the factory.
     *
     * @param protocol the protocol for the configuration.
     * @param serviceName the service name to get the configuration from.
     */
    public ClientRemoteFactory(final String protocol, final String serviceName) {
        super(protocol, serviceName);
    }

    /**
     * @return the JMSservice.
     */
    public synchronized JmsService getJmsService() {
        // Created once under the instance lock. Configuration read later is never applied to an
        // existing service.
        if (jmsService == null) {
            // read configuration
            final Properties config = getConfig();
            final String jmsBrokerList = getJmsBrokerList(config);
            final String serverId = getServerId(config);
            final String jmsTopicPrefix = getJmsTopicPrefix(config);
            final boolean filterCycleWithJmsSelector = getFilterCycleWithJmsSelector(config);
            jmsService = createJmsService(jmsBrokerList, serverId, jmsTopicPrefix, filterCycleWithJmsSelector);
        }
        return jmsService;
    }

    /**
     * Creates a suitable JMS-service.
     *
     * @param jmsBrokerList the url for the JMS-Broker
     * @param serverId the ID of the JMS-Layer
     * @param jmsTopicPrefix the prefix for the topics
     * @param filterCycleWithJmsSelector whether cycles are filtered with a JMS selector.
     *
     * @return a suitable JMS-service
     */
    /* package private */ JmsService createJmsService(final String jmsBrokerList, final String serverId, final String jmsTopicPrefix,
            final boolean filterCycleWithJmsSelector) {
        final JmsServiceImpl jpsi = new JmsServiceImpl(serverId, JMSConstants.DEFAULT_TIME_FOR_JMS_CONNECT, jmsBrokerList, filterCycleWithJmsSelector);
        // The topic prefix is set after construction but before the service is handed out, so
        // callers never see it unset.
        jpsi.setJmsTopicPrefix(jmsTopicPrefix);
        return jpsi;
    }
}
