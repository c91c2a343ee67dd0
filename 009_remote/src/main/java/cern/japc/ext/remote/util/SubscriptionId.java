package cern.japc.ext.remote.util;

import cern.japc.Selector;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies a subscription on the server: the parameter name and the selector. It travels over
 * RMI and JMS and serves as a map key, so it compares by value.
 */
public class SubscriptionId implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String parameterName;
	private final Selector selector;

	public SubscriptionId(String parameterName, Selector selector) {
		this.parameterName = parameterName;
		this.selector = selector;
	}

	public String getParameterName() {
		return parameterName;
	}

	public Selector getSelector() {
		return selector;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SubscriptionId)) {
			return false;
		}
		SubscriptionId other = (SubscriptionId) obj;
		return Objects.equals(parameterName, other.parameterName) && Objects.equals(selector, other.selector);
	}

	@Override
	public int hashCode() {
		return Objects.hash(parameterName, selector);
	}

	@Override
	public String toString() {
		return parameterName + "@" + selector;
	}
}
