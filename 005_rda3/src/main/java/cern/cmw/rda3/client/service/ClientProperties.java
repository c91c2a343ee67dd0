/*
 * Holds the RDA3 client settings, all integers, read once in the constructor through registerInt.
 * A key left unset takes the default written beside it. A non-integer value throws
 * IllegalArgumentException naming the key. The fields are public and final, so users read each
 * value through getValue.
 */
package cern.cmw.rda3.client.service;

import cern.cmw.util.config.Configuration;
import cern.cmw.util.config.ConfigurationProperties;
import cern.cmw.util.config.ConfigurationPropertyInt;

/**
 * The client settings, each read from the given configuration under its key and falling back to
 * the default shown. Times are in milliseconds.
 */
public class ClientProperties extends ConfigurationProperties {

    /**
     * Thread counts for the client task scheduler: 4 core and 16 maximum unless set.
     */
    public final ConfigurationPropertyInt schedulerCoreThreads;
    public final ConfigurationPropertyInt schedulerMaxThreads;
    /**
     * Drop thresholds for the scheduler; unlike the timeouts and intervals below, these are
     * counts, not milliseconds.
     */
    public final ConfigurationPropertyInt schedulerDropThreshold;
    public final ConfigurationPropertyInt schedulerGroupDropThreshold;
    public final ConfigurationPropertyInt callTimeout;
    public final ConfigurationPropertyInt subscriptionSubscribeTimeout;
    public final ConfigurationPropertyInt subscriptionRejectedInterval;
    public final ConfigurationPropertyInt subscriptionCancelledTimeout;
    /** Period of the connections' update tick; must be greater than 0. */
    public final ConfigurationPropertyInt updateInterval;
    public final ConfigurationPropertyInt connectTimeout;
    public final ConfigurationPropertyInt reconnectInterval;
    /** A connection idle this long, with no subscription, closes its transport. */
    public final ConfigurationPropertyInt inactivePeriod;

    /**
     * Values are stored as given, with no range check, so a zero or negative time is accepted
     * here; the rule on updateInterval is not enforced by this constructor.
     */
    public ClientProperties(Configuration config) {
        schedulerCoreThreads = registerInt(config, "cmw.rda3.client.scheduler.coreThreads", 4);
        schedulerMaxThreads = registerInt(config, "cmw.rda3.client.scheduler.maxThreads", 16);
        schedulerDropThreshold = registerInt(config, "cmw.rda3.client.scheduler.dropThreshold", 100000);
        schedulerGroupDropThreshold = registerInt(config, "cmw.rda3.client.scheduler.groupDropThreshold", 10000);
        callTimeout = registerInt(config, "cmw.rda3.client.callTimeout", 10000);
        subscriptionSubscribeTimeout = registerInt(config, "cmw.rda3.client.subscription.subscribeTimeout", 10000);
        subscriptionRejectedInterval = registerInt(config, "cmw.rda3.client.subscription.rejectedInterval", 30000);
        subscriptionCancelledTimeout = registerInt(config, "cmw.rda3.client.subscription.cancelledTimeout", 10000);
        updateInterval = registerInt(config, "cmw.rda3.client.updateInterval", 500);
        // Also passed straight to TcpClient by ClientFactory when the client is built.
        connectTimeout = registerInt(config, "cmw.rda3.client.connectTimeout", 5000);
        reconnectInterval = registerInt(config, "cmw.rda3.client.reconnectInterval", 2000);
        inactivePeriod = registerInt(config, "cmw.rda3.client.inactivePeriod", 60000);
    }
}
