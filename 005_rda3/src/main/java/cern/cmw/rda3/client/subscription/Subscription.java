package cern.cmw.rda3.client.subscription;

import cern.cmw.util.counter.ImmutableCounterSet;

/**
 * A subscription to a property.
 */
public interface Subscription {

    /** @return the counts of notifications ("notify") and errors ("error") received */
    ImmutableCounterSet getCounterSet();
}
