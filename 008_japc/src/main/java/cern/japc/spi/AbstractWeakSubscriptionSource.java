package cern.japc.spi;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;

import java.lang.ref.WeakReference;

/**
 * Base of subscription sources. It is itself the listener that the subscription delivers into,
 * and forwards to the listener it was initialized with. That listener is held weakly: once nobody
 * else holds it (the handle was dropped), the source stops its subscription at the next delivery.
 */
public abstract class AbstractWeakSubscriptionSource implements SubscriptionSource, ParameterValueListener {

	/** The selector of the subscription. */
	protected Selector selector;

	private final String name;

	private WeakReference<ParameterValueListener> listener;

	private volatile boolean started;

	protected AbstractWeakSubscriptionSource(Selector selector) {
		this(null, selector);
	}

	/**
	 * @param name the name of what is subscribed to (parameter or group), for messages
	 */
	protected AbstractWeakSubscriptionSource(String name, Selector selector) {
		this.name = name;
		this.selector = selector;
	}

	@Override
	public void initializeSubscriptionSource(ParameterValueListener listener) {
		this.listener = new WeakReference<>(listener);
	}

	/**
	 * Starts the subscription, unless it is already started.
	 */
	@Override
	public synchronized void startSubscription() throws ParameterException {
		if (!started) {
			startSubscriptionImpl();
			started = true;
		}
	}

	/**
	 * Stops the subscription, unless it is not started.
	 */
	@Override
	public synchronized void stopSubscription() {
		if (started) {
			started = false;
			stopSubscriptionImpl();
		}
	}

	@Override
	public boolean isStarted() {
		return started;
	}

	protected abstract void startSubscriptionImpl() throws ParameterException;

	protected abstract void stopSubscriptionImpl();

	@Override
	public void valueReceived(String parameterName, AcquiredParameterValue value) {
		ParameterValueListener l = getListener();
		if (l != null) {
			l.valueReceived(parameterName, value);
		}
	}

	@Override
	public void exceptionOccured(String parameterName, String description, ParameterException exception) {
		ParameterValueListener l = getListener();
		if (l != null) {
			l.exceptionOccured(parameterName, description, exception);
		}
	}

	private ParameterValueListener getListener() {
		ParameterValueListener l = (listener == null) ? null : listener.get();
		if (l == null && listener != null) {
			stopSubscription();
		}
		return l;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + name + "@" + selector + ")";
	}
}
