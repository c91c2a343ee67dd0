package cern.japc;

/**
 * A parameter that can also be written.
 */
public interface Parameter extends ImmutableParameter {
	String getDeviceName();

	String getPropertyName();

	void setValue(Selector selector, ParameterValue value) throws ParameterException;

	/**
	 * Writes the value and reports the outcome to the listener.
	 */
	void setValue(Selector selector, ParameterValue value, ParameterValueListener listener);
}
