/*
 * Wraps a decoded request with the session it arrived in; id, device and property are read from
 * the header on each call. RequestReplyHandler and SubscriptionRequestHandler extend it and use
 * getSession to reach the connection that carries their replies.
 */
package cern.cmw.rda3.impl.server.request;

import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.server.connection.session.SessionHandler;
import cern.cmw.rda3.server.core.ServerRequest;

/**
 * A client request in the session it came in.
 */
public class ServerRequestImpl implements ServerRequest {

    private final SessionHandler session;
    private final Request request;

    public ServerRequestImpl(final SessionHandler session, final Request request) {
        this.session = session;
        this.request = request;
    }

    @Override
    public long getId() {
        return request.getHeader().getId();
    }

    @Override
    public String getDeviceName() {
        return request.getHeader().getDeviceName();
    }

    @Override
    public String getPropertyName() {
        return request.getHeader().getPropertyName();
    }

    public SessionHandler getSession() {
        return session;
    }

    public Request getRequest() {
        return request;
    }

    @Override
    public String toString() {
        // No separator: the simple class name is followed directly by the header's text.
        return getClass().getSimpleName() + request.getHeader();
    }
}
