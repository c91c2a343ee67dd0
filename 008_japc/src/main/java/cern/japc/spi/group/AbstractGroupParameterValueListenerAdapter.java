package cern.japc.spi.group;

import cern.japc.AcquiredParameterValue;
import cern.japc.FailSafeParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionProblemException;
import cern.japc.group.FailSafeParameterValueListener;
import cern.japc.spi.FailSafeParameterValueImpl;

import java.util.Arrays;

/**
 * Gathers the updates of the parameters of a group subscription. It keeps the last update
 * (value, exception or subscription problem) of each parameter; once every parameter has one,
 * each update hands the listener the whole group, one value per parameter in the group's order.
 * Subclasses start and stop the subscription and keep the values of pull mode.
 */
public abstract class AbstractGroupParameterValueListenerAdapter implements ParameterValueListener {

	private final FailSafeParameterValueListener listener;
	private final Parameter[] parameters;
	private final FailSafeParameterValue[] lastValues;
	private final SubscriptionProblemException[] subscriptionProblems;
	private volatile boolean monitoring;

	/**
	 * @param listener the listener of the group, null in pull mode
	 * @param parameters the parameters of the group, in order
	 * @param selector the selector of the subscription
	 * @param groupingStrategyFactory the factory the group was given, may be null
	 * @param createSubscription whether the subclass builds a subscription
	 */
	protected AbstractGroupParameterValueListenerAdapter(FailSafeParameterValueListener listener, Parameter[] parameters,
			Selector selector, GroupSubscriptionStrategyFactory groupingStrategyFactory, boolean createSubscription) {
		this.listener = listener;
		this.parameters = parameters;
		this.lastValues = new FailSafeParameterValue[parameters.length];
		this.subscriptionProblems = new SubscriptionProblemException[parameters.length];
	}

	public final synchronized void startMonitoring() throws ParameterException {
		if (!monitoring) {
			startMonitoringImpl();
			monitoring = true;
		}
	}

	public final synchronized void stopMonitoring() {
		if (monitoring) {
			monitoring = false;
			stopMonitoringImpl();
		}
	}

	public boolean isMonitoring() {
		return monitoring;
	}

	public void setDataDeliveryMode(int dataDeliveryMode) {
		setDataDeliveryModeImpl(dataDeliveryMode);
	}

	protected abstract void startMonitoringImpl() throws ParameterException;

	protected abstract void stopMonitoringImpl();

	protected abstract void setDataDeliveryModeImpl(int dataDeliveryMode);

	/**
	 * @param index the index of the parameter in the group
	 * @return the value kept in pull mode for that parameter and cycle
	 */
	public abstract AcquiredParameterValue peekValue(int index, long cycleStamp) throws ParameterException;

	/**
	 * Forgets the subscription problems recorded by {@link #setSubscriptionProblem}.
	 */
	protected synchronized void resetSubscriptionProblems() {
		for (int i = 0; i < parameters.length; i++) {
			if (subscriptionProblems[i] != null && lastValues[i].getException() == subscriptionProblems[i]) {
				lastValues[i] = null;
			}
			subscriptionProblems[i] = null;
		}
	}

	/**
	 * Records that the subscription of the parameter at this index could not be started; it stands
	 * in for the parameter's value until an update arrives.
	 */
	protected synchronized void setSubscriptionProblem(int index, SubscriptionProblemException problem) {
		subscriptionProblems[index] = problem;
		lastValues[index] = new FailSafeParameterValueImpl(parameters[index].getName(), problem);
	}

	@Override
	public void valueReceived(String parameterName, AcquiredParameterValue value) {
		update(parameterName, new FailSafeParameterValueImpl(value));
	}

	@Override
	public void exceptionOccured(String parameterName, String description, ParameterException exception) {
		update(parameterName, new FailSafeParameterValueImpl(parameterName, exception));
	}

	private void update(String parameterName, FailSafeParameterValue value) {
		FailSafeParameterValue[] values;
		synchronized (this) {
			for (int i = 0; i < parameters.length; i++) {
				if (parameters[i].getName().equals(parameterName)) {
					lastValues[i] = value;
				}
			}
			if (listener == null || Arrays.asList(lastValues).contains(null)) {
				return;
			}
			values = lastValues.clone();
		}
		listener.valuesReceived(values);
	}
}
