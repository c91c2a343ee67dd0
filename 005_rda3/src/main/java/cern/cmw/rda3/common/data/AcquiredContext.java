package cern.cmw.rda3.common.data;

import cern.cmw.data.Data;

import java.io.Serializable;

/**
 * When and in which cycle a value was acquired, with optional extra data.
 */
public interface AcquiredContext extends Serializable {

    String getCycleName();

    long getCycleStamp();

    long getAcqStamp();

    Data getData();
}
