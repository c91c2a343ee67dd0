package cern.japc;

/**
 * Describes what can be done with a parameter.
 */
public interface ParameterDescriptor {
	/**
	 * @return the type of the values, null if not known
	 */
	Type getType();

	String getDescription();

	boolean isReadable();

	boolean isWritable();

	boolean isMonitorable();

	boolean isCycleDependent();

	boolean isTransactional();

	/**
	 * @return false if the values read are made immutable
	 */
	boolean isValueMutable();

	/**
	 * @return the characteristic of this name, null if none
	 */
	String getExtraCharacteristic(String name);

	String[] getExtraCharacteristicNames();
}
