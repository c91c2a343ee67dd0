package cern.cmw.rda3.impl.server.scheduler;

import cern.cmw.rda3.common.info.RdaPriority;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.common.scheduler.Task;

/**
 * Makes server tasks. Their group is the access point, so a session's requests on one property run
 * in order, one at a time.
 */
public class TaskFactory {

    public Task createTask(final RdaPriority priority, final Request request) {
        return new Task(request, priority.getPriority(), request.getHeader().getAccessPointName());
    }
}
