package cern.cmw.rda3.impl.server.request;

import cern.cmw.data.Data;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.impl.common.scheduler.Task;
import cern.cmw.rda3.impl.server.connection.session.SessionHandler;
import cern.cmw.rda3.impl.server.scheduler.TaskCompletionCallback;

/**
 * A GET or SET handed to the device, which completes it once with the value read (GET) or
 * written (SET), or fails it.
 */
public class RequestReplyHandler extends ServerRequestImpl {

    private final Task task;
    private final TaskCompletionCallback completion;

    public RequestReplyHandler(final SessionHandler session, final Task task, final TaskCompletionCallback completion) {
        super(session, task.getRequest());
        this.task = task;
        this.completion = completion;
    }

    /** @return the value of a SET, null for a GET */
    public Data getData() {
        return getRequest().getBody().getData();
    }

    public void requestCompleted(final AcquiredData value) {
        completion.taskCompleted(task, value);
    }

    public void requestFailed(final ServerException exception) {
        completion.taskFailed(task, exception);
    }
}
