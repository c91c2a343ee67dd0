package cern.japc.ext.remote;

import java.rmi.dgc.VMID;

/**
 * Explicit collection of all the constants necessary to implement the Remote package.
 */
public interface RemoteConstants {

    // VMID to uniquely identify a JAPC factory / server VM.
    VMID VMID = new VMID();

    /**
     * Keys read from the service configuration Properties. For the server id, broker list and
     * topic prefix, a missing key falls back to a default.
     */
    String SERVER_ID_PROPERTY = "serverId";
    String JMS_BROKER_LIST_PROPERTY = "jmsBrokerList";
    String TOPIC_PREFIX_PROPERTY = "topicPrefix";
    String SERVICE_URL_PROPERTY = "serviceUrl";
    String CODEBASE_URL_PROPERTY = "codebaseUrl";
    String SELECTOR_AWARE_PROPERTY = "selectorAware";
    String SELECTOR_PROPERTY = "selector";
    String ADMINISTRATION_ENABLED_PROPERTY = "administrationEnabled";
    String FIRST_UPDATE_TYPE_PROPERTY = "firstUpdateType";
    String JMS_FILTER_CYCLE_WITH_JMS_SELECTOR = "filterCycleWithJmsSelector";
}
