package cern.cmw.rda3.client.core;

import cern.cmw.rda3.common.exception.RdaException;

/**
 * The pending result of an asynchronous SET.
 */
public interface RdaSetFuture {

    /** Waits until the server has stored the value; throws the error the request failed with. */
    void waitForCompletion() throws RdaException;
}
