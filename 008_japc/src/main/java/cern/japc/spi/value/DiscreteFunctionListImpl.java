/*
 * Keeps an ordered list of discrete functions in their internal form. The constructor converts
 * each supplied function: it reuses those already in internal form and rebuilds the others from
 * copies of their arrays. If an entry is bad, it reports that entry's position. Readers get
 * functions by index, through an iterator that cannot remove, or as the stored list itself, and
 * clone deep-copies every function.
 */
package cern.japc.spi.value;

import cern.japc.DiscreteFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A domain-specific representation of a discrete function list.
 */
class DiscreteFunctionListImpl implements InternalDiscreteFunctionList {
	private static final long	serialVersionUID	= 7577212463533088784L;
	private List<InternalDiscreteFunction>	functions;
	
	DiscreteFunctionListImpl(List<DiscreteFunction> functions) {
		this.functions = transformToInternalRepresentation(functions);
	}

	@Override
	public int size() {
		return functions.size();
	}

	@Override
	public DiscreteFunction getFunction(int index) {
		return functions.get(index);
	}

	@Override
	public Iterator<? extends DiscreteFunction> iterator() {
		// The unmodifiable view makes the iterator's remove throw, while the backing list can
		// still change through getFunctions.
		return Collections.unmodifiableList(functions).iterator();
	}

	@Override
	public List<InternalDiscreteFunction> getFunctions() {
		// The stored list is returned as is, so callers that modify it change this object
		// directly.
		return functions;
	}

	@Override
	public void setFunctions(List<InternalDiscreteFunction> functions) {
		// The list is kept by reference, without the per-element conversion the constructor
		// performs.
		this.functions = functions;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((functions == null) ? 0 : functions.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DiscreteFunctionListImpl other = (DiscreteFunctionListImpl) obj;
		if (functions == null) {
			if (other.functions != null)
				return false;
		} else if (!functions.equals(other.functions))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return functions.size() + " function(s)";
	}
	
	@Override
	public InternalDiscreteFunctionList clone() {
		try {
			DiscreteFunctionListImpl editor = (DiscreteFunctionListImpl) super.clone();
			// super.clone would share the list, so a new list is filled with a clone of each
			// function, making the copy fully independent.
			editor.functions = new ArrayList<InternalDiscreteFunction>(functions.size());
			for (InternalDiscreteFunction intFunc : functions) {
				editor.functions.add(intFunc.clone());
			}
			return editor;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException("Cannot clone discrete function list of class " + getClass().getName()); //$NON-NLS-1$
		}
	}

	private static List<InternalDiscreteFunction> transformToInternalRepresentation(List<DiscreteFunction> functions) {
		// Null and empty input both give an empty, modifiable list.
		if (functions == null || functions.isEmpty()) {
			return new ArrayList<InternalDiscreteFunction>(0);
		}
		ArrayList<InternalDiscreteFunction> internalFunctions = new ArrayList<InternalDiscreteFunction>(functions.size());
		// The index lives outside the loop so the catch can name the failing element; a null at
		// position 2 gives 'Invalid function with index 2'.
		int i = 0;
		try {
			for (; i < functions.size(); i++) {
				internalFunctions.add(transformToInternalRepresentation(functions.get(i)));
			}
		}
		catch (IllegalArgumentException iae) {
			throw new IllegalArgumentException("Invalid function with index " + i, iae);
		}
		return internalFunctions;
	}
	
	private static InternalDiscreteFunction transformToInternalRepresentation(DiscreteFunction function) {
		if (function == null) {
			throw new IllegalArgumentException("Function is null");
		}
		// Functions already in internal form are kept as the same object, not copied, so changes
		// to them show in this list.
		if (function instanceof InternalDiscreteFunction) {
			return (InternalDiscreteFunction)function;
		}
		else {
			return new DiscreteFunctionImpl(function.toXArray(), function.toYArray());
		}
	}
}
