/*
 * Descriptor filled in after construction: each setter writes one protected field of
 * ParameterDescriptorSupport, with no checks, so any value, null included, is stored as given.
 * Flags never set stay false and name and description stay null.
 */
package cern.japc.spi;

/**
 * A parameter descriptor whose name, description and flags are set one by one.
 */
public class ParameterDescriptorImpl extends ParameterDescriptorSupport {
	private static final long serialVersionUID = 1L;

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setReadable(boolean readable) {
		this.readable = readable;
	}

	public void setWritable(boolean writable) {
		this.writable = writable;
	}

	public void setMonitorable(boolean monitorable) {
		this.monitorable = monitorable;
	}

	public void setCycleDependent(boolean cycleDependent) {
		this.cycleDependent = cycleDependent;
	}

	public void setTransactional(boolean transactional) {
		this.transactional = transactional;
	}

	public void setValueMutable(boolean valueMutable) {
		this.valueMutable = valueMutable;
	}
}
