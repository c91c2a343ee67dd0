package cern.cmw.rda3.impl.client.subscription;

import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.client.core.AccessPointImpl;
import cern.cmw.util.counter.CounterManager;
import cern.cmw.util.counter.CounterSet;
import cern.cmw.util.counter.ImmutableCounterSet;

/**
 * A subscription: its request (SUBSCRIBE, then UNSUBSCRIBE once cancelled; both of one id), its
 * access point and its counters. Access point and counter manager may be null for a subscription
 * that only carries an unsubscribe.
 */
public class SubscriptionImpl implements Subscription {

    private volatile Request request;
    private final AccessPointImpl accessPoint;
    private final CounterSet counterSet;

    public SubscriptionImpl(final Request request, final AccessPointImpl accessPoint,
            final CounterManager counterManager) {
        this.request = request;
        this.accessPoint = accessPoint;
        this.counterSet = counterManager == null ? null
                : counterManager.createOrGetCounter(accessPoint.getName() + counterManager.getDelimiter() + getKey());
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(final Request request) {
        this.request = request;
    }

    /** @return the id of the subscription's requests, as text */
    public String getKey() {
        return String.valueOf(request.getHeader().getId());
    }

    @Override
    public ImmutableCounterSet getCounterSet() {
        return counterSet;
    }

    void count(final String counter) {
        if (counterSet != null) {
            counterSet.increment(counter);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + String.format("[ap=%s; key=%s]",
                accessPoint == null ? null : accessPoint.getName(), getKey());
    }
}
