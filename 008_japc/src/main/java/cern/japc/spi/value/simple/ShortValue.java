/*
 * Holds one 16-bit short as a parameter value and converts it to and from the other value kinds.
 * Getters for wider numeric types return the short directly, while the boolean, byte, string, enum
 * and function getters and most setters go through ValueConverter. Each setter calls
 * checkMutable() before it writes the single value field, and equals and hashCode combine the
 * superclass result with that field.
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
 * Value object for SHORT values.
 */
public class ShortValue extends AbstractScalarValue implements Serializable, Cloneable {
    /**
     * Fixed stream identifier for Java serialization; changing it makes instances written earlier
     * fail to deserialize.
     */
    private static final long serialVersionUID = -8730217178239344736L;

    /**
     * Value as native short.
     */
    private short value;

    /**
     * Default constructor.
     */
    public ShortValue() {
        // The value field keeps the Java default of 0 until a setter is called.
        super(ValueType.SHORT);
    }

    /**
     * Constructor with initial value.
     *
     * @param value value
     */
    public ShortValue(short value) {
        this(ValueType.SHORT, value);
    }

    /**
     * Protected constructor to be used by inherited classes.
     *
     * @param type  type of this value
     * @param value value
     */
    protected ShortValue(ValueType type, short value) {
        super(type);
        // Subclasses pass their own ValueType to the superclass but store the number in this same
        // field.
        this.value = value;
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj) {
        // The superclass comparison runs first, so any mismatch it finds returns false before the
        // short fields are compared.
        if (!super.equals(obj)) {
            return false;
        }
        if (obj instanceof SimpleParameterValueImpl) {
            // The other object is a simple value; everything else was already
            // compared by super.equals().
            return true;
        }
        if (!(obj instanceof ShortValue)) {
            return false;
        }

        ShortValue other = (ShortValue) obj;

        // Not null - super.equals() makes sure of that
        return value == other.getShort();
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        int hashCode = super.hashCode();
        // The short is promoted to int, so negative values lower the hash: a superclass hash of 10
        // and value -2 give 10 * 31 - 2 = 308. Values that are equal under equals() give equal
        // contributions here.
        return (hashCode * 31 + value);
    }

    /**
     * {@inheritDoc}
     */
    public boolean getBoolean() {
        return ValueConverter.convertToBoolean(value);
    }

    /**
     * {@inheritDoc}
     */
    public byte getByte() {
        return ValueConverter.convertToByte(value);
    }

    /**
     * {@inheritDoc}
     */
    public double getDouble() {
        // Every short fits exactly in a double, float, int and long, so these widening getters
        // never lose precision; -32768 comes back as -32768.0.
        return value;
    }

    /**
     * {@inheritDoc}
     */
    public float getFloat() {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    public int getInt() {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    public long getLong() {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    public short getShort() {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    public String getString() {
        return ValueConverter.convertToString(value);
    }

    /**
     * {@inheritDoc}
     */
    public EnumItem getEnumItem() {
        return ValueConverter.convertToEnumItem(value, null);
    }

    /**
     * {@inheritDoc}
     */
    public EnumItemSet getEnumItemSet() {
        return ValueConverter.convertToEnumItemSet(value, null);
    }

    /**
     * {@inheritDoc}
     */
    public DiscreteFunction getDiscreteFunction() {
        return ValueConverter.convertToDiscreteFunction(value);
    }

    /**
     * {@inheritDoc}
     */
    public DiscreteFunctionList getDiscreteFunctionList() {
        return ValueConverter.convertToDiscreteFunctionList(value);
    }

    /**
     * {@inheritDoc}
     */
    public Object getObject() {
        // Autoboxing returns the value as a java.lang.Short.
        return value;
    }

    /**
     * {@inheritDoc}
     */
    public void setBoolean(boolean value) {
        checkMutable();
        // The boolean is first turned into a byte by ValueConverter, and that byte is then widened
        // to short.
        this.value = (short) ValueConverter.convertToByte(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setByte(byte value) {
        checkMutable();
        // Widening keeps the sign, so a byte of -1 is stored as -1, not 255.
        this.value = (short) value;
    }

    /**
     * {@inheritDoc}
     */
    public void setDouble(double value) {
        checkMutable();
        // Narrowing from double, and in the float, int and long setters below, is left to
        // ValueConverter.convertToShort; this class does no range check of its own.
        this.value = ValueConverter.convertToShort(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setFloat(float value) {
        checkMutable();
        this.value = ValueConverter.convertToShort(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setInt(int value) {
        checkMutable();
        this.value = ValueConverter.convertToShort(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setLong(long value) {
        checkMutable();
        this.value = ValueConverter.convertToShort(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setShort(short value) {
        checkMutable();
        this.value = value;
    }

    /**
     * {@inheritDoc}
     */
    public void setString(String value) {
        checkMutable();
        // Parsing of the text is delegated to ValueConverter, so its handling of null or
        // non-numeric input decides what this setter does.
        this.value = ValueConverter.convertToShort(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setEnumItem(EnumItem value) {
        checkMutable();
        this.value = ValueConverter.convertToShort(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setEnumItemSet(EnumItemSet value) {
        checkMutable();
        this.value = ValueConverter.convertToShort(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setDiscreteFunction(DiscreteFunction value) {
        checkMutable();
        this.value = ValueConverter.convertToShort(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setDiscreteFunctionList(DiscreteFunctionList value) {
        checkMutable();
        this.value = ValueConverter.convertToShort(value);
    }
}
