package cern.japc;

import cern.japc.spi.ParameterUrlImpl;

/**
 * Splits and builds parameter names ("device/property#field").
 */
public class Parameters {

	public static String extractDeviceName(String parameterName) {
		return new ParameterUrlImpl(parameterName).getDeviceName();
	}

	/**
	 * @return the property, without the field
	 */
	public static String extractPropertyName(String parameterName) {
		return new ParameterUrlImpl(parameterName).getPropertyName();
	}

	/**
	 * @return the field, "" if the name has none
	 */
	public static String extractPropertyField(String parameterName) {
		String field = new ParameterUrlImpl(parameterName).getFieldName();
		return field == null ? "" : field;
	}

	public static String buildParameterName(String deviceName, String propertyName) {
		return deviceName + '/' + propertyName;
	}
}
