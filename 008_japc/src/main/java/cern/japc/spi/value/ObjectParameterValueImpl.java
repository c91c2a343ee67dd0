package cern.japc.spi.value;

import cern.japc.ObjectParameterValue;
import cern.japc.Type;
import cern.japc.spi.value.core.ParameterValueImpl;

/**
 * A value that carries an object; it must be serializable for the value to be sent.
 */
public class ObjectParameterValueImpl extends ParameterValueImpl implements ObjectParameterValue, Cloneable {
	private static final long serialVersionUID = 1L;

	private final Object value;

	public ObjectParameterValueImpl(Object value) {
		super(Type.OBJECT);
		this.value = value;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public String getString() {
		return String.valueOf(value);
	}

	@Override
	public String toString() {
		return getString();
	}
}
