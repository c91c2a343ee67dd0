/*
 * Hands every caller one process-wide executor whose cached pool starts threads on demand and
 * reuses idle ones, so separate tasks run concurrently with no order between them.
 */
package cern.japc.spi.util;

import cern.accsoft.commons.util.concurrent.DefaultThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool of daemon threads that runs asynchronous deliveries.
 */
public class JapcExecutor implements Executor {

	private static final JapcExecutor INSTANCE = new JapcExecutor();

	/**
	 * The true argument asks the factory for daemon threads, which do not keep the JVM alive.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(new DefaultThreadFactory("japc-executor-", true));

	public static JapcExecutor get() {
		return INSTANCE;
	}

	@Override
	public void execute(Runnable command) {
		executor.execute(command);
	}
}
