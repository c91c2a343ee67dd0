package cern.japc.spi.subscription;

import cern.japc.AcquiredParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.spi.jmx.MBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shares subscriptions: one real subscription ({@link ParameterSelectorSubscriptions}) per
 * parameter name and selector, whatever the number of listeners. Every update goes to every
 * listener; a listener that joins a running subscription gets the last updates at once
 * ({@link ParameterSelectorSubscriptions#sendImmediateUpdateToClient}). The real subscription
 * stops with its last listener.
 */
public abstract class SubscriptionFilter {

	private final Map<List<Object>, ParameterSelectorSubscriptions> subscriptions = new HashMap<>();

	/**
	 * @throws ParameterException if the real subscription cannot be started
	 */
	public void startSubscription(Parameter parameter, Selector selector, ParameterValueListener listener) throws ParameterException {
		List<Object> key = Arrays.asList(parameter.getName(), selector);
		ParameterSelectorSubscriptions pss;
		boolean created = false;
		synchronized (subscriptions) {
			pss = subscriptions.get(key);
			if (pss == null) {
				pss = createNewPSS(parameter, selector, listener);
				subscriptions.put(key, pss);
				created = true;
			} else {
				pss.listeners.add(listener);
			}
		}
		if (!created) {
			pss.sendImmediateUpdateToClient(listener);
			return;
		}
		try {
			pss.startSubscription();
		} catch (ParameterException | RuntimeException e) {
			synchronized (subscriptions) {
				subscriptions.remove(key, pss);
			}
			throw e;
		}
	}

	public void stopSubscription(Parameter parameter, Selector selector, ParameterValueListener listener) {
		List<Object> key = Arrays.asList(parameter.getName(), selector);
		ParameterSelectorSubscriptions pss;
		synchronized (subscriptions) {
			pss = subscriptions.get(key);
			if (pss == null || !pss.listeners.remove(listener) || !pss.listeners.isEmpty()) {
				return;
			}
			subscriptions.remove(key);
		}
		pss.stopSubscription();
	}

	/**
	 * @return a new, not yet started, real subscription whose first listener is the given one
	 */
	protected abstract ParameterSelectorSubscriptions createNewPSS(Parameter parameter, Selector selector,
			ParameterValueListener firstListener) throws ParameterException;

	private int getSubscriptionCount() {
		synchronized (subscriptions) {
			return subscriptions.size();
		}
	}

	/**
	 * The real subscription of one parameter and selector: it is the listener of the source and
	 * forwards each update to all the listeners, keeping the last update of each selector.
	 */
	protected abstract class ParameterSelectorSubscriptions implements ParameterValueListener {

		protected final Parameter parameter;

		protected final Selector selector;

		private final List<ParameterValueListener> listeners = new CopyOnWriteArrayList<>();

		private final Map<String, Object> lastValues = new LinkedHashMap<>();

		protected ParameterSelectorSubscriptions(Parameter parameter, Selector selector, ParameterValueListener firstListener) {
			this.parameter = parameter;
			this.selector = selector;
			this.listeners.add(firstListener);
		}

		protected abstract void startSubscription() throws ParameterException;

		protected abstract void stopSubscription();

		/**
		 * Sends a listener that joins the running subscription what the others already received.
		 */
		public abstract void sendImmediateUpdateToClient(ParameterValueListener listener);

		/**
		 * @return the last update (an {@link AcquiredParameterValue} or a {@link ParameterException}) per
		 *         selector id of the update ("" if none)
		 */
		protected Map<String, Object> getLastValues() {
			synchronized (lastValues) {
				return new LinkedHashMap<>(lastValues);
			}
		}

		@Override
		public void valueReceived(String parameterName, AcquiredParameterValue value) {
			Selector updateSelector = value.getHeader() == null ? null : value.getHeader().getSelector();
			keep(updateSelector, value);
			for (ParameterValueListener l : listeners) {
				l.valueReceived(parameterName, value);
			}
		}

		@Override
		public void exceptionOccured(String parameterName, String description, ParameterException exception) {
			keep(exception.getSelector(), exception);
			for (ParameterValueListener l : listeners) {
				l.exceptionOccured(parameterName, description, exception);
			}
		}

		private void keep(Selector updateSelector, Object update) {
			Selector s = updateSelector == null ? selector : updateSelector;
			String id = (s == null || s.getId() == null) ? "" : s.getId();
			synchronized (lastValues) {
				lastValues.put(id, update);
			}
		}
	}

	/**
	 * Management view of the filter.
	 */
	public interface JmxMBean {
		String getDescription();

		int getSubscriptionCount();
	}

	/**
	 * Management view of a filter, registered by the extension that owns it.
	 */
	public static class Jmx implements JmxMBean, MBean {
		private final SubscriptionFilter filter;
		private final String description;

		public Jmx(SubscriptionFilter filter, String description) {
			this.filter = filter;
			this.description = description;
		}

		@Override
		public String getDescription() {
			return description;
		}

		@Override
		public int getSubscriptionCount() {
			return filter.getSubscriptionCount();
		}
	}
}
