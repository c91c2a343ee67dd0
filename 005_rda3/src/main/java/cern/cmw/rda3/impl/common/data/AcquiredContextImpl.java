/*
 * Holds, without change after construction, where and when a value was acquired: the cycle name,
 * the cycle and acquisition stamps, and extra Data.
 */
package cern.cmw.rda3.impl.common.data;

import cern.cmw.data.Data;
import cern.cmw.rda3.common.data.AcquiredContext;

/**
 * The context of an acquired value.
 */
public class AcquiredContextImpl implements AcquiredContext {
    /**
     * A fixed serial version keeps serialized forms readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private final String cycleName;
    private final long cycleStamp;
    private final long acqStamp;
    private final Data data;

    public AcquiredContextImpl(final String cycleName, final long cycleStamp, final long acqStamp, final Data data) {
        this.cycleName = cycleName;
        this.cycleStamp = cycleStamp;
        this.acqStamp = acqStamp;
        this.data = data;
    }

    @Override
    public String getCycleName() {
        return cycleName;
    }

    @Override
    public long getCycleStamp() {
        return cycleStamp;
    }

    @Override
    public long getAcqStamp() {
        return acqStamp;
    }

    @Override
    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        // The extra Data is left out of the text; only the cycle name and the raw stamp numbers
        // appear.
        return String.format("[cycleName=%s; cycleStamp=%d; acqStamp=%d]", cycleName, cycleStamp, acqStamp);
    }
}
