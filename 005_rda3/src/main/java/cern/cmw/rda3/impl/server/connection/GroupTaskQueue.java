package cern.cmw.rda3.impl.server.connection;

import cern.cmw.rda3.impl.common.scheduler.Task;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.Objects;

/**
 * The tasks of a session waiting to run, in order within each group. Adding a task while maxSize
 * tasks wait drops the oldest one, so the group of the added task is never empty after the add.
 */
public class GroupTaskQueue {

    /** All waiting tasks, oldest first. */
    private final Deque<Task> order = new ArrayDeque<>();
    private int maxSize;

    public GroupTaskQueue(final int maxSize) {
        this.maxSize = maxSize;
    }

    /** @return the task dropped to make room, or null */
    public Task add(final Task task) {
        Task dropped = !order.isEmpty() && order.size() >= maxSize ? order.poll() : null;
        order.add(task);
        return dropped;
    }

    /** @return the oldest task of the group, or null */
    public Task peek(final String group) {
        for (Task task : order) {
            if (Objects.equals(group, task.getGroup())) {
                return task;
            }
        }
        return null;
    }

    /** Removes and returns the oldest task of the group, or null. */
    public Task poll(final String group) {
        for (Iterator<Task> it = order.iterator(); it.hasNext();) {
            Task task = it.next();
            if (Objects.equals(group, task.getGroup())) {
                it.remove();
                return task;
            }
        }
        return null;
    }

    public void clear() {
        order.clear();
    }

    public void setMaxSize(final int maxSize) {
        this.maxSize = maxSize;
    }
}
