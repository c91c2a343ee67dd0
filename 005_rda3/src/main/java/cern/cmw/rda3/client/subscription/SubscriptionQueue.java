package cern.cmw.rda3.client.subscription;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;

/**
 * A subscription whose notifications queue up until they are taken.
 */
public interface SubscriptionQueue extends Subscription {

    /**
     * @return the next value, or null if none came within the timeout
     * @throws RdaException if the next notification is an error
     */
    AcquiredData poll(long timeoutMs) throws RdaException, InterruptedException;
}
