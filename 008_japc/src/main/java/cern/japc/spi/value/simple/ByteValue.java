/*
 * Holds a single signed byte as a scalar parameter value. The numeric getters widen the byte
 * directly, while boolean, string, enum and discrete-function forms go through ValueConverter in
 * both directions. Every setter calls checkMutable before it writes the field. Equality and
 * hashing combine the superclass result with the byte itself.
 */
package cern.japc.spi.value.simple;

import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.ValueType;
import cern.japc.spi.value.SimpleParameterValueImpl;

import java.io.Serializable;

/**
 * Scalar byte value (non-array).
 */
@SuppressWarnings("deprecation")
public class ByteValue extends AbstractScalarValue implements Serializable, Cloneable {

    private static final long serialVersionUID = 8118644958994232286L;

    /**
     * Primitive field, so it is never null and holds 0 after the no-arg constructor.
     */
    private byte value;

    /**
     * Create new ByteValue.
     */
    public ByteValue() {
        super(ValueType.BYTE);
    }

    /**
     * Create new ByteValue with given value as initial.
     * 
     * @param value
     *            initial value.
     */
    public ByteValue(final byte value) {
        this(ValueType.BYTE, value);
    }

    /**
     * @param valueType
     * @param value
     */
    protected ByteValue(final ValueType valueType, final byte value) {
        super(valueType);

        this.value = value;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!super.equals(obj)) {
            return false;
        } else if (obj instanceof SimpleParameterValueImpl) {
            return true;
        } else if (!(obj instanceof ByteValue)) {
            return false;
        }

        final ByteValue other = (ByteValue) obj;

        // Compares the stored byte with the other side's getByte result.
        return value == other.getByte();
    }

    @Override
    public int hashCode() {
        final int hashCode = super.hashCode();
        // Superclass hash times 13 plus the signed byte, so a negative byte lowers the result. For
        // example, a value of -2 gives super * 13 - 2.
        return hashCode * 13 + value;
    }

    public boolean getBoolean() {
        return ValueConverter.convertToBoolean(value);
    }

    public byte getByte() {
        return value;
    }

    /**
     * The numeric getters widen the byte with no conversion step and keep its sign: -1 comes back
     * as -1, and as -1.0 from getDouble.
     */
    public double getDouble() {
        return value;
    }

    public float getFloat() {
        return value;
    }

    public int getInt() {
        return value;
    }

    public long getLong() {
        return value;
    }

    public short getShort() {
        return value;
    }

    public String getString() {
        // String, boolean, enum and discrete-function readings are left to ValueConverter, and
        // null is passed as the second argument of the enum conversions.
        return ValueConverter.convertToString(value);
    }

    @Override
    public EnumItem getEnumItem() {
        return ValueConverter.convertToEnumItem(value, null);
    }

    @Override
    public EnumItemSet getEnumItemSet() {
        return ValueConverter.convertToEnumItemSet(value, null);
    }

    @Override
    public DiscreteFunction getDiscreteFunction() {
        return ValueConverter.convertToDiscreteFunction(value);
    }

    @Override
    public DiscreteFunctionList getDiscreteFunctionList() {
        return ValueConverter.convertToDiscreteFunctionList(value);
    }

    @Override
    public Object getObject() {
        // Boxed with Byte.valueOf, which returns cached instances for every byte value.
        return Byte.valueOf(value);
    }

    public void setBoolean(final boolean value) {
        // Each setter checks mutability before writing, then stores ValueConverter's byte
        // conversion of the argument.
        checkMutable();
        this.value = ValueConverter.convertToByte(value);
    }

    public void setByte(final byte value) {
        checkMutable();
        // A byte argument needs no conversion and is stored as is.
        this.value = value;
    }

    public void setDouble(final double value) {
        checkMutable();
        this.value = ValueConverter.convertToByte(value);
    }

    public void setFloat(final float value) {
        checkMutable();
        this.value = ValueConverter.convertToByte(value);
    }

    public void setInt(final int value) {
        checkMutable();
        this.value = ValueConverter.convertToByte(value);
    }

    public void setLong(final long value) {
        checkMutable();
        this.value = ValueConverter.convertToByte(value);
    }

    public void setShort(final short value) {
        checkMutable();
        this.value = ValueConverter.convertToByte(value);
    }

    public void setString(final String value) {
        checkMutable();
        this.value = ValueConverter.convertToByte(value);
    }

    @Override
    public void setEnumItem(final EnumItem value) {
        checkMutable();
        this.value = ValueConverter.convertToByte(value);
    }

    @Override
    public void setEnumItemSet(final EnumItemSet value) {
        checkMutable();
        this.value = ValueConverter.convertToByte(value);
    }

    @Override
    public void setDiscreteFunction(final DiscreteFunction value) {
        checkMutable();
        this.value = ValueConverter.convertToByte(value);
    }

    @Override
    public void setDiscreteFunctionList(final DiscreteFunctionList value) {
        checkMutable();
        this.value = ValueConverter.convertToByte(value);
    }

}
