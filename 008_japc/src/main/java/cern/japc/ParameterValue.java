package cern.japc;

import java.io.Serializable;

/**
 * A value of a parameter: a simple value, a map of named simple values or an object. A value may
 * be made immutable; its setters then throw.
 */
public interface ParameterValue extends Serializable {
	Type getType();

	/**
	 * @return the value as text
	 */
	String getString();

	boolean isMutable();

	void makeImmutable();

	/**
	 * @return this value if it is mutable, else a mutable copy
	 */
	ParameterValue makeMutable();

	Object clone();
}
