/*
 * Wraps a request as the handle passed to asynchronous callbacks. Its string form is the class
 * name followed directly by the request header.
 */
package cern.cmw.rda3.impl.client.request;

import cern.cmw.rda3.client.core.RequestHandle;
import cern.cmw.rda3.common.request.Request;

/**
 * The handle of an asynchronous request.
 */
public class RequestHandleImpl implements RequestHandle {

    private final Request request;

    public RequestHandleImpl(final Request request) {
        this.request = request;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + request.getHeader();
    }
}
