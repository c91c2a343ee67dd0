/*
 * Runs logging-over-JMS sends on one shared ThreadPoolExecutor, created when the class is
 * initialized. The pool starts with one core thread and holds waiting tasks in a bounded queue; it
 * adds threads, up to MAX_THREADS, only once that queue is full. Threads above the core one end
 * after 300000 ms (5 minutes) idle. When both the threads and the queue are exhausted, the oldest
 * queued task is discarded and droppedLogCount grows. A JMX bean registered by the constructor
 * reads the pool's figures live.
 */
package cern.japc.ext.remote.logging.impl;

import cern.accsoft.commons.util.concurrent.DefaultThreadFactory;
import cern.japc.spi.jmx.MBean;
import cern.japc.spi.jmx.MBeanRegistry;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This singleton provides a thread pool for logging-over-JMS publishing.
 * Its maximum size is controlled by a system property.
 * Note that the additional task queue is restricted to {@link #MAX_BUFFER_SIZE} entries.
 */
public class JmsLoggingExecutor implements Executor {

    private static final Logger LOG = LoggerFactory.getLogger(JmsLoggingExecutor.class);

    private static final String SYSPROP_JAPC_JMS_LOGGING_MAXTHREADS = "japc.jms.logging.maxthreads";
    private static final String SYSPROP_JAPC_JMS_LOGGING_BUFFERSIZE = "japc.jms.logging.buffersize";

    static final int MAX_THREADS_DEFAULT = 5;
    static final int BUFFER_SIZE_DEFAULT = 1000;

    /**
     * Both limits are read once at class load; a missing or non-integer property falls back to the
     * default.
     */
    private static final int MAX_THREADS = Integer.getInteger(SYSPROP_JAPC_JMS_LOGGING_MAXTHREADS, MAX_THREADS_DEFAULT);
    private static final int MAX_BUFFER_SIZE = Integer.getInteger(SYSPROP_JAPC_JMS_LOGGING_BUFFERSIZE, BUFFER_SIZE_DEFAULT);

    /**
     * Created eagerly, so the JMX registration happens on first use of the class.
     */
    private static final JmsLoggingExecutor jmsLoggingExecutor = new JmsLoggingExecutor();


    public static JmsLoggingExecutor get() {
        return jmsLoggingExecutor;
    }

    private final AtomicLong droppedLogCount = new AtomicLong();

    /**
     * The oldest logs will be dropped from the buffer when the log queue is full
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            1,
            MAX_THREADS,
            5 * 60 * 1000L,
            TimeUnit.MILLISECONDS,
            new ArrayBlockingQueue<>(MAX_BUFFER_SIZE),
            new DefaultThreadFactory("JAPC-JMS-Logging-thread-", true),
            new ThreadPoolExecutor.DiscardOldestPolicy() {
                // Reached, with the defaults, only when all 5 threads are busy and 1000 tasks are
                // queued.
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    droppedLogCount.incrementAndGet();
                    LOG.warn("Dropping log messages on JMS backpressure");
                    // Drops the oldest queued task and resubmits the new one, so the newest log is
                    // the one kept.
                    super.rejectedExecution(r, executor);
                }
            });

    JmsLoggingExecutor() {
        initJmx();
    }

    @Override
    public void execute(Runnable command) {
        // Does not throw on overload, because the rejection policy absorbs it.
        executor.execute(command);
    }

    long getDroppedLogCount() {
        return droppedLogCount.get();
    }

    /**
     * Counts only tasks still waiting, not those running.
     */
    int getQueueSize() {
        return executor.getQueue().size();
    }

    private void initJmx() {
        MBeanRegistry.get().registerMBean("cern.japc:type=ext.remote,tier=server,name=jmsLoggingExecutor", new Jmx(), LOG);
    }

    /**
     * Named after the implementing class plus "MBean", following the standard JMX MBean naming
     * pattern.
     */
    public interface JmxMBean {
        int getCurrentBufferSize();

        int getMaxThreadPoolSize();

        int getCurrentThreadPoolSize();

        int getActiveThreadCount();

        long getExecutedTaskCount();

        long getDroppedLogCount();
    }

    /**
     * Each getter queries the live executor or counter, so values reflect the moment of the JMX
     * read.
     */
    private class Jmx implements JmxMBean, MBean {
        public String getDescription() {
            return "JAPC/JMS Executor JMX interface";
        }

        @Override
        public int getCurrentBufferSize() {
            return getQueueSize();
        }

        @Override
        public int getMaxThreadPoolSize() {
            return executor.getMaximumPoolSize();
        }

        @Override
        public int getCurrentThreadPoolSize() {
            return executor.getPoolSize();
        }

        @Override
        public int getActiveThreadCount() {
            return executor.getActiveCount();
        }

        @Override
        public long getExecutedTaskCount() {
            // Counts finished tasks only, not running or queued ones.
            return executor.getCompletedTaskCount();
        }

        @Override
        public long getDroppedLogCount() {
            return droppedLogCount.get();
        }
    }
}
