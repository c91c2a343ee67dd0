package cern.cmw.rda3.impl.server.scheduler;

import cern.accsoft.commons.util.concurrent.DefaultThreadFactory;
import cern.cmw.rda3.impl.common.scheduler.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the tasks of the server's sessions on a pool, higher poller priority first. Of one poller
 * and group one task runs at a time: a task submitted meanwhile is refused and stays with its
 * poller, and when the running task ends the scheduler polls the next one of that group. Pollers
 * removed are refused until added again. The scheduler never calls a poller while it holds its own
 * lock, so a poller may submit while holding its own.
 */
public class ServerTaskScheduler {

    private static final Logger LOGGER = LoggerFactory.getLogger(ServerTaskScheduler.class);
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final ThreadPoolExecutor pool;
    /** Per poller, its groups with a task running, each with whether a task was refused meanwhile. */
    private final Map<TaskPoller, Map<String, Boolean>> running = new HashMap<>();
    private final Set<TaskPoller> removed = Collections.newSetFromMap(new WeakHashMap<>());

    public ServerTaskScheduler(final int threads) {
        pool = new ThreadPoolExecutor(threads, threads, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                new DefaultThreadFactory("RDA3-server-", true));
    }

    /** @return true if the task will run; false if it stays with the poller */
    public boolean submit(final Task task, final TaskPoller poller) {
        synchronized (this) {
            if (pool.isShutdown() || removed.contains(poller)) {
                return false;
            }
            Map<String, Boolean> groups = running.computeIfAbsent(poller, p -> new HashMap<>());
            if (groups.containsKey(task.getGroup())) {
                groups.put(task.getGroup(), Boolean.TRUE);
                return false;
            }
            groups.put(task.getGroup(), Boolean.FALSE);
        }
        pool.execute(new Job(task, poller));
        return true;
    }

    public synchronized void addTaskPoller(final TaskPoller poller) {
        removed.remove(poller);
    }

    public synchronized void removeTaskPoller(final TaskPoller poller) {
        removed.add(poller);
    }

    public void close() {
        pool.shutdownNow();
    }

    /** @return the next task of the poller's group, or null once the group is released */
    private Task next(final TaskPoller poller, final String group) {
        while (true) {
            synchronized (this) {
                running.get(poller).put(group, Boolean.FALSE);
            }
            Task task = poller.poll(1, group).poll();
            if (task != null) {
                return task;
            }
            synchronized (this) {
                Map<String, Boolean> groups = running.get(poller);
                if (!groups.get(group)) {
                    groups.remove(group);
                    if (groups.isEmpty()) {
                        running.remove(poller);
                    }
                    return null;
                }
            }
        }
    }

    private final class Job implements Runnable, Comparable<Job> {
        private final Task task;
        private final TaskPoller poller;
        private final int priority;
        private final long sequence = SEQUENCE.getAndIncrement();

        Job(final Task task, final TaskPoller poller) {
            this.task = task;
            this.poller = poller;
            this.priority = poller.getPriority().getPriority();
        }

        @Override
        public void run() {
            try {
                poller.execute(task);
            } catch (RuntimeException e) {
                LOGGER.error("Task [{}] failed", task.getRequest().getHeader(), e);
            }
            Task next = next(poller, task.getGroup());
            if (next != null && !pool.isShutdown()) {
                pool.execute(new Job(next, poller));
            }
        }

        @Override
        public int compareTo(final Job other) {
            int byPriority = Integer.compare(other.priority, priority);
            return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
        }
    }
}
