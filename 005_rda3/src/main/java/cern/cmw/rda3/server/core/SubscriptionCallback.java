package cern.cmw.rda3.server.core;

import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.impl.server.subscription.SubscriptionRequestHandler;

/**
 * The device behind a server: told of each subscription, it publishes the new values through the
 * subscription's handler until it is told of its end.
 */
public interface SubscriptionCallback {

    /** @throws ServerException to refuse the subscription */
    void subscribe(SubscriptionRequestHandler subscription) throws ServerException;

    void unsubscribe(SubscriptionRequestHandler subscription) throws ServerException;
}
