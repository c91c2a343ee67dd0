/*
 * Turns a request's asynchronous outcome into a blocking future. The connection calls
 * requestExecuted or requestFailed, which store the value or the error and release a one-count
 * latch, and get waits on that latch. FutureSetRequest reuses it with a different success counter
 * name.
 */
package cern.cmw.rda3.impl.client.request;

import cern.cmw.rda3.client.core.RdaGetFuture;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.util.counter.CounterSet;

import java.util.concurrent.CountDownLatch;

/**
 * A future completed by the outcome of its request, counted on the access point ("get" or
 * "error"). Every request ends in a reply, an error or a timeout, so waiting ends.
 */
public class FutureGetRequest implements RequestCallback, RdaGetFuture {

    private final CounterSet counterSet;
    private final String counterName;
    /**
     * Opens once. Later countDown calls have no effect, and later get calls return at once.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile AcquiredData value;
    private volatile RdaException exception;

    public FutureGetRequest(final CounterSet counterSet) {
        this(counterSet, "get");
    }

    protected FutureGetRequest(final CounterSet counterSet, final String counterName) {
        this.counterSet = counterSet;
        this.counterName = counterName;
    }

    @Override
    public void requestExecuted(final Request request, final AcquiredData result) {
        counterSet.increment(counterName);
        this.value = result;
        done.countDown();
    }

    @Override
    public void requestFailed(final Request request, final RdaException failure) {
        counterSet.increment("error");
        this.exception = failure;
        done.countDown();
    }

    @Override
    public AcquiredData get() throws RdaException {
        try {
            // Waits with no time limit and returns only after requestExecuted or requestFailed has
            // run.
            done.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping, so callers up the stack still see the
            // interrupt.
            Thread.currentThread().interrupt();
            throw new RdaException("Interrupted while waiting for the reply", e);
        }
        // The error is checked first, so a failed request throws its stored exception instead of
        // returning a null value.
        if (exception != null) {
            throw exception;
        }
        return value;
    }
}
