package cern.japc;

import java.io.Serializable;

/**
 * Describes the values of a parameter.
 */
public interface ValueDescriptor extends Serializable {
	Type getType();

	/**
	 * @return true when the value never changes
	 */
	boolean isConstant();
}
