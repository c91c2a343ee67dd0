/*
 * Base class for parameters that keeps the name and the two descriptors and routes each public
 * operation to an abstract Impl method. Each descriptor is either set directly or fetched lazily
 * from a provider on the first getter call. clearAll drops only provider-fetched descriptors, so
 * the next getter fetches them again. Descriptor access is synchronized on the instance, and a
 * successful lookup is not repeated until the next clearAll.
 */
package cern.japc.spi.transaction;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ParameterRuntimeException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Parameters;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.ValueDescriptor;
import cern.japc.spi.cache.JapcCache;
import cern.japc.spi.cache.JapcCacheException;
import cern.japc.spi.provider.DescriptorProvider;
import cern.japc.transaction.CompositeTransaction;
import cern.japc.transaction.TransactionalParameter;

/**
 * Base of the parameters the creators make: holds the name and the descriptors and hands each
 * operation to its *Impl method. A descriptor set with a provider is looked up from the provider
 * when it is not given, at first use and again after {@link #clearAll()}.
 */
public abstract class AbstractTransactionalParameter implements TransactionalParameter, JapcCache {

	/** The name, "device/property" or "device/property#field". */
	protected String parameterName;

	/**
	 * Null with a non-null provider means not yet looked up; null with no provider means there is
	 * no descriptor.
	 */
	private ParameterDescriptor parameterDescriptor;
	private DescriptorProvider parameterDescriptorProvider;
	private ValueDescriptor valueDescriptor;
	private DescriptorProvider valueDescriptorProvider;

	protected AbstractTransactionalParameter(String parameterName) {
		this.parameterName = parameterName;
	}

	@Override
	public String getName() {
		return parameterName;
	}

	@Override
	public String getDeviceName() {
		// Device and property are derived from the name on each call, not stored.
		return Parameters.extractDeviceName(parameterName);
	}

	@Override
	public String getPropertyName() {
		return Parameters.extractPropertyName(parameterName);
	}

	/**
	 * Setting without a provider drops any earlier provider, so a null descriptor then stays null.
	 */
	public void setParameterDescriptor(ParameterDescriptor parameterDescriptor) {
		setParameterDescriptor(parameterDescriptor, null);
	}

	/**
	 * @param provider looks the descriptor up when the given one is null
	 */
	public synchronized void setParameterDescriptor(ParameterDescriptor parameterDescriptor, DescriptorProvider provider) {
		// Both fields change together under the lock, so a getter never sees a new descriptor
		// paired with the old provider.
		this.parameterDescriptor = parameterDescriptor;
		this.parameterDescriptorProvider = provider;
	}

	@Override
	public synchronized ParameterDescriptor getParameterDescriptor() {
		// If the provider returns null, the field stays null and the provider is asked again on
		// the next call.
		if (parameterDescriptor == null && parameterDescriptorProvider != null) {
			try {
				parameterDescriptor = parameterDescriptorProvider.findParameterDescriptor(parameterName);
			} catch (ParameterException e) {
				// The checked lookup failure is wrapped in an unchecked exception because this
				// getter declares no checked exception.
				throw new ParameterRuntimeException("No parameter descriptor for " + parameterName, e);
			}
		}
		return parameterDescriptor;
	}

	public void setValueDescriptor(ValueDescriptor valueDescriptor) {
		setValueDescriptor(valueDescriptor, null);
	}

	/**
	 * @param provider looks the descriptor up when the given one is null
	 */
	public synchronized void setValueDescriptor(ValueDescriptor valueDescriptor, DescriptorProvider provider) {
		this.valueDescriptor = valueDescriptor;
		this.valueDescriptorProvider = provider;
	}

	@Override
	public synchronized ValueDescriptor getValueDescriptor() {
		// Same lazy lookup as for the parameter descriptor but with its own provider, so one
		// descriptor may be set directly while the other is looked up.
		if (valueDescriptor == null && valueDescriptorProvider != null) {
			try {
				valueDescriptor = valueDescriptorProvider.findValueDescriptor(parameterName);
			} catch (ParameterException e) {
				throw new ParameterRuntimeException("No value descriptor for " + parameterName, e);
			}
		}
		return valueDescriptor;
	}

	/**
	 * Forgets the descriptors found by a provider, so that they are looked up again.
	 */
	@Override
	public synchronized void clearAll() throws JapcCacheException {
		// A descriptor set directly, without a provider, is kept, since it could not be found
		// again.
		if (parameterDescriptorProvider != null) {
			parameterDescriptor = null;
		}
		if (valueDescriptorProvider != null) {
			valueDescriptor = null;
		}
	}

	@Override
	public AcquiredParameterValue getValue(Selector selector) throws ParameterException {
		return getValueImpl(selector);
	}

	@Override
	public void getValue(Selector selector, ParameterValueListener listener) {
		getValueImpl(selector, listener);
	}

	@Override
	public void setValue(Selector selector, ParameterValue value) throws ParameterException {
		setValueImpl(selector, value);
	}

	@Override
	public void setValue(Selector selector, ParameterValue value, ParameterValueListener listener) {
		setValueImpl(selector, value, listener);
	}

	@Override
	public void prepareValue(Selector selector, ParameterValue value, CompositeTransaction transaction) throws ParameterException {
		prepareValueImpl(selector, value, transaction);
	}

	@Override
	public SubscriptionHandle createSubscription(Selector selector, ParameterValueListener listener) {
		return createSubscriptionImpl(selector, listener);
	}

	/**
	 * The public operations add nothing before or after these calls, so all behaviour lives in the
	 * subclass implementations.
	 */
	protected abstract AcquiredParameterValue getValueImpl(Selector selector) throws ParameterException;

	protected abstract void getValueImpl(Selector selector, ParameterValueListener listener);

	protected abstract void setValueImpl(Selector selector, ParameterValue value) throws ParameterException;

	protected abstract void setValueImpl(Selector selector, ParameterValue value, ParameterValueListener listener);

	protected abstract void prepareValueImpl(Selector selector, ParameterValue value, CompositeTransaction transaction)
			throws ParameterException;

	protected abstract SubscriptionHandle createSubscriptionImpl(Selector selector, ParameterValueListener listener);

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + parameterName + ")";
	}
}
