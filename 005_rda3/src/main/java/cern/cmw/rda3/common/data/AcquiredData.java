package cern.cmw.rda3.common.data;

import cern.cmw.data.Data;

/**
 * A value read from a device, with its context.
 */
public interface AcquiredData {

    Data getData();

    AcquiredContext getContext();
}
