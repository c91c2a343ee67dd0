package cern.cmw.rda3.impl.server.scheduler;

import cern.cmw.rda3.common.info.RdaPriority;
import cern.cmw.rda3.impl.common.scheduler.Task;

import java.util.Queue;

/**
 * Holds tasks for the scheduler, which takes them group by group and runs them through it.
 */
public interface TaskPoller {

    /** Removes and returns up to maxTasks of the oldest tasks of the group. */
    Queue<Task> poll(int maxTasks, String group);

    RdaPriority getPriority();

    void execute(Task task);
}
