package cern.cmw.rda3.impl.client.subscription;

import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.Request;

import java.util.Collection;
import java.util.List;

/**
 * Keeps a connection's subscriptions: which are sent, confirmed or to be sent again, and who
 * receives their notifications.
 */
public interface SubscriptionController {

    Collection<Subscription> getSubscriptions();

    /** Fails the subscriptions whose acknowledgement has not come in time; forgets old cancellations. */
    void checkTimeout(long currentTime);

    void removeSubscription(StoredSubscription subscription);

    List<StoredSubscription> getSubscriptionsForDevice(String deviceName);

    /** @param sent whether its SUBSCRIBE is being sent now; otherwise it is sent on reconnect */
    void addSubscription(StoredSubscription subscription, boolean sent);

    /** The connection is lost: every subscription gets the error and is to be sent again. */
    void disconnect(RdaException exception);

    /** @return the SUBSCRIBE requests to send again now; they count as sent */
    List<Request> getReconnectRequests(long currentTime);

    /** Handles a subscribe acknowledgement or a subscribe error. */
    void handleReply(Request reply);

    void handleNotification(Request notification);
}
