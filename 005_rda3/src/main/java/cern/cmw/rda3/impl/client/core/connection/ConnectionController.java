/*
 * Groups the four controllers that drive one connection: the transport that sends and receives,
 * the request controller that tracks replies and timeouts, the subscription controller and the
 * session controller. It holds the references given at construction and returns them unchanged.
 */
package cern.cmw.rda3.impl.client.core.connection;

import cern.cmw.rda3.impl.client.request.RequestController;
import cern.cmw.rda3.impl.client.service.SessionController;
import cern.cmw.rda3.impl.client.subscription.SubscriptionController;

/**
 * The controllers of one connection.
 */
public class ConnectionController {

    private final TransportController transportController;
    private final RequestController requestController;
    private final SubscriptionController subscriptionController;
    /**
     * SessionController keys its confirmations by connection, so one instance can be shared by
     * several connections.
     */
    private final SessionController sessionController;

    public ConnectionController(final TransportController transportController,
            final RequestController requestController, final SubscriptionController subscriptionController,
            final SessionController sessionController) {
        this.transportController = transportController;
        this.requestController = requestController;
        this.subscriptionController = subscriptionController;
        this.sessionController = sessionController;
    }

    public TransportController getTransportController() {
        return transportController;
    }

    public RequestController getRequestController() {
        return requestController;
    }

    public SubscriptionController getSubscriptionController() {
        return subscriptionController;
    }

    public SessionController getSessionController() {
        return sessionController;
    }
}
