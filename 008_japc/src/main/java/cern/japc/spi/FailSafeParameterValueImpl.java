/*
 * Holds either an acquired value or the ParameterException that took its place; getException is
 * null only for the two value constructors, and toString then uses the parent's "name -> value
 * (header)" form instead of "name -> exception".
 */
package cern.japc.spi;

import cern.japc.AcquiredParameterValue;
import cern.japc.FailSafeParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;

/**
 * A value or the exception that took its place.
 */
public class FailSafeParameterValueImpl extends AcquiredParameterValueImpl implements FailSafeParameterValue {
	private static final long serialVersionUID = 1L;

	private final ParameterException exception;

	public FailSafeParameterValueImpl(AcquiredParameterValue value) {
		super(value);
		this.exception = null;
	}

	public FailSafeParameterValueImpl(String parameterName, ParameterValue value) {
		super(parameterName, value);
		this.exception = null;
	}

	/**
	 * A failure; the header is the exception's.
	 */
	public FailSafeParameterValueImpl(String parameterName, ParameterException exception) {
		super(parameterName, null);
		this.exception = exception;
		// The exception must not be null, since its header is read at once; the value stays null
		// for a failure.
		setHeader(exception.getHeader());
	}

	@Override
	public ParameterException getException() {
		return exception;
	}

	@Override
	public String toString() {
		return exception == null ? super.toString() : getParameterName() + " -> " + exception;
	}
}
