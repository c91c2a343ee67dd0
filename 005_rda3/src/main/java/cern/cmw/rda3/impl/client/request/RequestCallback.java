package cern.cmw.rda3.impl.client.request;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.Request;

/**
 * Receives the outcome of a request sent to the server.
 */
public interface RequestCallback {

    void requestExecuted(Request request, AcquiredData value);

    void requestFailed(Request request, RdaException exception);
}
