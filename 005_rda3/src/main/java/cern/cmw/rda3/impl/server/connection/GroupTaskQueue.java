package cern.cmw.rda3.impl.server.connection;

import cern.cmw.rda3.impl.common.scheduler.Task;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * The tasks of a session waiting to run, in order within each group. Adding a task while maxSize
 * tasks wait drops the oldest one, so the group of the added task is never empty after the add.
 */
public class GroupTaskQueue {

    private final Map<String, Deque<Task>> groups = new HashMap<>();
    /** All waiting tasks, oldest first. */
    private final Deque<Task> order = new ArrayDeque<>();
    private int maxSize;

    public GroupTaskQueue(final int maxSize) {
        this.maxSize = maxSize;
    }

    /** @return the task dropped to make room, or null */
    public Task add(final Task task) {
        Task dropped = null;
        if (!order.isEmpty() && order.size() >= maxSize) {
            dropped = order.poll();
            poll(dropped.getGroup());
        }
        groups.computeIfAbsent(task.getGroup(), g -> new ArrayDeque<>()).add(task);
        order.add(task);
        return dropped;
    }

    /** @return the oldest task of the group, or null */
    public Task peek(final String group) {
        Deque<Task> tasks = groups.get(group);
        return tasks == null ? null : tasks.peek();
    }

    /** Removes and returns the oldest task of the group, or null. */
    public Task poll(final String group) {
        Deque<Task> tasks = groups.get(group);
        if (tasks == null) {
            return null;
        }
        Task task = tasks.poll();
        if (tasks.isEmpty()) {
            groups.remove(group);
        }
        order.remove(task);
        return task;
    }

    public void clear() {
        groups.clear();
        order.clear();
    }

    public void setMaxSize(final int maxSize) {
        this.maxSize = maxSize;
    }
}
