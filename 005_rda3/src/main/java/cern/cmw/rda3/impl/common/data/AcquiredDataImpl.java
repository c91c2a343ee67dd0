/*
 * Pairs an acquired Data value with its AcquiredContext; StoredSubscription builds one from each
 * data notification before calling the listener.
 */
package cern.cmw.rda3.impl.common.data;

import cern.cmw.data.Data;
import cern.cmw.rda3.common.data.AcquiredContext;
import cern.cmw.rda3.common.data.AcquiredData;

/**
 * A value with its context.
 */
public class AcquiredDataImpl implements AcquiredData {

    private final Data data;
    private final AcquiredContext context;

    public AcquiredDataImpl(final Data data, final AcquiredContext context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public Data getData() {
        return data;
    }

    @Override
    public AcquiredContext getContext() {
        return context;
    }

    @Override
    public String toString() {
        // Concatenation writes null for a missing part instead of throwing.
        return data + " " + context;
    }
}
