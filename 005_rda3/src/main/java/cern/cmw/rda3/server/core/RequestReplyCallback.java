package cern.cmw.rda3.server.core;

import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.impl.server.request.RequestReplyHandler;

/**
 * The device behind a server: answers GET and SET. It completes each request through its handler,
 * at once or later, or throws.
 */
public interface RequestReplyCallback {

    void get(RequestReplyHandler request) throws ServerException;

    void set(RequestReplyHandler request) throws ServerException;
}
