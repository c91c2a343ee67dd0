package cern.japc.ext.remote;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Filters first-updates: once any update for a selector has passed, further first-updates for it are dropped.
 */
/* package private */ class OneFirstUpdateFilterPvl implements ParameterValueListener {
    /**
     * Shared key for updates whose selector, or selector id, is null. All selector-less updates
     * therefore share one first-update entry.
     */
    private static final String NO_SELECTOR = "NO_SELECTOR";
    /**
     * The map is used as a set. Only key presence matters, and this marker is the value for every
     * key.
     */
    private static final Object FIRST_UPDATE_NOT_ALLOWED = new Object();

    private final ParameterValueListener clientPvl;
    // we have one instance of this class for every concrete RemoteSubscriptionSource. So we can share this map here.
    private ConcurrentMap<String, Object> forbidFirstUpdateMap = new ConcurrentHashMap<String, Object>();


    public OneFirstUpdateFilterPvl(final ParameterValueListener clientPvl) {
        this.clientPvl = clientPvl;
    }


    @Override
    public void exceptionOccured(String parameterName, String description, ParameterException exception) {
        String selector = findSelectorFromException(exception);
        // The check and the mark happen under one lock, so two concurrent first updates for the
        // same selector cannot both pass. The client is called outside the lock.
        synchronized (this) {
            // Exceptions without a header are never dropped. They still forbid later first updates
            // for their selector.
            if (exception != null && exception.hasHeader() && exception.getHeader().isFirstUpdate() && !isFirstUpdateAllowed(selector)) {
                return;
            }
            // Any update that passes, first or not, blocks later first updates. Example: a normal
            // update for "A", then a first update for "A": the first update is dropped.
            forbidFirstUpdate(selector);
        }
        clientPvl.exceptionOccured(parameterName, description, exception);
    }

    private static String findSelectorFromException(ParameterException exception) {
        String selector = NO_SELECTOR;
        if (exception != null && exception.getSelector() != null && exception.getSelector().getId() != null) {
            selector = exception.getSelector().getId();
        }
        return selector;
    }

    @Override
    public void valueReceived(String parameterName, AcquiredParameterValue value) {
        String selector = findSelectorFromValue(value);
        synchronized (this) {
            // Requires a non-null value with a non-null header.
            if (value.getHeader().isFirstUpdate() && !isFirstUpdateAllowed(selector)) {
                return;
            }
            forbidFirstUpdate(selector);
        }
        clientPvl.valueReceived(parameterName, value);
    }

    private static String findSelectorFromValue(AcquiredParameterValue value) {
        String selector = NO_SELECTOR;
        if (value.getHeader().getSelector() != null && value.getHeader().getSelector().getId() != null) {
            selector = value.getHeader().getSelector().getId();
        }
        return selector;
    }

    /**
     * First updates are allowed, if there is no entry for the selector in the forbidFirstUpdateMap.
     *
     * @param selector the selector to check.
     *
     * @return true if first update is allowed.
     */
    private synchronized boolean isFirstUpdateAllowed(String selector) {
        return !forbidFirstUpdateMap.containsKey(selector);
    }

    /**
     * Add an entry for the selector in the forbidFirstUpdateMap to disallow further first-updates per selector.
     *
     * @param selector the selector to forbid first update.
     */
    private synchronized void forbidFirstUpdate(String selector) {
        forbidFirstUpdateMap.put(selector, FIRST_UPDATE_NOT_ALLOWED);
    }


    /**
     * Clear the filter map, to start first-update filter from scratch.
     */
    public synchronized void reset() {
        // Called before each subscription start, so a restarted subscription accepts one first
        // update per selector again.
        forbidFirstUpdateMap.clear();
    }
}
