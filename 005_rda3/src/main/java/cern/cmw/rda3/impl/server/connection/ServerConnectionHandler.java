package cern.cmw.rda3.impl.server.connection;

import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.server.subscription.controller.SubscriptionController;

/**
 * One client connection of a server.
 */
public interface ServerConnectionHandler {

    String getId();

    /** Sends a reply, notification or confirmation to the client. */
    void sendReply(Request reply);

    SubscriptionController getSubscriptionController();
}
