package cern.japc.spi.arraycall;

/**
 * Base of the array callers; each has an id, under which {@link ParameterArrayCallerManager}
 * keeps it.
 */
public abstract class AbstractParameterArrayCaller implements ParameterArrayCaller {

	protected final String id;

	protected AbstractParameterArrayCaller(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + id + ")";
	}
}
