/*
 * Wraps one DiscreteFunction as a scalar parameter value. Scalar reads and writes of other types,
 * including the list form, pass through ValueConverter. Double arrays are the only array form that
 * converts, and every other array getter or setter throws ValueConversionException. Whether the
 * value is mutable decides if getDiscreteFunction returns the stored function or a clone, and
 * clone deep-copies the function. Equality and hashing defer to the function's own equals and
 * hashCode, with null handled explicitly.
 */
package cern.japc.spi.value.simple;

import cern.japc.Array2D;
import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.ValueConversionException;
import cern.japc.ValueType;
import cern.japc.spi.value.SimpleParameterValueImpl;

import java.io.Serializable;

/**
 * Scalar Discrete Function-backed value implementation.
 */
public class DiscreteFunctionValue extends AbstractScalarValue implements Serializable, Cloneable {

    private static final long serialVersionUID = -4186054417593025745L;

    /**
     * Null until a function is set. equals, hashCode, clone and getDiscreteFunction each check for
     * null before use.
     */
    private DiscreteFunction value = null;

    /**
     * Create new value.
     */
    public DiscreteFunctionValue() {
        super(ValueType.DISCRETE_FUNCTION);
    }

    /**
     * @param value
     */
    public DiscreteFunctionValue(final DiscreteFunction value) {
        this(ValueType.DISCRETE_FUNCTION, value);
    }

    /**
     * @param valueType
     * @param value
     */
    protected DiscreteFunctionValue(final ValueType valueType, final DiscreteFunction value) {
        super(valueType);
        this.value = value;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Combines the superclass hash with the function's hashCode, or with 0 when it is null,
        // using the usual prime of 31, consistent with equals below.
        result = prime * result + (value == null ? 0 : value.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        if (obj instanceof SimpleParameterValueImpl) {
            return true;
        }
        if (!(obj instanceof DiscreteFunctionValue)) {
            return false;
        }
        final DiscreteFunctionValue other = (DiscreteFunctionValue) obj;
        // A null function equals only another null function. Otherwise the comparison defers to
        // DiscreteFunction.equals, with the other side read through a getter that may return a
        // clone.
        if (value == null) {
            return other.getDiscreteFunction() == null;
        }
        return value.equals(other.getDiscreteFunction());
    }

    @Override
    public Object clone() {
        // super.clone copies the reference, and cloning the function here stops the copy and the
        // original from sharing it.
        final DiscreteFunctionValue editor = (DiscreteFunctionValue) super.clone();

        if (value != null) {
            editor.value = value.clone();
        }

        return editor;
    }

    public boolean getBoolean() {
        // The scalar getters pass the function to ValueConverter, which determines the result or
        // rejects the conversion.
        return ValueConverter.convertToBoolean(value);
    }

    public byte getByte() {
        return ValueConverter.convertToByte(value);
    }

    public double getDouble() {
        return ValueConverter.convertToDouble(value);
    }

    public float getFloat() {
        return ValueConverter.convertToFloat(value);
    }

    public int getInt() {
        return ValueConverter.convertToInt(value);
    }

    public long getLong() {
        return ValueConverter.convertToLong(value);
    }

    public short getShort() {
        return ValueConverter.convertToShort(value);
    }

    public String getString() {
        return ValueConverter.convertToString(value);
    }

    @Override
    public EnumItem getEnumItem() {
        return ValueConverter.convertToEnumItem(value);
    }

    @Override
    public EnumItemSet getEnumItemSet() {
        return ValueConverter.convertToEnumItemSet(value);
    }

    @Override
    public DiscreteFunction getDiscreteFunction() {
        // Returns the stored function while mutable, so changes affect this value. When immutable
        // it returns a clone, so the stored function cannot be changed through the result.
        if (isMutable()) {
            return value;
        } else {
            return value == null ? null : value.clone();
        }
    }

    @Override
    public DiscreteFunctionList getDiscreteFunctionList() {
        return ValueConverter.convertToDiscreteFunctionList(value);
    }

    @Override
    public Object getObject() {
        // Goes through getDiscreteFunction so the boxed form follows the same clone rule.
        return getDiscreteFunction();
    }

    @Override
    public boolean[] getBooleans() {
        // getDoubles is the only array getter that converts. The others, including getArray2D,
        // always throw ValueConversionException.
        throw new ValueConversionException("Impossible to convert discrete function value to a boolean array");
    }

    @Override
    public byte[] getBytes() {
        throw new ValueConversionException("Impossible to convert discrete function value to a byte array");
    }

    @Override
    public double[] getDoubles() {
        // The one supported array reading, whose layout is left to ValueConverter.
        return ValueConverter.convertToDoubleArray(value);
    }

    @Override
    public float[] getFloats() {
        throw new ValueConversionException("Impossible to convert discrete function value to a float array");
    }

    @Override
    public int[] getInts() {
        throw new ValueConversionException("Impossible to convert discrete function value to a int array");
    }

    @Override
    public long[] getLongs() {
        throw new ValueConversionException("Impossible to convert discrete function value to a long array");
    }

    @Override
    public short[] getShorts() {
        throw new ValueConversionException("Impossible to convert discrete function value to a short array");
    }

    @Override
    public String[] getStrings() {
        throw new ValueConversionException("Impossible to convert discrete function value to a string array");
    }

    @Override
    public Array2D getArray2D() {
        throw new ValueConversionException("Impossible to convert discrete function value to a 2D array");
    }

    @Override
    public void setBoolean(final boolean value) {
        checkMutable();
        // Each scalar setter calls checkMutable before replacing the function with
        // ValueConverter's conversion of the argument.
        this.value = ValueConverter.convertToDiscreteFunction(value);
    }

    @Override
    public void setByte(final byte value) {
        checkMutable();
        this.value = ValueConverter.convertToDiscreteFunction(value);
    }

    @Override
    public void setDouble(final double value) {
        checkMutable();
        this.value = ValueConverter.convertToDiscreteFunction(value);
    }

    @Override
    public void setFloat(final float value) {
        checkMutable();
        this.value = ValueConverter.convertToDiscreteFunction(value);
    }

    @Override
    public void setInt(final int value) {
        checkMutable();
        this.value = ValueConverter.convertToDiscreteFunction(value);
    }

    @Override
    public void setLong(final long value) {
        checkMutable();
        this.value = ValueConverter.convertToDiscreteFunction(value);
    }

    @Override
    public void setShort(final short value) {
        checkMutable();
        this.value = ValueConverter.convertToDiscreteFunction(value);
    }

    @Override
    public void setString(final String value) {
        checkMutable();
        this.value = ValueConverter.convertToDiscreteFunction(value);
    }

    @Override
    public void setEnumItem(final EnumItem value) {
        checkMutable();
        this.value = ValueConverter.convertToDiscreteFunction(value);
    }

    @Override
    public void setEnumItemSet(final EnumItemSet value) {
        checkMutable();
        this.value = ValueConverter.convertToDiscreteFunction(value);
    }

    @Override
    public void setDiscreteFunction(final DiscreteFunction value) {
        checkMutable();
        // Keeps the caller's function by reference, with no clone.
        this.value = value;
    }

    @Override
    public void setDiscreteFunctionList(final DiscreteFunctionList value) {
        checkMutable();
        // A list argument is reduced to a single function by ValueConverter.
        this.value = ValueConverter.convertToDiscreteFunction(value);
    }

    @Override
    public void setBooleans(final boolean[] value) {
        // checkMutable comes before the thrown ValueConversionException, so it is reached first,
        // and the stored function is never replaced.
        checkMutable();
        throw new ValueConversionException("Impossible to convert a boolean array to discrete function value");
    }

    @Override
    public void setBytes(final byte[] value) {
        checkMutable();
        throw new ValueConversionException("Impossible to convert a byte array to discrete function value");
    }

    @Override
    public void setDoubles(final double[] value) {
        checkMutable();
        // The only array setter that converts, turning a double array into a function through
        // ValueConverter.
        this.value = ValueConverter.convertToDiscreteFunction(value);
    }

    @Override
    public void setFloats(final float[] value) {
        checkMutable();
        throw new ValueConversionException("Impossible to convert a float array to discrete function value");
    }

    @Override
    public void setInts(final int[] value) {
        checkMutable();
        throw new ValueConversionException("Impossible to convert a int array to discrete function value");
    }

    @Override
    public void setLongs(final long[] value) {
        checkMutable();
        throw new ValueConversionException("Impossible to convert a long array to discrete function value");
    }

    @Override
    public void setShorts(final short[] value) {
        checkMutable();
        throw new ValueConversionException("Impossible to convert a short array to discrete function value");
    }

    @Override
    public void setStrings(final String[] value) {
        checkMutable();
        throw new ValueConversionException("Impossible to convert a string array to discrete function value");
    }

}
