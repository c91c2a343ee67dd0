package cern.cmw.rda3.impl.common.scheduler;

import cern.accsoft.commons.util.concurrent.DefaultThreadFactory;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs tasks on a pool, higher priority first. Tasks of one group run one at a time, in the order
 * they were submitted; tasks without a group run as threads are free. A droppable task is refused
 * while dropThreshold tasks are queued or running in all, or groupDropThreshold in its group.
 */
public class GroupTaskScheduler {

    private static final Logger LOGGER = LoggerFactory.getLogger(GroupTaskScheduler.class);
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final ThreadPoolExecutor pool;
    private final int dropThreshold;
    private final int groupDropThreshold;
    /** Per group: the running task first, then those waiting behind it. */
    private final Map<String, Deque<Job>> groups = new HashMap<>();
    private int waiting;

    public GroupTaskScheduler(final int coreThreads, final int maxThreads, final int dropThreshold,
            final int groupDropThreshold) {
        this.pool = new ThreadPoolExecutor(Math.max(coreThreads, maxThreads), Math.max(coreThreads, maxThreads), 60,
                TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), new DefaultThreadFactory("RDA3-scheduler-", true));
        this.pool.allowCoreThreadTimeOut(true);
        this.dropThreshold = dropThreshold;
        this.groupDropThreshold = groupDropThreshold;
    }

    /** @return false if the task was dropped or the scheduler is closed */
    public boolean submit(final Task task, final TaskExecutor executor) {
        Job job = new Job(task, executor);
        synchronized (this) {
            if (pool.isShutdown()) {
                return false;
            }
            Deque<Job> group = task.getGroup() == null ? null : groups.get(task.getGroup());
            if (task.isDroppable() && (waiting >= dropThreshold
                    || (group != null && group.size() >= groupDropThreshold))) {
                return false;
            }
            waiting++;
            if (task.getGroup() != null) {
                if (group == null) {
                    group = new ArrayDeque<>();
                    groups.put(task.getGroup(), group);
                }
                group.add(job);
                if (group.size() > 1) {
                    // runs when the tasks before it in its group are done
                    return true;
                }
            }
        }
        pool.execute(job);
        return true;
    }

    public void close() {
        pool.shutdownNow();
    }

    private void done(final Job job) {
        Job next = null;
        synchronized (this) {
            waiting--;
            String name = job.task.getGroup();
            if (name != null) {
                Deque<Job> group = groups.get(name);
                group.poll();
                next = group.peek();
                if (next == null) {
                    groups.remove(name);
                }
            }
        }
        if (next != null && !pool.isShutdown()) {
            pool.execute(next);
        }
    }

    private final class Job implements Runnable, Comparable<Job> {
        private final Task task;
        private final TaskExecutor executor;
        private final long sequence = SEQUENCE.getAndIncrement();

        Job(final Task task, final TaskExecutor executor) {
            this.task = task;
            this.executor = executor;
        }

        @Override
        public void run() {
            try {
                executor.execute(task);
            } catch (RuntimeException e) {
                LOGGER.error("Task [{}] failed", task.getRequest().getHeader(), e);
            } finally {
                done(this);
            }
        }

        @Override
        public int compareTo(final Job other) {
            int byPriority = Integer.compare(other.task.getPriority(), task.getPriority());
            return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
        }
    }
}
