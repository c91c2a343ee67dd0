/*
 * Declares a list of discrete functions read by index or iterator, and clonable as a whole.
 */
package cern.japc;

import java.io.Serializable;
import java.util.Iterator;

/**
 * An ordered list of discrete functions.
 */
public interface DiscreteFunctionList extends Cloneable, Serializable {
	int size();

	DiscreteFunction getFunction(int index);

	Iterator<? extends DiscreteFunction> iterator();

	DiscreteFunctionList clone();
}
