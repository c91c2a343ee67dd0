package cern.japc.factory;

import cern.japc.MapParameterValue;
import cern.japc.SimpleParameterValue;
import cern.japc.spi.value.MapParameterValueImpl;

/**
 * Creates map values.
 */
public class MapParameterValueFactory {

	/**
	 * @param names the entry names
	 * @param values the entry values, paired with the names by position
	 */
	public static MapParameterValue newValue(String[] names, SimpleParameterValue[] values) {
		return new MapParameterValueImpl(names, values);
	}
}
