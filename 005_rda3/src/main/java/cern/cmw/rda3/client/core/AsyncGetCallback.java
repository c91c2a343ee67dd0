package cern.cmw.rda3.client.core;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;

/**
 * Receives the outcome of an asynchronous GET.
 */
public interface AsyncGetCallback {

    void requestCompleted(RequestHandle request, AcquiredData value);

    void requestFailed(RequestHandle request, RdaException exception);
}
