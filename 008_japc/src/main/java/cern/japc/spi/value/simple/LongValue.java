/*
 * Holds a single long parameter value, with getters and setters arranged as in the other scalar
 * values. Getters convert the one field, mostly through ValueConverter, and every setter calls
 * checkMutable() before overwriting it. Public constructors use the LONG type, while the protected
 * constructor lets subclasses pick another ValueType over the same storage. equals and hashCode
 * start from the superclass result and then add the long.
 */
package cern.japc.spi.value.simple;

import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.ValueType;
import cern.japc.spi.value.SimpleParameterValueImpl;

import java.io.Serializable;

public class LongValue extends AbstractScalarValue implements Serializable, Cloneable {

    private static final long serialVersionUID = 8276795270274551372L;

    /**
     * The only state; it is 0 after the no-argument constructor.
     */
    private long value;

    public LongValue() {
        super(ValueType.LONG);
    }

    public LongValue(long value) {
        this(ValueType.LONG, value);
    }

    protected LongValue(ValueType type, long value) {
        super(type);
        this.value = value;
    }

    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        // After super.equals succeeds, a SimpleParameterValueImpl argument is accepted without
        // comparing longs; otherwise the argument must be a LongValue whose getLong() matches
        // exactly.
        if (obj instanceof SimpleParameterValueImpl) {
            return true;
        } else if (!(obj instanceof LongValue)) {
            return false;
        }
        LongValue other = (LongValue) obj;
        return value == other.getLong();
    }

    public int hashCode() {
        int hashCode = super.hashCode();
        // The cast keeps only the low 32 bits, so values that differ only in the high half
        // collide: 1L << 32 contributes 0, the same as 0L. Equal values still hash alike.
        return hashCode * 29 + (int) value;
    }

    public boolean getBoolean() {
        return ValueConverter.convertToBoolean(value);
    }

    public byte getByte() {
        return ValueConverter.convertToByte(value);
    }

    public double getDouble() {
        // A long to double conversion can lose precision beyond 2^53; the result here is whatever
        // ValueConverter returns.
        return ValueConverter.convertToDouble(value);
    }

    public float getFloat() {
        return ValueConverter.convertToFloat(value);
    }

    public int getInt() {
        // Narrowing from long to int is handed to ValueConverter, as are the byte, short and float
        // cases.
        return ValueConverter.convertToInt(value);
    }

    public long getLong() {
        return value;
    }

    public short getShort() {
        return ValueConverter.convertToShort(value);
    }

    public String getString() {
        return ValueConverter.convertToString(value, getFormatPattern());
    }

    public EnumItem getEnumItem() {
        return ValueConverter.convertToEnumItem(value, null);
    }

    public EnumItemSet getEnumItemSet() {
        return ValueConverter.convertToEnumItemSet(value, null);
    }

    public DiscreteFunction getDiscreteFunction() {
        return ValueConverter.convertToDiscreteFunction(value);
    }

    public DiscreteFunctionList getDiscreteFunctionList() {
        return ValueConverter.convertToDiscreteFunctionList(value);
    }

    /**
     * Returns the numeric value as Long.
     */
    public Object getObject() {
        // Autoboxes to Long.
        return value;
    }

    public void setBoolean(boolean value) {
        checkMutable();
        // The boolean is first converted to a byte, which then widens to long.
        this.value = ValueConverter.convertToByte(value);
    }

    public void setByte(byte value) {
        checkMutable();
        this.value = value;
    }

    public void setDouble(double value) {
        checkMutable();
        this.value = ValueConverter.convertToLong(value);
    }

    public void setFloat(float value) {
        checkMutable();
        this.value = ValueConverter.convertToLong(value);
    }

    public void setInt(int value) {
        checkMutable();
        // int, short and byte widen to long without loss, so they are stored directly, as a long
        // is.
        this.value = value;
    }

    public void setLong(long value) {
        checkMutable();
        this.value = value;
    }

    public void setShort(short value) {
        checkMutable();
        this.value = value;
    }

    public void setString(String value) {
        checkMutable();
        this.value = ValueConverter.convertToLong(value);
    }

    public void setEnumItem(EnumItem value) {
        checkMutable();
        this.value = ValueConverter.convertToLong(value);
    }

    public void setEnumItemSet(EnumItemSet value) {
        checkMutable();
        this.value = ValueConverter.convertToLong(value);
    }

    public void setDiscreteFunction(DiscreteFunction value) {
        checkMutable();
        this.value = ValueConverter.convertToLong(value);
    }

    public void setDiscreteFunctionList(DiscreteFunctionList value) {
        checkMutable();
        this.value = ValueConverter.convertToLong(value);
    }

}
