package cern.cmw.rda3.client.core;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;

/**
 * The pending result of an asynchronous GET.
 */
public interface RdaGetFuture {

    /** Waits for the value; throws the error the request failed with. */
    AcquiredData get() throws RdaException;
}
