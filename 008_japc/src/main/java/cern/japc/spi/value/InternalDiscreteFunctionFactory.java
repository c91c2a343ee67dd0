/*
 * Static factory for the package's discrete function and function list implementations.
 */
package cern.japc.spi.value;

import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;

import java.util.Arrays;

public class InternalDiscreteFunctionFactory {

    public static DiscreteFunction newDiscreteFunction(final double[] xs,final double[] ys) {
        return new DiscreteFunctionImpl(xs, ys);
    }

    public static DiscreteFunctionList newDiscreteFunctionList(DiscreteFunction... functions) {
        // Arrays.asList wraps the varargs array, giving a fixed-size list backed by that array.
        return new DiscreteFunctionListImpl(Arrays.asList(functions));
    }
}
