/*
 * Holds a single int parameter value and converts it on demand to other scalar and domain types.
 * Getters read the one field, mostly through ValueConverter. Every setter calls checkMutable()
 * before converting its argument and overwriting that field. Public constructors use the INT type,
 * while the protected constructor lets subclasses pass another ValueType. equals and hashCode both
 * start from the superclass result and then mix in the int.
 */
package cern.japc.spi.value.simple;

import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.ValueType;
import cern.japc.spi.value.SimpleParameterValueImpl;

import java.io.Serializable;

public class IntValue extends AbstractScalarValue implements Serializable, Cloneable {

    private static final long serialVersionUID = -3944705259134469986L;

    /**
     * The only state; the no-argument constructor leaves it at the Java default of 0.
     */
    private int value;

    public IntValue() {
        super(ValueType.INT);
    }

    public IntValue(int value) {
        this(ValueType.INT, value);
    }

    /**
     * Lets subclasses reuse the int storage and its conversions under a different ValueType.
     */
    protected IntValue(ValueType type, int value) {
        super(type);
        this.value = value;
    }

    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        // Once super.equals agrees, an argument that is a SimpleParameterValueImpl is accepted
        // here with no int comparison; otherwise only another IntValue holding an equal int
        // compares equal.
        if (obj instanceof SimpleParameterValueImpl) {
            return true;
        } else if (!(obj instanceof IntValue)) {
            return false;
        }
        IntValue other = (IntValue) obj;
        return value == other.getInt();
    }

    public int hashCode() {
        int hashCode = super.hashCode();
        // Int arithmetic, so large results wrap; for example a superclass hash of 5 and a value of
        // 7 give 5 * 23 + 7 = 122.
        return hashCode * 23 + value;
    }

    public boolean getBoolean() {
        return ValueConverter.convertToBoolean(value);
    }

    public byte getByte() {
        return ValueConverter.convertToByte(value);
    }

    /**
     * Widening int to double is exact, so no converter is needed here or in getLong.
     */
    public double getDouble() {
        return value;
    }

    public float getFloat() {
        return ValueConverter.convertToFloat(value);
    }

    public int getInt() {
        return value;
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
     * Returns the numeric value as Integer.
     */
    public Object getObject() {
        // Autoboxes to Integer.
        return value;
    }

    public void setBoolean(boolean value) {
        checkMutable();
        // The boolean goes through the byte conversion, and the resulting byte is widened to int.
        this.value = ValueConverter.convertToByte(value);
    }

    public void setByte(byte value) {
        checkMutable();
        // byte and short widen to int without loss, so setByte and setShort store the argument
        // directly.
        this.value = value;
    }

    public void setDouble(double value) {
        checkMutable();
        this.value = ValueConverter.convertToInt(value);
    }

    public void setFloat(float value) {
        checkMutable();
        this.value = ValueConverter.convertToInt(value);
    }

    public void setInt(int value) {
        checkMutable();
        this.value = value;
    }

    public void setLong(long value) {
        checkMutable();
        this.value = ValueConverter.convertToInt(value);
    }

    public void setShort(short value) {
        checkMutable();
        this.value = value;
    }

    public void setString(String value) {
        checkMutable();
        this.value = ValueConverter.convertToInt(value);
    }

    public void setEnumItem(EnumItem value) {
        checkMutable();
        this.value = ValueConverter.convertToInt(value);
    }

    public void setEnumItemSet(EnumItemSet value) {
        checkMutable();
        this.value = ValueConverter.convertToInt(value);
    }

    public void setDiscreteFunction(DiscreteFunction value) {
        checkMutable();
        this.value = ValueConverter.convertToInt(value);
    }

    public void setDiscreteFunctionList(DiscreteFunctionList value) {
        checkMutable();
        this.value = ValueConverter.convertToInt(value);
    }

}
