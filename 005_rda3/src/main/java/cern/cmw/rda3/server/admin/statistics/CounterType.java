/*
 * Defines string constants for server statistics: names for per-operation counters such as get,
 * set and subscribe, names for summary counts of connections, sessions and subscriptions, and two
 * keys that group session counters and device-property counters. The private constructor keeps the
 * class from being instantiated.
 */
package cern.cmw.rda3.server.admin.statistics;

public class CounterType {
    
    // Individual stats value indicators
    public static final String CONNECT_COUNTER = "connect";
    public static final String GET_COUNTER = "get";
    public static final String SET_COUNTER = "set";
    public static final String SUB_COUNTER = "subscribe";
    public static final String UNSUB_COUNTER = "unsubscribe";
    public static final String NOTIFY_COUNTER = "notify";
    // Summary stats value indicators
    public static final String CONNECTIONS_NUMBER_COUNTER = "connectionsNumber";
    public static final String SESSIONS_NUMBER_COUNTER = "sessionsNumber";
    public static final String SUBSCRIPTIONS_NUMBER_COUNTER = "subscriptionsNumber";

    // Entries key for stats values
    public static final String SESSION_COUNTERS_KEY = "Connection_Stats";
    public static final String PROPERTY_COUNTERS_KEY = "DeviceProperty_Stats";

    /**
     * Hide utility class constructor 
     */
    private CounterType() {
    }
}
