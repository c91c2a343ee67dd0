package cern.japc;

/**
 * Describes a map value: one simple descriptor per entry name.
 */
public interface MapDescriptor extends ValueDescriptor {
	/**
	 * @return the descriptor of the entry of this name, or null if there is none
	 */
	SimpleDescriptor get(String name);

	String[] getNames();

	int size();
}
