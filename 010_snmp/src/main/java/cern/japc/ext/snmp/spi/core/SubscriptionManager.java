/*
 * A lazily created singleton whose constructor starts one background thread. That thread
 * repeatedly reads each registered parameter through its own getValue and pushes either the value
 * or the ParameterException to that parameter's listener. Registrations are keyed by upper-cased
 * parameter name, and each poll works on a snapshot, so subscribe and unsubscribe don't wait for
 * device reads.
 */
package cern.japc.ext.snmp.spi.core;

import cern.japc.AcquiredParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class keeps subscriptions of all subscribed parameters and polls them periodically.
 */
public class SubscriptionManager {
	
	private final static Logger LOGGER = LoggerFactory.getLogger(SubscriptionManager.class);
	
	public static final String POLLING_PERIOD_PROPERTY = "cern.japc.ext.snmp.spi.core.SubscriptionManager.POLLING_PERIOD";

	/**
	 * Milliseconds between cycle starts, default 30000, read once at class load.
	 */
	private static final int POLLING_PERIOD = Integer.getInteger(POLLING_PERIOD_PROPERTY, 30000);
	
	private static SubscriptionManager instance;
	
	private final Map<String, UpdateHandler> subscriptions;
	
	private SubscriptionManager() {
		subscriptions = new HashMap<String, UpdateHandler>();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Creating subscription thread with polling period " + POLLING_PERIOD);
		}
		// The thread starts as soon as the singleton is built, before any subscription exists.
		new Thread(new SubscriptionThread()).start();
	}
	
	public static synchronized SubscriptionManager getInstance() {
		if (instance == null) {
			instance = new SubscriptionManager();
		}
		return instance;
	}

	public void subscribe(Parameter parameter, ParameterValueListener listener) {
		synchronized(subscriptions) {
			// Names differing only in case share a key, and subscribing again under the same name
			// replaces the earlier listener, leaving one listener per name.
			subscriptions.put(parameter.getName().toUpperCase(), new UpdateHandler(parameter, listener));
		}
	}

	public void unsubscribe(Parameter parameter) {
		synchronized(subscriptions) {
			if (subscriptions.containsKey(parameter.getName().toUpperCase())) {
				subscriptions.remove(parameter.getName().toUpperCase());
			}
		}
	}
	
	private void update() {
		Map<String, UpdateHandler> copy = null;
		synchronized(subscriptions) {
			// Copying under the lock lets device reads run without holding it, so a subscription
			// removed mid-cycle may still be polled once in that cycle.
			copy = new HashMap<String, UpdateHandler>(subscriptions);
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Subscription update for " + copy.size() + " parameters");
		}
		for (UpdateHandler handler : copy.values()) {
			Parameter parameter = handler.getParameter();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Subscription update for parameter " + parameter.getName());
			}
			try {
				AcquiredParameterValue value = parameter.getValue(null);
                handler.getListener().valueReceived(parameter.getName(), value);
			} catch (ParameterException ex) {
				handler.getListener().exceptionOccured(parameter.getName(), "Exception during update", ex);
			}
		}
	}
	
	private static class UpdateHandler {
		
		private final Parameter parameter;
		
		private final ParameterValueListener listener;
		
        private UpdateHandler(Parameter parameter, ParameterValueListener listener) {
			this.parameter = parameter;
			this.listener = listener;
		}

		public Parameter getParameter() {
			return parameter;
		}

		public ParameterValueListener getListener() {
			return listener;
		}
		
	}

	private class SubscriptionThread implements Runnable {

		@Override
		public void run() {
			while (true) {
				long startCycle = System.currentTimeMillis();
				SubscriptionManager.this.update();
				long cycleDuration = (System.currentTimeMillis() - startCycle);
				try {
					// The thread sleeps only for the rest of the period: a 4000 ms cycle with the
					// 30000 ms default sleeps 26000 ms, and a cycle longer than the period starts
					// the next one at once.
					long sleepTime = Math.max(0L, POLLING_PERIOD - cycleDuration);
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Cycle duration: " + cycleDuration + " ms. Now sleep for " + sleepTime + " ms");
					}
					// Interrupts and other exceptions from the sleep are swallowed, so the loop
					// keeps polling.
					Thread.sleep(sleepTime);
				} catch (Exception ex) {
				}
			}
		}
		
	}
	
}
