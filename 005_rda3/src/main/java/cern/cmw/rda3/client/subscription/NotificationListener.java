package cern.cmw.rda3.client.subscription;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;

/**
 * Receives the notifications of a subscription.
 */
public interface NotificationListener {

    void dataReceived(Subscription subscription, AcquiredData value);

    /** The subscription failed or lost its connection; it is renewed when the server is back. */
    void errorReceived(Subscription subscription, RdaException exception);
}
