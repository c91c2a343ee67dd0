/*
 * Thread factory whose threads are named by the prefix followed by a counter from 1, so prefix
 * "worker-" gives "worker-1", "worker-2" and so on, each with the daemon flag fixed at
 * construction.
 */
package cern.accsoft.commons.util.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes threads named by a prefix and a running number, daemon or not.
 */
public class DefaultThreadFactory implements ThreadFactory {

    /**
     * Atomic, so threads created concurrently still get distinct numbers.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;
    private final boolean daemon;

    public DefaultThreadFactory(String namePrefix, boolean daemon) {
        this.namePrefix = namePrefix;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, namePrefix + threadNumber.getAndIncrement());
        thread.setDaemon(daemon);
        return thread;
    }
}
