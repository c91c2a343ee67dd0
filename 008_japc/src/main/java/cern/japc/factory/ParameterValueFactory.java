package cern.japc.factory;

import cern.japc.MapParameterValue;
import cern.japc.SimpleParameterValue;

import java.util.Map;

/**
 * Creates parameter values.
 */
public class ParameterValueFactory {

	/**
	 * @return a map value holding the given entries, in the map's order
	 */
	public static MapParameterValue newParameterValue(Map<String, SimpleParameterValue> values) {
		return MapParameterValueFactory.newValue(values.keySet().toArray(new String[0]),
				values.values().toArray(new SimpleParameterValue[0]));
	}
}
