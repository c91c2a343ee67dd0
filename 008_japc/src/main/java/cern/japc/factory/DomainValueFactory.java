/*
 * Static entry points that build discrete functions and lists of them by passing the arguments
 * straight to InternalDiscreteFunctionFactory, so callers need not touch the implementation
 * package.
 */
package cern.japc.factory;

import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;
import cern.japc.spi.value.InternalDiscreteFunctionFactory;

/**
 * A factory for the creation of domain values.
 */
public class DomainValueFactory {

	public static DiscreteFunction newDiscreteFunction(double[] xArray, double[] yArray) {
		return InternalDiscreteFunctionFactory.newDiscreteFunction(xArray, yArray);
	}

	public static DiscreteFunctionList newDiscreteFunctionList(DiscreteFunction... functions) {
		return InternalDiscreteFunctionFactory.newDiscreteFunctionList(functions);
	}
}
