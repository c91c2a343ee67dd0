package cern.japc.spi;

/**
 * A parsed parameter name: [protocol://serviceName/]device/property[#field].
 */
public interface ParameterUrl {
	/**
	 * @return the protocol of the prefix, null without prefix
	 */
	String getProtocol();

	/**
	 * @return the service name of the prefix, null without prefix
	 */
	String getServiceName();

	/**
	 * @return the name without the prefix: "device/property" or "device/property#field"
	 */
	String getParameterName();

	String getDeviceName();

	String getPropertyName();

	/**
	 * @return the field, null if the name has none
	 */
	String getFieldName();

	/**
	 * @return "device/property"
	 */
	String getDevicePlusProperty();
}
