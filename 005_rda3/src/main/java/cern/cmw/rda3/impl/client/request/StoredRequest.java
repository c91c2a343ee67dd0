package cern.cmw.rda3.impl.client.request;

import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.common.data.AcquiredDataImpl;
import cern.cmw.rda3.impl.common.scheduler.Task;
import cern.cmw.rda3.impl.common.scheduler.TaskExecutor;

/**
 * A request with its callback. As a task executor it receives the errors raised for it on the
 * client side.
 */
public class StoredRequest implements TaskExecutor {

    private final Request request;
    private final RequestCallback callback;

    public StoredRequest(final Request request, final RequestCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    public Request getRequest() {
        return request;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    @Override
    public void execute(final Task task) {
        deliver(task.getRequest());
    }

    /** Hands the reply, or the exception it carries, to the callback. */
    void deliver(final Request reply) {
        RdaException exception = reply.getBody() == null ? null : reply.getBody().getException();
        if (exception != null) {
            callback.requestFailed(request, exception);
        } else {
            callback.requestExecuted(request, reply.getBody() == null ? new AcquiredDataImpl(null, null)
                    : new AcquiredDataImpl(reply.getBody().getData(), reply.getBody().getAcquiredContext()));
        }
    }
}
