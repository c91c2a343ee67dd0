/*
 * Internal DiscreteFunction view that exposes its x and y arrays; clone returns this type.
 */
package cern.japc.spi.value;

import cern.japc.DiscreteFunction;

interface InternalDiscreteFunction extends DiscreteFunction {

    double[] getXArray();

    double[] getYArray();

    void setArrays(double[] xArray, double[] yArray);

    @Override
    InternalDiscreteFunction clone();
}
