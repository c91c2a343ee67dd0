/*
 * Exposes one named parameter whose synchronous reads and subscriptions are routed through a
 * shared ParameterArrayCaller, which it registers with when constructed. A read returns the
 * caller's fail-safe value when it holds one and otherwise rethrows the exception stored in it.
 * Subscription start and stop reach the caller through an inner subscription source, which passes
 * itself as the listener. Asynchronous gets, both sets and transaction preparation all throw
 * UnsupportedOperationException.
 */
package cern.japc.ext.cmwrda.arraycall;

import cern.japc.AcquiredParameterValue;
import cern.japc.FailSafeParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.spi.AbstractWeakSubscriptionSource;
import cern.japc.spi.SubscriptionHandleImpl;
import cern.japc.spi.SubscriptionSource;
import cern.japc.spi.arraycall.ParameterArrayCaller;
import cern.japc.spi.transaction.AbstractTransactionalParameter;
import cern.japc.spi.util.ThreadedParameterValueListener;
import cern.japc.transaction.CompositeTransaction;

/**
 * This class extends AbstractTransactionalParameter in UNSUPPORTED way.
 */
public class ArrayCallRDAParameter extends AbstractTransactionalParameter {

	/**
	 * Shared batching caller; this parameter's registration, reads and subscription start and stop
	 * all go to this same instance.
	 */
	private final ParameterArrayCaller arrayCaller;

	/**
	 * The constructor which registers new parameter in RDAArrayCaller.
	 * @param name          The parameter name.
     * @param arrayCaller   The instance of ParameterArrayCaller.
	 */
	public ArrayCallRDAParameter(final String name, final ParameterArrayCaller arrayCaller) {
		super(name);
        this.arrayCaller = arrayCaller;
        // Registration has to happen before the caller's first get or subscription, because
        // RDAParameterArrayCaller throws IllegalStateException once it has initialized.
        arrayCaller.registerParameter(this);
	}

	protected AcquiredParameterValue getValueImpl(final Selector selector) throws ParameterException {
		final FailSafeParameterValue fspv = arrayCaller.getValue(this,selector);
		// A non-null value means the batched read succeeded for this parameter; otherwise the
		// fail-safe wrapper carries the failure, which is thrown here.
		if (fspv.getValue()!=null) return fspv;
		throw fspv.getException();
	}

	/**
	 * This call SHOULD NEVER take place!!! Instead of this call the RDAParameterArrayCaller.getValue(...) must be invoked.
	 */
	protected void getValueImpl(final Selector selector, final ParameterValueListener listener) {
		throw new UnsupportedOperationException();
	}

	protected void prepareValueImpl(final Selector selector, final ParameterValue value,
			final CompositeTransaction compositeTransaction) {
		throw new UnsupportedOperationException();
	}

	protected void setValueImpl(final Selector selector, final ParameterValue value) throws ParameterException {
		throw new UnsupportedOperationException();
	}

	protected void setValueImpl(final Selector selector, final ParameterValue value,
			final ParameterValueListener parameterValueListener) {
		throw new UnsupportedOperationException();
	}

	protected SubscriptionHandle createSubscriptionImpl(final Selector selector,
			final ParameterValueListener parameterValueListener) {
		final ParameterValueListener threadedListener = new ThreadedParameterValueListener(parameterValueListener);
		// Each subscription gets its own source, so the caller sees one distinct listener object
		// per subscription for this selector.
		final SubscriptionSource source = new ArrayCallRDASubscriptionSource(selector);
		return new SubscriptionHandleImpl(this, source, threadedListener);
	}

	/**
	 * The source hands itself to the caller as the listener, so the later stop call can find the
	 * same object, which RDAParameterArrayCaller matches by reference.
	 */
	private class ArrayCallRDASubscriptionSource extends AbstractWeakSubscriptionSource {

		ArrayCallRDASubscriptionSource(final Selector selector) {
			super(ArrayCallRDAParameter.this.getName(), selector);

		}

		protected void startSubscriptionImpl() throws ParameterException {
			// For RDAParameterArrayCaller this only fills this parameter's listener slot; the real
			// batched subscription opens only after every registered parameter has one.
			arrayCaller.startSubscription(ArrayCallRDAParameter.this,selector,this);
		}

		protected void stopSubscriptionImpl() {
			arrayCaller.stopSubscription(ArrayCallRDAParameter.this,selector,this);

		}

	}

}
