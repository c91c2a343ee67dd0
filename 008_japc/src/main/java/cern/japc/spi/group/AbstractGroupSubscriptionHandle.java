/*
 * Group subscription handle that forwards start, stop, state and delivery-mode calls to its
 * adapter. It builds pull-mode snapshots by asking the adapter for each parameter's kept value, in
 * group order.
 */
package cern.japc.spi.group;

import cern.japc.FailSafeParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.Selector;
import cern.japc.group.FailSafeParameterValueListener;
import cern.japc.group.GroupSubscriptionHandle;
import cern.japc.group.ImmutableParameterGroup;
import cern.japc.spi.FailSafeParameterValueImpl;

/**
 * Handle of a group subscription: starts and stops it through its adapter.
 */
public abstract class AbstractGroupSubscriptionHandle implements GroupSubscriptionHandle {

	protected final ImmutableParameterGroup parameterGroup;
	private final AbstractGroupParameterValueListenerAdapter adapter;

	/**
	 * The selector and listener are not kept by this constructor; only the group and the adapter
	 * are stored.
	 */
	protected AbstractGroupSubscriptionHandle(ImmutableParameterGroup parameterGroup, Selector selector,
			FailSafeParameterValueListener listener, AbstractGroupParameterValueListenerAdapter adapter) {
		this.parameterGroup = parameterGroup;
		this.adapter = adapter;
	}

	@Override
	public void startMonitoring() throws ParameterException {
		adapter.startMonitoring();
	}

	@Override
	public void stopMonitoring() {
		adapter.stopMonitoring();
	}

	@Override
	public boolean isMonitoring() {
		return adapter.isMonitoring();
	}

	@Override
	public void setDataDeliveryMode(int dataDeliveryMode) {
		adapter.setDataDeliveryMode(dataDeliveryMode);
	}

	@Override
	public FailSafeParameterValue[] peekValues(long cycleStamp) {
		Parameter[] parameters = parameterGroup.getParameters();
		FailSafeParameterValue[] values = new FailSafeParameterValue[parameters.length];
		// Every slot is filled. A failed peek becomes a value that carries the exception under the
		// parameter's name, so one failing parameter does not void the others.
		for (int i = 0; i < values.length; i++) {
			String name = parameters[i].getName();
			try {
				values[i] = new FailSafeParameterValueImpl(adapter.peekValue(i, cycleStamp));
			} catch (ParameterException e) {
				values[i] = new FailSafeParameterValueImpl(name, e);
			}
		}
		return values;
	}
}
