package cern.japc.spi.value.simple;

import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;
import cern.japc.ValueConversionException;
import cern.japc.factory.DomainValueFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Encodes a function list as one flat double[]: [count, N1, x, y pairs..., N2, x, y pairs...].
 */
@Deprecated
public class ObsoleteFunctionCodec {

    public static final double[] convertToDoubleArray(DiscreteFunction value) {
        // A single function is wrapped in a one-element list, so its encoding always starts with
        // 1.
        return convertToDoubleArray(DomainValueFactory.newDiscreteFunctionList(value));
    }

    public static final double[] convertToDoubleArray(DiscreteFunctionList value) {

        int numFuncs = value.size();
        // Example: functions of 3 and 1 points need 1 + (3 * 2 + 1) + (1 * 2 + 1) = 11 slots.
        int arrayLength = 1; // header holding the number of functions
        for (int i = 0; i < numFuncs; ++i) {
            DiscreteFunction f = value.getFunction(i);
            arrayLength += (f.size() * 2 + 1); // each function takes its size
                                               // followed by size (x, y) pairs
        }

        double[] res = new double[arrayLength];
        res[0] = numFuncs; // store the number of functions
        int resPos = 1; // current result array position (next position to fill)

        // copy the contents of the original functions into the result array:
        for (int i = 0; i < numFuncs; ++i) {
            DiscreteFunction f = value.getFunction(i);
            copyDiscreteFunctionToArray(f, res, resPos);
            resPos += (f.size() * 2 + 1);
        }
        return res;

    }

    private static final void copyDiscreteFunctionToArray(DiscreteFunction value, double[] dst, int baseIdx) {
        int numPoints = value.size();
        // Checks the room left after the N slot. At baseIdx 8 in an 11-element array, (11 - 8 - 1)
        // / 2 = 1 point fits.
        if (numPoints > (dst.length - baseIdx - 1) / 2) {
            throw new IllegalArgumentException(
                    "The size of the destination array is too small to fit the function "
                            + "(function size: " + value + ", " + "array size: " + dst.length + ", offset: " + baseIdx);
        }
        dst[baseIdx] = numPoints;
        // the content of each function is saved as follows:
        // [ N, x1, y1, x2, y2, ..., xN, yN ], where N is the length of both
        // x[] and y[] arrays
        for (int i = baseIdx + 1, j = 0; j < numPoints; ++j, i += 2) {
            dst[i] = value.getX(j);
            dst[i + 1] = value.getY(j);
        }
    }

    public static final DiscreteFunction convertToDiscreteFunction(double[] value) {
        // The whole array is decoded and validated, but only the first function is returned.
        return convertToDiscreteFunctionList(value).getFunction(0);
    }

    public static final DiscreteFunctionList convertToDiscreteFunctionList(double[] value) {

        // extract all functions from the value array:
        int numFuncs = value.length > 1 ? (int) value[0] : 0;
        List<DiscreteFunction> fs = new ArrayList<DiscreteFunction>(numFuncs);
        if (numFuncs > 0) {
            // Runs until the array is exhausted rather than up to numFuncs. Surplus data yields
            // extra functions and then fails the count check below.
            for (int valueIdx = 1; valueIdx < value.length; /* valueIdx index is incremented inside the loop */) {
                int functionSize = (int) value[valueIdx++];
                // valueIdx already points past the size slot, so this checks that functionSize (x,
                // y) pairs remain.
                if (valueIdx + functionSize * 2 > value.length) {
                    // Error in the value array format, not enough elements left for the declared function length.
                    throw new ValueConversionException("Invalid function length (" + functionSize
                            + ") at array index " + (valueIdx - 1));
                }
                double[] x = new double[functionSize];
                double[] y = new double[functionSize];
                for (int i = 0; i < functionSize; ++i) {
                    x[i] = value[valueIdx++];
                    y[i] = value[valueIdx++];
                }
                fs.add(DomainValueFactory.newDiscreteFunction(x, y));
            }
        }

        DiscreteFunctionList fl = DomainValueFactory.newDiscreteFunctionList(fs.toArray(new DiscreteFunction[fs
                .size()]));

        // check if the number of functions that were declared in the array
        // is the same as the number of functions extracted:
        if (fl.size() != numFuncs) {
            throw new ValueConversionException("The number of functions declared (" + numFuncs
                    + ") doesn't match the number of functions decoded (" + fl.size() + ").");
        }
        return fl;
    }

}
