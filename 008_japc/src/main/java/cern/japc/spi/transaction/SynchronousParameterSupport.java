package cern.japc.spi.transaction;

import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.spi.AcquiredParameterValueImpl;
import cern.japc.spi.util.JapcExecutor;
import cern.japc.transaction.CompositeTransaction;

/**
 * Base of parameters that have only synchronous get and set: the asynchronous forms run them on
 * a {@link JapcExecutor} thread and report to the listener; a set reports the value written.
 * There is nothing to prepare in a transaction.
 */
public abstract class SynchronousParameterSupport extends AbstractTransactionalParameter {

	protected SynchronousParameterSupport(String parameterName) {
		super(parameterName);
	}

	@Override
	protected void getValueImpl(Selector selector, ParameterValueListener listener) {
		JapcExecutor.get().execute(() -> {
			try {
				listener.valueReceived(parameterName, getValueImpl(selector));
			} catch (ParameterException e) {
				listener.exceptionOccured(parameterName, e.getMessage(), e);
			}
		});
	}

	@Override
	protected void setValueImpl(Selector selector, ParameterValue value, ParameterValueListener listener) {
		JapcExecutor.get().execute(() -> {
			try {
				setValueImpl(selector, value);
				listener.valueReceived(parameterName,
						new AcquiredParameterValueImpl(parameterName, value, System.currentTimeMillis() * 1000000L, selector));
			} catch (ParameterException e) {
				listener.exceptionOccured(parameterName, e.getMessage(), e);
			}
		});
	}

	@Override
	protected void prepareValueImpl(Selector selector, ParameterValue value, CompositeTransaction transaction) {
	}
}
