package cern.japc.spi.value.core;

import cern.japc.Type;

import java.io.Serializable;

/**
 * Base of the values and value descriptors: holds their {@link Type}.
 */
public class TypedObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Type type;

	protected TypedObject(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
