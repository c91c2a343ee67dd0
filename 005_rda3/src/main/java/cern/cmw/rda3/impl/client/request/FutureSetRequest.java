/*
 * A SET future that counts success as "set". Its waitForCompletion blocks exactly like get but
 * drops the value.
 */
package cern.cmw.rda3.impl.client.request;

import cern.cmw.rda3.client.core.RdaSetFuture;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.util.counter.CounterSet;

/**
 * A SET future, counted as "set" or "error".
 */
public class FutureSetRequest extends FutureGetRequest implements RdaSetFuture {

    public FutureSetRequest(final CounterSet counterSet) {
        super(counterSet, "set");
    }

    @Override
    public void waitForCompletion() throws RdaException {
        get();
    }
}
