/*
 * Stateless: each method only constructs its object. A connection handler makes one and shares it
 * with all its sessions.
 */
package cern.cmw.rda3.impl.server.request;

import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.common.scheduler.Task;
import cern.cmw.rda3.impl.server.connection.session.SessionHandler;
import cern.cmw.rda3.impl.server.scheduler.TaskCompletionCallback;
import cern.cmw.rda3.impl.server.subscription.SubscriptionRequestHandler;
import cern.cmw.rda3.server.core.ServerRequest;
import cern.cmw.rda3.server.core.SubscriptionCallback;

/**
 * Makes the server-side requests a session hands to the device and the subscription controller.
 */
public class ServerRequestFactory {

    public RequestReplyHandler createRequestReplyHandler(final SessionHandler session, final Task task,
            final TaskCompletionCallback completion) {
        // The device's completion or failure reaches the given callback together with this task.
        return new RequestReplyHandler(session, task, completion);
    }

    public SubscriptionRequestHandler createSubscriptionHandler(final SessionHandler session, final Request request,
            final SubscriptionCallback callback) {
        // The handler is inactive and publishes nothing until SubscriptionController.subscribe
        // starts it.
        return new SubscriptionRequestHandler(session, request, callback);
    }

    public ServerRequest createUnsubscribeRequest(final SessionHandler session, final Request request) {
        // A plain request suffices: SubscriptionController.unsubscribe uses only its id, which
        // must equal the subscription's id.
        return new ServerRequestImpl(session, request);
    }
}
