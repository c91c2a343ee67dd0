/*
 * Holds one enumeration set together with the enumeration type it belongs to, and serves scalar
 * reads and writes by passing the stored set or the incoming value through ValueConverter. The
 * enumeration type comes from a constructor or from the first set given to setEnumItemSet. Once
 * known, it is used to validate later sets and is passed along when integral numbers are
 * converted. Every setter calls checkMutable first, and getters hand out the live set only while
 * the value is mutable. The array getters and array setters all throw, so this value never acts as
 * an array except through the index-ignoring getEnumItemSet(int).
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
 * The <code>EnumSetValue</code> class represents a JAPC parameter's value of
 * enumeration set.
 */
public class EnumSetValue extends AbstractScalarValue implements Serializable, Cloneable {

    private static final long serialVersionUID = -4186054417593025745L;

    /**
     * Stays null after the no-argument constructor or a null initial set. Only the constructors
     * and setEnumItemSet ever assign it; the other setters replace value without touching it.
     */
    private EnumType enumType = null;

    /**
     * Null until a constructor or setter supplies a set; the getters pass whatever is stored here,
     * null included, straight to ValueConverter.
     */
    private EnumItemSet value = null;

    /**
     * Creates a new instance of <code>EnumSetValue</code> which represents an
     * empty enum set.
     */
    public EnumSetValue() {
        super(ValueType.ENUM_SET);
    }

    /**
     * Creates a new instance of <code>EnumSetValue</code> which represents an
     * empty enum set.
     *
     * @param enumType
     *            the enumeration type of this enumeration set
     */
    public EnumSetValue(EnumType enumType) {
        this(ValueType.ENUM_SET, enumType);
    }

    /**
     * Creates a new instance of <code>EnumSetValue</code> which represents a
     * scalar enumeration set initialised with the supplied enum item set.
     *
     * @param value
     *            the initial value of this enum
     */
    public EnumSetValue(EnumItemSet value) {
        this(ValueType.ENUM_SET, value);
    }

    /**
     * Creates a new instance of <code>EnumSetValue</code> which represents a
     * scalar enumeration set initialised with the supplied enum item set.
     *
     * @param valueType
     *            the value type of the new <code>EnumSetValue</code>
     * @param value
     *            the initial value of this enum
     */
    protected EnumSetValue(ValueType valueType, EnumItemSet value) {
        super(valueType);
        this.value = value;
        // A null set leaves enumType null, so the first later call to setEnumItemSet accepts a set
        // of any type and adopts it.
        if (value != null)
            enumType = value.getEnumType();
    }

    /**
     * Creates a new instance of <code>EnumSetValue</code> which represents an
     * enumeration set.
     *
     * @param valueType
     *            the value type of the new <code>EnumSetValue</code>
     * @param enumType
     *            the enumeration type of this enumeration set
     */
    protected EnumSetValue(ValueType valueType, EnumType enumType) {
        super(valueType);
        this.enumType = enumType;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Mixes the inherited hash with both fields using prime 31, a null field counting as 0.
        // equals compares the same two fields, so equal EnumSetValue objects get equal hashes.
        int result = super.hashCode();
        result = prime * result + ((enumType == null) ? 0 : enumType.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // When obj is a SimpleParameterValueImpl, the result rests on super.equals alone and
        // neither enumType nor value is compared below.
        if (obj instanceof SimpleParameterValueImpl)
            return true;
        // An exact class match is required, so an instance of a subclass is never equal to a plain
        // EnumSetValue, even with the same fields.
        if (getClass() != obj.getClass())
            return false;
        EnumSetValue other = (EnumSetValue) obj;
        // Null-aware field comparison: two null enumTypes match, while null against non-null does
        // not; value is handled the same way below.
        if (enumType == null) {
            if (other.enumType != null)
                return false;
        } else if (!enumType.equals(other.enumType))
            return false;
        if (value == null) {
            if (other.value != null)
                return false;
        } else if (!value.equals(other.value))
            return false;
        return true;
    }

    @Override
    public Object clone() {
        // super.clone gives a field-by-field copy, so the set is cloned here to keep edits on the
        // copy from reaching this object; enumType stays shared between both.
        EnumSetValue editor = (EnumSetValue) super.clone();
        if (value != null) {
            editor.value = value.clone();
        }
        return editor;
    }

    /* ===================== ACCESS METHODS ===================== */

    @Override
    public boolean getBoolean() {
        return ValueConverter.convertToBoolean(value);
    }

    @Override
    public byte getByte() {
        return ValueConverter.convertToByte(value);
    }

    @Override
    public double getDouble() {
        return ValueConverter.convertToDouble(value);
    }

    @Override
    public float getFloat() {
        return ValueConverter.convertToFloat(value);
    }

    @Override
    public int getInt() {
        return ValueConverter.convertToInt(value);
    }

    @Override
    public long getLong() {
        return ValueConverter.convertToLong(value);
    }

    @Override
    public short getShort() {
        return ValueConverter.convertToShort(value);
    }

    @Override
    public String getString() {
        return ValueConverter.convertToString(value);
    }

    @Override
    public EnumItem getEnumItem() {
        return ValueConverter.convertToEnumItem(value);
    }

    @Override
    public EnumItemSet getEnumItemSet(int index) {
        // The index is ignored, so a scalar answers like a one-element array and any index returns
        // the same set, with the same copy rule as getEnumItemSet().
        return getEnumItemSet();
    }

    @Override
    public EnumItemSet getEnumItemSet() {
        // A mutable value returns its own set, so caller edits change this value; an immutable one
        // returns a clone, which keeps its content fixed. The cast is needed because clone is
        // declared to return Object.
        if (isMutable())
            return value;
        else
            return value == null ? null : (EnumItemSet) value.clone();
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
        // shortcut for the most efficient retrieval
        return getEnumItemSet();
    }

    /* ===================== ARRAY ACCESS ===================== */

    @Override
    public boolean[] getBooleans() {
        // Every array getter below throws ValueConversionException unconditionally, whatever the
        // stored set holds.
        throw new ValueConversionException("Impossible to convert enumeration set value to a boolean array");
    }

    @Override
    public byte[] getBytes() {
        throw new ValueConversionException("Impossible to convert enumeration set value to a byte array");
    }

    @Override
    public double[] getDoubles() {
        throw new ValueConversionException("Impossible to convert enumeration set value to a boolean array");
    }

    @Override
    public float[] getFloats() {
        throw new ValueConversionException("Impossible to convert enumeration set value to a float array");
    }

    @Override
    public int[] getInts() {
        throw new ValueConversionException("Impossible to convert enumeration set value to a int array");
    }

    @Override
    public long[] getLongs() {
        throw new ValueConversionException("Impossible to convert enumeration set value to a long array");
    }

    @Override
    public short[] getShorts() {
        throw new ValueConversionException("Impossible to convert enumeration set value to a short array");
    }

    @Override
    public String[] getStrings() {
        throw new ValueConversionException("Impossible to convert enumeration set value to a string array");
    }

    @Override
    public Array2D getArray2D() {
        throw new ValueConversionException("Impossible to convert enumeration set value to a 2D array");
    }

    /* ===================== SCALAR ACCESS ===================== */

    @Override
    public void setBoolean(boolean value) {
        // checkMutable runs before any conversion, so a write to an immutable value fails without
        // building a new set.
        checkMutable();
        this.value = ValueConverter.convertToEnumItemSet(value);
    }

    @Override
    public void setByte(byte value) {
        checkMutable();
        // The byte, int, long and short setters pass enumType to the converter, while the boolean,
        // double, float, String, EnumItem and discrete-function setters do not; none of them
        // updates enumType afterwards.
        this.value = ValueConverter.convertToEnumItemSet(value, enumType);
    }

    @Override
    public void setDouble(double value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItemSet(value);
    }

    @Override
    public void setFloat(float value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItemSet(value);
    }

    @Override
    public void setInt(int value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItemSet(value, enumType);
    }

    @Override
    public void setLong(long value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItemSet(value, enumType);
    }

    @Override
    public void setShort(short value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItemSet(value, enumType);
    }

    @Override
    public void setString(String value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItemSet(value);
    }

    @Override
    public void setEnumItem(EnumItem value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItemSet(value);
    }

    /**
     * Sets the value of this object to the given enumeration set
     *
     * @param value
     *            the new <code>EnumItemSet</code> of this object
     *
     * @throws ValueConversionException
     *             if the enumeration set is null or does not belong to the same enumeration type of this object
     */
    @Override
    public void setEnumItemSet(EnumItemSet value) {
        checkMutable();
        // Unlike the other setters, null is rejected here rather than handed to the converter.
        if (value == null) {
            throw new ValueConversionException("New enumeration set should not be null!");
        }
        // The type check applies only once a type is known. Example: after new EnumSetValue() the
        // first set is accepted and its type adopted, and any later set of another type throws.
        if (enumType != null && !enumType.equals(value.getEnumType())) {
            throw new ValueConversionException(
                    "New enumeration set (" + value + ") is not compatible with enumeration type (" + enumType + ")");
        }
        this.value = ValueConverter.convertToEnumItemSet(value);
        // enumType is read back from the converted set rather than from the argument, so the field
        // follows whatever the converter stored.
        enumType = this.value.getEnumType();
    }

    @Override
    public void setDiscreteFunction(DiscreteFunction value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItemSet(value);
    }

    @Override
    public void setDiscreteFunctionList(DiscreteFunctionList value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItemSet(value);
    }

    /* ===================== ARRAY ACCESS ===================== */

    @Override
    public void setBooleans(boolean[] value) {
        // Each array setter checks mutability before throwing, so an immutable value fails in
        // checkMutable and a mutable one with ValueConversionException.
        checkMutable();
        throw new ValueConversionException("Impossible to convert a boolean array to enumeration set value");
    }

    @Override
    public void setBytes(byte[] value) {
        checkMutable();
        throw new ValueConversionException("Impossible to convert a byte array to enumeration set value");
    }

    @Override
    public void setDoubles(double[] value) {
        checkMutable();
        throw new ValueConversionException("Impossible to convert a double array to enumeration set value");
    }

    @Override
    public void setFloats(float[] value) {
        checkMutable();
        throw new ValueConversionException("Impossible to convert a float array to enumeration set value");
    }

    @Override
    public void setInts(int[] value) {
        checkMutable();
        throw new ValueConversionException("Impossible to convert a int array to enumeration set value");
    }

    @Override
    public void setLongs(long[] value) {
        checkMutable();
        throw new ValueConversionException("Impossible to convert a long array to enumeration set value");
    }

    @Override
    public void setShorts(short[] value) {
        checkMutable();
        throw new ValueConversionException("Impossible to convert a short array to enumeration set value");
    }

    @Override
    public void setStrings(String[] value) {
        checkMutable();
        throw new ValueConversionException("Impossible to convert a string array to enumeration set value");
    }
}
