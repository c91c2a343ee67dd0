package cern.cmw.rda3.impl.common.scheduler;

/**
 * Runs the tasks a scheduler hands it.
 */
public interface TaskExecutor {

    void execute(Task task);
}
