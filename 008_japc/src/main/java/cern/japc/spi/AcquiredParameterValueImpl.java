package cern.japc.spi;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.ValueDescriptor;
import cern.japc.ValueHeader;
import cern.japc.spi.value.core.ParameterValueImpl;

/**
 * A value acquired from a parameter, with its header.
 */
public class AcquiredParameterValueImpl implements AcquiredParameterValue {
	private static final long serialVersionUID = 1L;

	private final String parameterName;
	private final ParameterValue value;
	private ValueHeader header;

	/**
	 * A value without header until {@link #setHeader(ValueHeader)} is called.
	 */
	public AcquiredParameterValueImpl(String parameterName, ParameterValue value) {
		this.parameterName = parameterName;
		this.value = value;
	}

	/**
	 * A value with a header of the given acquisition time (ns) and selector, and no cycle stamp.
	 */
	public AcquiredParameterValueImpl(String parameterName, ParameterValue value, long acqStamp, Selector selector) {
		this(parameterName, value);
		this.header = new ValueHeaderImpl(acqStamp, 0L, selector);
	}

	/**
	 * A copy of the other value, sharing its value and header.
	 */
	public AcquiredParameterValueImpl(AcquiredParameterValue other) {
		this(other.getParameterName(), other.getValue());
		this.header = other.getHeader();
	}

	@Override
	public String getParameterName() {
		return parameterName;
	}

	@Override
	public ParameterValue getValue() {
		return value;
	}

	@Override
	public ValueHeader getHeader() {
		return header;
	}

	public void setHeader(ValueHeader header) {
		this.header = header;
	}

	/**
	 * Gives the value its descriptor.
	 */
	public void setDescriptor(ValueDescriptor descriptor) {
		if (value instanceof ParameterValueImpl) {
			((ParameterValueImpl) value).setDescriptor(descriptor);
		}
	}

	@Override
	public String toString() {
		return parameterName + " -> " + value + " (" + header + ")";
	}
}
