package cern.cmw.rda3.client.core;

import cern.cmw.rda3.common.exception.RdaException;

/**
 * Receives the outcome of an asynchronous SET.
 */
public interface AsyncSetCallback {

    void requestCompleted(RequestHandle request);

    void requestFailed(RequestHandle request, RdaException exception);
}
