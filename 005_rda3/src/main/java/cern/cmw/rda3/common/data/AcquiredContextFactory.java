/*
 * Builds AcquiredContext instances. Each overload fills the fields it omits with defaults (zero
 * stamps, empty cycle name, null data) and funnels into the four-argument create. The copy form is
 * the exception and builds its context directly from another one.
 */
package cern.cmw.rda3.common.data;

import cern.cmw.data.Data;
import cern.cmw.rda3.impl.common.data.AcquiredContextImpl;

public class AcquiredContextFactory {

    public static AcquiredContext create() {
        return create(0);
    }

    /**
     * Copies the other context's fields but clones its data, so later changes to the copy's data
     * do not reach the source. A null other throws NullPointerException, and so does an other
     * whose data is null.
     */
    public static AcquiredContext create(AcquiredContext other) {
        return new AcquiredContextImpl(other.getCycleName(), other.getCycleStamp(), other.getAcqStamp(),
                other.getData().clone());
    }

    public static AcquiredContext create(long acqStamp) {
        return create(acqStamp, "", 0);
    }

    public static AcquiredContext create(long acqStamp, String cycleName) {
        return create(acqStamp, cycleName, 0);
    }

    public static AcquiredContext create(long acqStamp, String cycleName, long cycleStamp) {
        return create(acqStamp, cycleName, cycleStamp, null);
    }

    /**
     * The implementation constructor takes cycle name and cycle stamp before the acquisition
     * stamp, so the arguments are reordered here.
     */
    public static AcquiredContext create(long acqStamp, String cycleName, long cycleStamp, Data data) {
        return new AcquiredContextImpl(cycleName, cycleStamp, acqStamp, data);
    }

    public static AcquiredContext createGeneric(Data data) {
        return create(0, "", 0, data);
    }
}
