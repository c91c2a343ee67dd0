/*
 * Holds a single enumeration item together with the enumeration type it belongs to, and exposes it
 * through the scalar value interface. Numeric, string and composite reads pass the stored item to
 * ValueConverter, while every array getter and every array setter throws ValueConversionException.
 * Each setter calls checkMutable first and then replaces the item. Only setEnumItem checks the new
 * item against the stored type and refreshes that type, so an instance created without a type
 * takes the type of the first item set through setEnumItem.
 */
package cern.japc.spi.value.simple;

import cern.japc.Array2D;
import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.EnumType;
import cern.japc.ValueConversionException;
import cern.japc.ValueType;
import cern.japc.spi.value.SimpleParameterValueImpl;

import java.io.Serializable;

/**
 * Enumeration parameter value bean implementation.
 *
 */
public class EnumValue extends AbstractScalarValue implements Serializable, Cloneable {

    /**
     * Serialization version identifier; changing it makes previously serialized instances
     * unreadable by this class.
     */
    private static final long serialVersionUID = -4186054417593025745L;
    /**
     * Enumeration type the item must belong to. It is null when no type was given and no item has
     * been set through setEnumItem yet; while null, setEnumItem accepts an item of any type and
     * adopts its type.
     */
    private EnumType enumType = null;
    /**
     * Current item; null until one is set, and after a type-only constructor or a null item
     * argument.
     */
    private EnumItem value = null;

    /**
     * Constructs a new empty <code>EnumValue</code> instance. The initial value type is
     * <code>ValueType.ENUM</code>, the initial enumeration type is <code>null</code> and
     * the initial value is <code>null</code>.
     */
    public EnumValue() {
        // Both the type and the item stay null here, so the first setEnumItem call decides which
        // enumeration this instance accepts.
        super(ValueType.ENUM);
    }

    /**
     * Constructs a new <code>EnumValue</code> instance containing the given enumeration
     * type. The initial value is <code>null</code>.
     *
     * @param enumType the enumeration type descriptor.
     */
    public EnumValue(EnumType enumType) {
        // The type is fixed while the item stays null, so later setEnumItem calls only accept
        // items whose type equals this one.
        this(ValueType.ENUM, enumType);
    }

    /**
     * Constructs a new <code>EnumValue</code> instance containing the given enumeration
     * value.
     *
     * @param value the enumeration value.
     */
    public EnumValue(EnumItem value) {
        this(ValueType.ENUM, value);
    }

    /**
     * Constructs a new <code>EnumValue</code> of a different type with the given
     * enumeration value.
     *
     * @param valueType the value type.
     * @param value the enumeration value.
     */
    protected EnumValue(ValueType valueType, EnumItem value) {
        super(valueType);
        this.value = value;
        // The type is read from the item so the two agree from the start; a null item leaves the
        // type null instead of failing.
        if (value != null) {
            enumType = value.getEnumType();
        }
    }

    /**
     * Constructs a new <code>EnumValue</code> of a different type containing the given
     * enumeration type. The initial value is set to <code>null</code>.
     *
     * @param valueType the value type.
     * @param enumType the enumeration type descriptor.
     */
    protected EnumValue(ValueType valueType, EnumType enumType) {
        super(valueType);
        this.enumType = enumType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Mixes the base hash with the type and item hashes using factor 31, counting a null field
        // as 0. Example: base hash 7, type hash 3 and a null item give (31*7+3)*31+0 = 220*31 =
        // 6820.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((enumType == null) ? 0 : enumType.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The base comparison runs first, so instances that differ in base class state are
        // rejected before the fields here are looked at.
        if (!super.equals(obj)) {
            return false;
        }
        if (obj instanceof SimpleParameterValueImpl) {
            return true;
        }
        // From here an exact class match is required rather than instanceof, so a subclass
        // instance with the same fields is reported unequal at this step.
        if (getClass() != obj.getClass()) {
            return false;
        }
        EnumValue other = (EnumValue) obj;
        // Type and item are each compared null-safely: two nulls match, a single null does not,
        // and otherwise equals decides.
        if (enumType == null) {
            if (other.enumType != null) {
                return false;
            }
        } else if (!enumType.equals(other.enumType)) {
            return false;
        }
        if (value == null) {
            if (other.value != null) {
                return false;
            }
        } else if (!value.equals(other.value)) {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getBoolean() {
        // Scalar reads hand the stored item to ValueConverter, even when it is still null; how a
        // null or non-numeric item converts is decided there.
        return ValueConverter.convertToBoolean(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte getByte() {
        return ValueConverter.convertToByte(value);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public double getDouble() {
        return ValueConverter.convertToDouble(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getFloat() {
        return ValueConverter.convertToFloat(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getInt() {
        return ValueConverter.convertToInt(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getLong() {
        return ValueConverter.convertToLong(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short getShort() {
        return ValueConverter.convertToShort(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getString() {
        return ValueConverter.convertToString(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EnumItem getEnumItem() {
        // Returns the stored item itself, so the result is null until an item is set.
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EnumItem getEnumItem(int index) {
        // A scalar holds one item, so the index is not checked and the same item is returned for
        // every index.
        return getEnumItem();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EnumItemSet getEnumItemSet() {
        return ValueConverter.convertToEnumItemSet(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DiscreteFunction getDiscreteFunction() {
        return ValueConverter.convertToDiscreteFunction(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DiscreteFunctionList getDiscreteFunctionList() {
        return ValueConverter.convertToDiscreteFunctionList(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getObject() {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean[] getBooleans() {
        // An enumeration scalar has no array form, so each array getter throws whatever the stored
        // item is.
        throw new ValueConversionException("Impossible to convert enumeration value to a boolean array");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getBytes() {
        throw new ValueConversionException("Impossible to convert enumeration value to a byte array");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double[] getDoubles() {
        throw new ValueConversionException("Impossible to convert enumeration value to a double array");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float[] getFloats() {
        throw new ValueConversionException("Impossible to convert enumeration value to a float array");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int[] getInts() {
        throw new ValueConversionException("Impossible to convert enumeration value to a int array");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long[] getLongs() {
        throw new ValueConversionException("Impossible to convert enumeration value to a long array");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short[] getShorts() {
        throw new ValueConversionException("Impossible to convert enumeration value to a short array");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getStrings() {
        throw new ValueConversionException("Impossible to convert enumeration value to a string array");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Array2D getArray2D() {
        throw new ValueConversionException("Impossible to convert enumeration value to a 2D array");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBoolean(boolean value) {
        checkMutable();
        // The boolean, double and float setters call the converter without the stored type, unlike
        // the byte, short, int, long and string setters. None of these setters change enumType;
        // only setEnumItem does.
        this.value = ValueConverter.convertToEnumItem(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setByte(byte value) {
        checkMutable();
        // The stored type is passed to the converter along with the number, even when it is null,
        // and the type field itself is left unchanged whatever item comes back.
        this.value = ValueConverter.convertToEnumItem(value, enumType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDouble(double value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItem(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFloat(float value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItem(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setInt(int value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItem(value, enumType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLong(long value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItem(value, enumType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setShort(short value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItem(value, enumType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setString(String value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItem(value, enumType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnumItem(EnumItem value) {
        checkMutable();
        // A null item is rejected here, before the type check calls getEnumType on it.
        if (value == null) {
            throw new ValueConversionException("New enumeration item should not be null!");
        }
        // With no stored type any item is accepted. Otherwise the item's type must equal the
        // stored one; an item from another enumeration is refused and neither field changes.
        if ((enumType != null) && !enumType.equals(value.getEnumType())) {
            throw new ValueConversionException("New enumeration item (" + value + ") is not compatible with enumeration "
                    + "type (" + enumType + ")");
        }
        this.value = ValueConverter.convertToEnumItem(value);
        // The type is taken from the stored result, so after this call it matches the item; this
        // is how an untyped instance gets its type.
        this.enumType = this.value.getEnumType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnumItemSet(EnumItemSet value) {
        checkMutable();
        // EnumItemSet and discrete function inputs go through the converter without the stored
        // type, and the type is left as it was.
        this.value = ValueConverter.convertToEnumItem(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDiscreteFunction(DiscreteFunction value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItem(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDiscreteFunctionList(DiscreteFunctionList value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItem(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBooleans(boolean[] value) {
        checkMutable();
        // checkMutable runs before the throw, so any error it raises on an immutable instance is
        // reported instead of the conversion error; each array setter keeps this order.
        throw new ValueConversionException("Impossible to convert a boolean array to enumeration value");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBytes(byte[] value) {
        checkMutable();
        throw new ValueConversionException("Impossible to convert a byte array to enumeration value");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDoubles(double[] value) {
        checkMutable();
        throw new ValueConversionException("Impossible to convert a double array to enumeration value");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFloats(float[] value) {
        checkMutable();
        throw new ValueConversionException("Impossible to convert a float array to enumeration value");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setInts(int[] value) {
        checkMutable();
        throw new ValueConversionException("Impossible to convert a int array to enumeration value");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLongs(long[] value) {
        checkMutable();
        throw new ValueConversionException("Impossible to convert a long array to enumeration value");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setShorts(short[] value) {
        checkMutable();
        throw new ValueConversionException("Impossible to convert a short array to enumeration value");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setStrings(String[] value) {
        checkMutable();
        throw new ValueConversionException("Impossible to convert a string array to enumeration value");
    }
}
