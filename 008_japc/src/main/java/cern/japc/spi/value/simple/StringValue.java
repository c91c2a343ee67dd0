/*
 * Holds one Java String, which may be null, as a parameter value and converts it to and from
 * numeric, boolean, enum and function forms through ValueConverter. Each setter first calls
 * checkMutable() and then replaces the single value field; only setString stores its argument
 * without conversion. equals and hashCode treat null as a distinct value. getInts and getLongs
 * build on getBytes, so they work from the encoded bytes of the text.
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
 * Value object for STRING values.
 */
public class StringValue extends AbstractScalarValue implements Serializable, Cloneable {
    /**
     * Fixed stream identifier for Java serialization; changing it makes instances written earlier
     * fail to deserialize.
     */
    private static final long serialVersionUID = -4186054417593025745L;
    /**
     * Used for a null value instead of calling hashCode on null, which would throw
     * NullPointerException; because it is the empty string's hash plus 2005, null and the empty
     * string never share this contribution.
     */
    private static final int NULL_STRING_HASHCODE = new String("").hashCode() + 2005;

    /**
     * Value as native string.
     */
    private String value;

    /**
     * Default constructor.
     */
    public StringValue() {
        // The value field starts as null until a setter runs.
        super(ValueType.STRING);
    }

    /**
     * Constructor from native string
     *
     * @param value native string
     */
    public StringValue(String value) {
        this(ValueType.STRING, value);
    }

    /**
     * Protected constructor to be used by inherited classes.
     *
     * @param type  type of this value
     * @param value native string
     */
    protected StringValue(ValueType type, String value) {
        super(type);
        // The string is stored by reference; Strings are immutable, so the caller cannot change it
        // afterwards.
        this.value = value;
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj) {
        // The superclass comparison runs first, so any mismatch it finds returns false before the
        // text is compared.
        if (!super.equals(obj)) {
            return false;
        }
        if (obj instanceof SimpleParameterValueImpl) {
            // The other object is a simple value; everything else was already
            // compared by super.equals().
            return true;
        }
        if (!(obj instanceof StringValue)) {
            return false;
        }

        StringValue other = (StringValue) obj;
        // A null value on this side equals only a null value on the other side, so null and the
        // empty string compare unequal; non-null values are compared by content with
        // String.equals.
        if (value == null) {
            return other.getString() == null;
        }
        return value.equals(other.getString());
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        int hashCode = super.hashCode();
        if (value == null) {
            // Multiplier 37 mixes the superclass hash with the text: a superclass hash of 1 and
            // the string "a" (hash 97) give 37 + 97 = 134.
            return hashCode * 37 + NULL_STRING_HASHCODE;
        }
        return hashCode * 37 + value.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    public byte[] getBytes() {
        if (value == null) {
            return null;
        }
        // String.getBytes() without a charset uses the platform default encoding, so non-ASCII
        // text can give different bytes on different machines; a null value returns null instead.
        return value.getBytes();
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
        return ValueConverter.convertToDouble(value);
    }

    /**
     * {@inheritDoc}
     */
    public float getFloat() {
        return ValueConverter.convertToFloat(value);
    }

    /**
     * {@inheritDoc}
     */
    public int getInt() {
        return ValueConverter.convertToInt(value);
    }

    public int[] getInts() {
        // Converts the encoded bytes of the text, not a parsed number, so the result depends on
        // the platform encoding; a null value passes null to the converter.
        return ValueConverter.convertToIntArray(getBytes());
    }

    /**
     * {@inheritDoc}
     */
    public long getLong() {
        return ValueConverter.convertToLong(value);
    }

    public long[] getLongs() {
        // Works like getInts but asks ValueConverter for a long array.
        return ValueConverter.convertToLongArray(getBytes());
    }

    /**
     * {@inheritDoc}
     */
    public short getShort() {
        return ValueConverter.convertToShort(value);
    }

    /**
     * {@inheritDoc}
     */
    public String getString() {
        // Returns the stored reference itself, which may be null.
        return value;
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
        return ValueConverter.convertToEnumItemSet(value);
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
        return value;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void setBytes(byte[] value) {
        checkMutable();
        // The byte array is turned into text by ValueConverter before it is stored.
        this.value = ValueConverter.convertToString(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setBoolean(boolean value) {
        checkMutable();
        this.value = ValueConverter.convertToString(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setByte(byte value) {
        checkMutable();
        this.value = ValueConverter.convertToString(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setDouble(double value) {
        checkMutable();
        this.value = ValueConverter.convertToString(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setFloat(float value) {
        checkMutable();
        this.value = ValueConverter.convertToString(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setInt(int value) {
        checkMutable();
        this.value = ValueConverter.convertToString(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setLong(long value) {
        checkMutable();
        this.value = ValueConverter.convertToString(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setShort(short value) {
        checkMutable();
        this.value = ValueConverter.convertToString(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setString(String value) {
        checkMutable();
        // Stores the argument as it is, including null, with no conversion; getString then returns
        // that same reference.
        this.value = value;
    }

    /**
     * {@inheritDoc}
     */
    public void setEnumItem(EnumItem value) {
        checkMutable();
        this.value = ValueConverter.convertToString(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setEnumItemSet(EnumItemSet value) {
        checkMutable();
        this.value = ValueConverter.convertToString(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setDiscreteFunction(DiscreteFunction value) {
        checkMutable();
        this.value = ValueConverter.convertToString(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setDiscreteFunctionList(DiscreteFunctionList value) {
        checkMutable();
        this.value = ValueConverter.convertToString(value);
    }
}
