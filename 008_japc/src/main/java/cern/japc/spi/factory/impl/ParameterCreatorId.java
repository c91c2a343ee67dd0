/*
 * Value key for a parameter creator, made of a protocol and a service name; two ids built from
 * equal strings are equal and hash alike, so they find the same map entry.
 */
package cern.japc.spi.factory.impl;

import java.util.Objects;

/**
 * Identifies a creator by the protocol and service name it serves.
 */
public class ParameterCreatorId {

	private final String protocol;
	private final String serviceName;

	public ParameterCreatorId(String protocol, String serviceName) {
		this.protocol = protocol;
		this.serviceName = serviceName;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ParameterCreatorId)) {
			return false;
		}
		ParameterCreatorId other = (ParameterCreatorId) o;
		// Null fields compare equal to null, so an id without a service still matches another one.
		return Objects.equals(protocol, other.protocol) && Objects.equals(serviceName, other.serviceName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(protocol, serviceName);
	}

	/**
	 * @return "protocol://serviceName"
	 */
	@Override
	public String toString() {
		return protocol + "://" + serviceName;
	}
}
