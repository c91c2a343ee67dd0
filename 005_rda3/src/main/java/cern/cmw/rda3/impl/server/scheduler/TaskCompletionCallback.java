package cern.cmw.rda3.impl.server.scheduler;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.impl.common.scheduler.Task;

/**
 * Receives the outcome of a GET or SET task, to reply to the client.
 */
public interface TaskCompletionCallback {

    void taskCompleted(Task task, AcquiredData data);

    void taskFailed(Task task, ServerException exception);
}
