package cern.japc.spi.util;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Delivers to the wrapped listener on a thread of {@link JapcExecutor}, in the order received,
 * so a slow listener does not hold up the thread that receives the values.
 */
public class ThreadedParameterValueListener implements ParameterValueListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(ThreadedParameterValueListener.class);

	private final ParameterValueListener listener;
	private final Queue<Runnable> deliveries = new ConcurrentLinkedQueue<>();
	private final AtomicBoolean scheduled = new AtomicBoolean();

	public ThreadedParameterValueListener(ParameterValueListener listener) {
		this.listener = listener;
	}

	@Override
	public void valueReceived(String parameterName, AcquiredParameterValue value) {
		deliver(() -> listener.valueReceived(parameterName, value));
	}

	@Override
	public void exceptionOccured(String parameterName, String description, ParameterException exception) {
		deliver(() -> listener.exceptionOccured(parameterName, description, exception));
	}

	private void deliver(Runnable delivery) {
		deliveries.add(delivery);
		schedule();
	}

	private void schedule() {
		if (scheduled.compareAndSet(false, true)) {
			JapcExecutor.get().execute(this::drain);
		}
	}

	/**
	 * Runs the queued deliveries; only one drain runs at a time, which keeps them in order.
	 */
	private void drain() {
		try {
			Runnable delivery;
			while ((delivery = deliveries.poll()) != null) {
				try {
					delivery.run();
				} catch (RuntimeException e) {
					LOGGER.warn("Listener " + listener + " failed", e);
				}
			}
		} finally {
			scheduled.set(false);
		}
		if (!deliveries.isEmpty()) {
			schedule();
		}
	}
}
