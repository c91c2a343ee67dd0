package cern.cmw.rda3.impl.common.scheduler;

import cern.cmw.rda3.common.request.Request;

/**
 * A request to run, with its priority (higher runs first), its group (tasks of one group run one
 * at a time, in order; null for none) and whether the scheduler may drop it when it is overloaded.
 */
public class Task {

    private final Request request;
    private final int priority;
    private final String group;
    private final boolean droppable;

    public Task(final Request request, final int priority) {
        this(request, priority, null, false);
    }

    public Task(final Request request, final int priority, final String group) {
        this(request, priority, group, false);
    }

    public Task(final Request request, final int priority, final boolean droppable) {
        this(request, priority, null, droppable);
    }

    public Task(final Request request, final int priority, final String group, final boolean droppable) {
        this.request = request;
        this.priority = priority;
        this.group = group;
        this.droppable = droppable;
    }

    public Request getRequest() {
        return request;
    }

    public int getPriority() {
        return priority;
    }

    public String getGroup() {
        return group;
    }

    public boolean isDroppable() {
        return droppable;
    }
}
