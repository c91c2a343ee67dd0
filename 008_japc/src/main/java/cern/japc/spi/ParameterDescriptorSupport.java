/*
 * Base for parameter descriptors: name, description and six boolean flags sit in protected fields
 * that subclasses set, and the ParameterDescriptor queries read them back. getType and
 * getExtraCharacteristic return null and getExtraCharacteristicNames an empty array, whatever the
 * fields hold.
 */
package cern.japc.spi;

import cern.japc.ParameterDescriptor;
import cern.japc.Type;

import java.io.Serializable;

/**
 * Base of parameter descriptors: holds the name, description and flags (all false until set) and
 * has no value type and no extra characteristics.
 */
public abstract class ParameterDescriptorSupport implements ParameterDescriptor, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * One array shared by every call; with zero length there is nothing a caller could change in
	 * it.
	 */
	private static final String[] NO_NAMES = new String[0];

	protected String name;
	protected String description;
	protected boolean readable;
	protected boolean writable;
	protected boolean monitorable;
	protected boolean cycleDependent;
	protected boolean transactional;
	protected boolean valueMutable;

	public String getName() {
		return name;
	}

	@Override
	public Type getType() {
		return null;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public boolean isReadable() {
		return readable;
	}

	@Override
	public boolean isWritable() {
		return writable;
	}

	@Override
	public boolean isMonitorable() {
		return monitorable;
	}

	@Override
	public boolean isCycleDependent() {
		return cycleDependent;
	}

	@Override
	public boolean isTransactional() {
		return transactional;
	}

	@Override
	public boolean isValueMutable() {
		return valueMutable;
	}

	@Override
	public String getExtraCharacteristic(String characteristicName) {
		// Null for every name, in line with the empty list of names.
		return null;
	}

	@Override
	public String[] getExtraCharacteristicNames() {
		return NO_NAMES;
	}
}
