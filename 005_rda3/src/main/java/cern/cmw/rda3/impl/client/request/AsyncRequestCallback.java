/*
 * Adapts the internal request callback to the user's asynchronous GET or SET callback. The public
 * constructor chosen fixes which one is used: exactly one of the two callback fields is non-null,
 * and each outcome method branches on whether the GET callback is set. Counting happens before the
 * user callback runs, so the access point's counters record the outcome even if user code throws.
 */
package cern.cmw.rda3.impl.client.request;

import cern.cmw.rda3.client.core.AsyncGetCallback;
import cern.cmw.rda3.client.core.AsyncSetCallback;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.util.counter.CounterSet;

/**
 * Passes the outcome of a request to the user's GET or SET callback, with the request's handle,
 * and counts it on the access point ("get", "set" or "error").
 */
public class AsyncRequestCallback implements RequestCallback {

    private final RequestHandleImpl handle;
    private final AsyncGetCallback getCallback;
    private final AsyncSetCallback setCallback;
    private final CounterSet counterSet;

    public AsyncRequestCallback(final RequestHandleImpl handle, final AsyncGetCallback callback,
            final CounterSet counterSet) {
        this(handle, callback, null, counterSet);
    }

    public AsyncRequestCallback(final RequestHandleImpl handle, final AsyncSetCallback callback,
            final CounterSet counterSet) {
        this(handle, null, callback, counterSet);
    }

    /**
     * Receives one callback and null for the other; the public constructors never build a
     * both-null instance.
     */
    private AsyncRequestCallback(final RequestHandleImpl handle, final AsyncGetCallback getCallback,
            final AsyncSetCallback setCallback, final CounterSet counterSet) {
        this.handle = handle;
        this.getCallback = getCallback;
        this.setCallback = setCallback;
        this.counterSet = counterSet;
    }

    @Override
    public void requestExecuted(final Request request, final AcquiredData value) {
        if (getCallback != null) {
            counterSet.increment("get");
            getCallback.requestCompleted(handle, value);
        } else {
            // A null GET callback means this wraps a SET, which completes without a value, so the
            // reply value is dropped.
            counterSet.increment("set");
            setCallback.requestCompleted(handle);
        }
    }

    @Override
    public void requestFailed(final Request request, final RdaException exception) {
        counterSet.increment("error");
        if (getCallback != null) {
            getCallback.requestFailed(handle, exception);
        } else {
            setCallback.requestFailed(handle, exception);
        }
    }
}
