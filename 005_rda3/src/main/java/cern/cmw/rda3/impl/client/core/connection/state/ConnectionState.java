package cern.cmw.rda3.impl.client.core.connection.state;

import cern.cmw.rda3.client.core.ClientConnectionState;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.client.request.StoredRequest;
import cern.cmw.rda3.impl.client.subscription.StoredSubscription;
import cern.cmw.rda3.transport.ClientEventType;

/**
 * A state of a client connection; the connection calls it under its state lock.
 */
public interface ConnectionState {

    ClientConnectionState getType();

    /** Runs when the connection enters this state. */
    void start();

    void send(StoredRequest request);

    void subscribe(StoredSubscription subscription);

    void event(ClientEventType eventType, String message);

    /** The connection's periodic tick. */
    void update(long currentTime);

    void requestExecuted(Request request, AcquiredData value);

    void requestFailed(Request request, RdaException exception);
}
