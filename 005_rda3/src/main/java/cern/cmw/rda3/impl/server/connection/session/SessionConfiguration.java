/*
 * Bundles the server-wide pieces that one instance hands to every connection handler and session:
 * queue limits per priority, counters, the task scheduler, the admin property factory and the
 * device callbacks. All references are final and set once; only the threshold map is copied.
 */
package cern.cmw.rda3.impl.server.connection.session;

import cern.cmw.rda3.common.info.RdaPriority;
import cern.cmw.rda3.impl.server.admin.AdminPropertyFactory;
import cern.cmw.rda3.impl.server.scheduler.ServerTaskScheduler;
import cern.cmw.rda3.impl.server.scheduler.TaskFactory;
import cern.cmw.rda3.server.core.ConnectionCallback;
import cern.cmw.rda3.server.core.RequestReplyCallback;
import cern.cmw.rda3.server.core.SubscriptionCallback;
import cern.cmw.rda3.server.core.ValidationCallback;
import cern.cmw.util.counter.CounterManager;

import java.util.EnumMap;
import java.util.Map;

/**
 * What every session of a server shares.
 */
public class SessionConfiguration {

    private final Map<RdaPriority, Integer> requestDropThresholds;
    private final CounterManager counterManager;
    /**
     * Created here, so every session of the server makes its tasks with the same factory.
     */
    private final TaskFactory taskFactory = new TaskFactory();
    /**
     * One scheduler serves all sessions, so tasks of different sessions compete by priority on the
     * same pool.
     */
    private final ServerTaskScheduler scheduler;
    private final AdminPropertyFactory adminPropertyFactory;
    private final Callbacks callbacks;

    /** @param requestDropThresholds per session priority, how many requests a session may queue */
    public SessionConfiguration(final Map<RdaPriority, Integer> requestDropThresholds,
            final CounterManager counterManager, final ServerTaskScheduler scheduler,
            final AdminPropertyFactory adminPropertyFactory, final Callbacks callbacks) {
        // Copying into an EnumMap detaches it from the caller's map; the EnumMap copy constructor
        // throws IllegalArgumentException for an empty non-EnumMap argument and
        // NullPointerException on a null key.
        this.requestDropThresholds = new EnumMap<>(requestDropThresholds);
        this.counterManager = counterManager;
        this.scheduler = scheduler;
        this.adminPropertyFactory = adminPropertyFactory;
        this.callbacks = callbacks;
    }

    public int getRequestDropThreshold(final RdaPriority priority) {
        // Unboxing: a priority with no threshold makes get return null and this line throw
        // NullPointerException. RdaServer maps RP_LOW to 100, RP_NORMAL to 1000 and RP_HIGH to
        // 10000.
        return requestDropThresholds.get(priority);
    }

    public CounterManager getCounterManager() {
        return counterManager;
    }

    public TaskFactory getTaskFactory() {
        return taskFactory;
    }

    public ServerTaskScheduler getScheduler() {
        return scheduler;
    }

    public AdminPropertyFactory getAdminPropertyFactory() {
        return adminPropertyFactory;
    }

    public Callbacks getCallbacks() {
        return callbacks;
    }

    /** The callbacks through which the server reaches its device. */
    public static class Callbacks {
        private final RequestReplyCallback requestReplyCallback;
        /**
         * Each connection builds its SubscriptionController from this callback.
         */
        private final SubscriptionCallback subscriptionCallback;
        private final ValidationCallback validationCallback;
        /**
         * RdaServer passes one that returns RP_NORMAL for every session, so its sessions may queue
         * up to 1000 requests.
         */
        private final ConnectionCallback connectionCallback;

        public Callbacks(final RequestReplyCallback requestReplyCallback,
                final SubscriptionCallback subscriptionCallback, final ValidationCallback validationCallback,
                final ConnectionCallback connectionCallback) {
            this.requestReplyCallback = requestReplyCallback;
            this.subscriptionCallback = subscriptionCallback;
            this.validationCallback = validationCallback;
            this.connectionCallback = connectionCallback;
        }

        public RequestReplyCallback getRequestReplyCallback() {
            return requestReplyCallback;
        }

        public SubscriptionCallback getSubscriptionCallback() {
            return subscriptionCallback;
        }

        public ValidationCallback getValidationCallback() {
            return validationCallback;
        }

        public ConnectionCallback getConnectionCallback() {
            return connectionCallback;
        }
    }
}
