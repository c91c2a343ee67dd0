/*
 * Splits a parameter name into protocol, service, device, property and field once, in the
 * constructor, checking each piece with part() and throwing IllegalArgumentException on the first
 * bad one; the fields never change afterwards. The getters rebuild names from the pieces, so
 * toString gives back the accepted input, prefix included.
 */
package cern.japc.spi;

/**
 * Parses a parameter name: an optional "protocol://serviceName/" prefix, then
 * "device/property", then an optional "#field". Device, property, field, protocol and service
 * must not be empty or contain a blank, and device and property no '/' or '#'.
 */
public class ParameterUrlImpl implements ParameterUrl {

	private static final String PROTOCOL_SEPARATOR = "://";

	private final String protocol;
	private final String serviceName;
	private final String deviceName;
	private final String propertyName;
	private final String fieldName;

	/**
	 * @throws IllegalArgumentException if the name is malformed
	 */
	public ParameterUrlImpl(String name) {
		if (name == null) {
			throw new IllegalArgumentException("Parameter name is null");
		}
		String rest = name;
		int protocolEnd = rest.indexOf(PROTOCOL_SEPARATOR);
		if (protocolEnd >= 0) {
			protocol = part(name, rest.substring(0, protocolEnd), "protocol");
			rest = rest.substring(protocolEnd + PROTOCOL_SEPARATOR.length());
			int serviceEnd = rest.indexOf('/');
			// Without a '/' after the service, the empty string goes to part(), which throws, so
			// the next line never runs with serviceEnd at -1.
			serviceName = part(name, serviceEnd < 0 ? "" : rest.substring(0, serviceEnd), "service name");
			rest = rest.substring(serviceEnd + 1);
		} else {
			protocol = null;
			serviceName = null;
		}
		int fieldStart = rest.indexOf('#');
		fieldName = fieldStart < 0 ? null : part(name, rest.substring(fieldStart + 1), "field");
		String devicePlusProperty = fieldStart < 0 ? rest : rest.substring(0, fieldStart);
		// The first '/' splits device from property; a further '/' lands in the property and
		// part() rejects it, so "a/b/c" fails.
		int propertyStart = devicePlusProperty.indexOf('/');
		if (propertyStart < 0) {
			throw new IllegalArgumentException("Malformed parameter name '" + name + "': expected device/property");
		}
		deviceName = part(name, devicePlusProperty.substring(0, propertyStart), "device");
		propertyName = part(name, devicePlusProperty.substring(propertyStart + 1), "property");
	}

	private static String part(String name, String part, String what) {
		if (part.isEmpty() || part.indexOf('/') >= 0 || part.indexOf('#') >= 0 || part.chars().anyMatch(Character::isWhitespace)) {
			throw new IllegalArgumentException("Malformed parameter name '" + name + "': bad " + what + " '" + part + "'");
		}
		return part;
	}

	@Override
	public String getProtocol() {
		return protocol;
	}

	@Override
	public String getServiceName() {
		return serviceName;
	}

	@Override
	public String getParameterName() {
		return fieldName == null ? getDevicePlusProperty() : getDevicePlusProperty() + '#' + fieldName;
	}

	@Override
	public String getDeviceName() {
		return deviceName;
	}

	@Override
	public String getPropertyName() {
		return propertyName;
	}

	@Override
	public String getFieldName() {
		return fieldName;
	}

	@Override
	public String getDevicePlusProperty() {
		return deviceName + '/' + propertyName;
	}

	/**
	 * @return the name as given, prefix included
	 */
	@Override
	public String toString() {
		return protocol == null ? getParameterName() : protocol + PROTOCOL_SEPARATOR + serviceName + '/' + getParameterName();
	}
}
