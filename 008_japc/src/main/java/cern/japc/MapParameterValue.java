package cern.japc;

/**
 * A value made of named simple values.
 */
public interface MapParameterValue extends ParameterValue {
	/**
	 * @return the entry of this name, or null if there is none
	 */
	SimpleParameterValue get(String name);

	String[] getNames();

	int size();

	void put(String name, SimpleParameterValue value);

	/**
	 * @return the removed entry, or null if there was none
	 */
	SimpleParameterValue remove(String name);

	void setBoolean(String name, boolean value);

	void setBooleans(String name, boolean[] value);

	void setString(String name, String value);

	void setStrings(String name, String[] value);
}
