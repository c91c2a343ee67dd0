package cern.japc.spi.value.simple;

import cern.accsoft.commons.util.Assert;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.EnumType;
import cern.japc.ValueType;
import cern.japc.spi.value.SimpleParameterValueImpl;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * The <code>EnumSetArrayValue</code> class represents a JAPC parameter's value
 * of enumeration set array.
 */
public class EnumSetArrayValue extends AbstractArrayValue implements Serializable, Cloneable {

	/**
	 * Fixed serial identifier; changing it breaks deserialization of values serialized with this
	 * one.
	 */
	private static final long serialVersionUID = -6736408670952059664L;
	
    /**
     * Enumeration type shared by all non-null sets. It stays null when none was given and every
     * set is null.
     */
    private EnumType type;
    
    /**
     * Stored as passed, not copied, by the constructors. While it is null, getLength reports 0.
     */
    private EnumItemSet[] value;
    
    /**
     * Creates a new instance of <code>EnumSetArrayValue</code> which represents
     * an empty enum set array of unknown length.
     */
    public EnumSetArrayValue() {
        super(ValueType.ENUM_SET_ARRAY);
    }
    
    /**
     * Creates a new instance of <code>EnumSetArrayValue</code> which represents
     * an empty enum set array of unknown length.
     *
     * @param enumType
     *            the enumeration type of this enumeration set array
     */
    public EnumSetArrayValue(EnumType enumType) {
        this(ValueType.ENUM_SET_ARRAY, enumType);
    }

    /**
     * Creates a new instance of <code>EnumSetArrayValue</code> which represents
     * an empty enum set array of unknown length.
     *
     * @param valueType
     *            the value type of this enumeration set array
     * @param enumType
     *            the enumeration type of this enumeration set array
     */
    protected EnumSetArrayValue(ValueType valueType, EnumType enumType) {
        super(valueType);
        this.type = enumType;
    }
    
    /**
     * Creates a new instance of <code>EnumSetArrayValue</code> which represents
     * a 1D enumeration set array initialised with the supplied enumeration
     * values.
     * 
     * @param value
     *            the initial value of this array
     */
    public EnumSetArrayValue(EnumItemSet[] value) {
        this(ValueType.ENUM_SET_ARRAY, value);
    }
    
    /**
     * Creates a new instance of <code>EnumSetArrayValue</code> which represents
     * a 1D enumeration set array initialised with the supplied enumeration
     * values.
     * 
     * @param valueType
     *            the value type of this enumeration set array
     * @param value
     *            the initial value of this array
     */
    protected EnumSetArrayValue(ValueType valueType, EnumItemSet[] value) {

        // value.length is read before the null check in calculateUniqueEnumType, so a null array
        // fails here with a NullPointerException.
        super(valueType, value.length);

        this.value = value;
        // Starting from null means the type comes only from the sets. For example, [A, null, A]
        // gives type A, [A, B] throws IllegalArgumentException, and an all-null or empty array
        // gives null.
        this.type = calculateUniqueEnumType(null, value);
    }
    
    /**
     * Creates a new instance of <code>EnumSetArrayValue</code> which represents
     * a 2D enumeration set array initialised with the supplied enumeration set
     * values.
     * 
     * @param value
     *            the initial value of this array
     */
    public EnumSetArrayValue(EnumItemSet[] value, int[] dimensions) {
        this(ValueType.ENUM_SET_ARRAY_2D, value, dimensions);
    }
    
    /**
     * Creates a new instance of <code>EnumSetArrayValue</code> which represents
     * a 2D enumeration set array initialised with the supplied enumeration set
     * values.
     * 
     * @param valueType
     *            the value type of this enumeration set array
     * @param value
     *            the initial value of this array
     * @param dimensions
     *            the dimensions of the new <code>EnumSetArrayValue</code>
     */
    protected EnumSetArrayValue(ValueType valueType, EnumItemSet[] value, int[] dimensions) {

        super(valueType, dimensions);

        this.value = value;
        // Derived the same way as in the 1D constructor; the dimensions do not affect the type.
        this.type = calculateUniqueEnumType(null, value);
    }

    /**
     * Calculates the enumeration type of an array of enumeration sets as the type of the
     * non-null items in the array, but if these items have inconsistent types, throws an exception
     * @param currentEnumType the enumeration type to start from. Can be null
     * @param enumItemSets the given array of enumeration sets
     * 
     * @return the unique {@link EnumType}.
     * 
     * @throws IllegalArgumentException if the array contains items with inconsistent types
     */
    private static EnumType calculateUniqueEnumType(EnumType currentEnumType, EnumItemSet[] enumItemSets) {
        // A null array is rejected outright, while null elements are allowed and skipped by the
        // filter below.
        Assert.argNotNull(enumItemSets, "enum item sets");
        
        // Folds the element types pairwise, starting from currentEnumType, so an array with no
        // non-null sets returns currentEnumType unchanged.
        return Stream.of(enumItemSets)
                .filter(Objects::nonNull)
                .map(EnumItemSet::getEnumType)
                .reduce(currentEnumType, EnumSetArrayValue::calculateUniqueEnumType);
    }
        
    /**
     * Returns the unique {@link EnumType} from the two given types, or just the non-null one,
     * if only one of them is non-null
     * @param enumType1 the first {@link EnumType}. Can be null
     * @param enumType2 the second {@link EnumType}. Can be null
     * 
     * @return the unique {@link EnumType}
     * 
     * @throws IllegalArgumentException if both of the given {@link EnumType}s are not null and not equal
     */
    private static EnumType calculateUniqueEnumType(EnumType enumType1, EnumType enumType2) {
        // Null means no type known yet, so either side may be unknown without raising an error.
        if (enumType1 == null) {
            return enumType2;
        }
        
        if (enumType2 == null) {
            return enumType1;
        }
        
        // Two known types must be equal by EnumType.equals; the first mismatch aborts the whole
        // reduction.
        if (!enumType1.equals(enumType2)) {
            throw new IllegalArgumentException("Inconsistent enum types: " + enumType1 + ", " + enumType2);
        }
        
        return enumType1;            
    }

	/**
	 * Returns the enumeration type of this enumeration set array.
	 * 
	 * @return the enumeration type of this enumeration set array
	 */
    EnumType getEnumType() {
        return type;
    }
    
    @Override
    public boolean equals(Object obj) {

        // The base class comparison runs first, and only its result matters when obj is a
        // SimpleParameterValueImpl.
        if (!super.equals(obj))
            return false;
        else if (obj instanceof SimpleParameterValueImpl) 
            return true;
        else if (!(obj instanceof EnumSetArrayValue)) 
            return false;

        EnumSetArrayValue other = (EnumSetArrayValue) obj;

        // Element-wise comparison of the sets; the type field is not compared.
        return Arrays.equals(this.value, other.value);
    }
    
    @Override
    public int hashCode() {

        int hashCode = super.hashCode();

        // A null array hashes to a fixed constant, so two null-valued instances keep equal hashes.
        if (this.value == null)
            return hashCode * 59 + NULL_ARRAY_HASHCODE;
        else
            return hashCode * 59 + Arrays.hashCode(this.value);
    }
    
    @Override
    public Object clone() {
        // The array is cloned so the copy can replace elements independently, but both arrays
        // share the same EnumItemSet elements.
        EnumSetArrayValue editor = (EnumSetArrayValue)super.clone();
        if (value != null) {
            editor.value = value.clone();
        }
        return editor;
    }
    
    /* ===================== INHERITED ACCESS METHODS ===================== */
    
    @Override
    public int getLength() {
        // A null array counts as length 0 rather than throwing.
        return (value == null) ? 0 : value.length;
    }
    
    @Override
    public boolean getBoolean(int index) {
        // No explicit bounds check: a bad index throws ArrayIndexOutOfBoundsException and a null
        // array throws NullPointerException.
        return ValueConverter.convertToBoolean(value[index]);
    }
    
    @Override
    public byte getByte(int index) {
        return ValueConverter.convertToByte(value[index]);
    }
    
    @Override
    public double getDouble(int index) {
        return ValueConverter.convertToDouble(value[index]);
    }
    
    @Override
    public float getFloat(int index) {
        return ValueConverter.convertToFloat(value[index]);
    }
    
    @Override
    public int getInt(int index) {
        return ValueConverter.convertToInt(value[index]);
    }
    
    @Override
    public long getLong(int index) {
        return ValueConverter.convertToLong(value[index]);
    }
    
    @Override
    public short getShort(int index) {
        return ValueConverter.convertToShort(value[index]);
    }
    
    @Override
    public String getString(int index) {
        return ValueConverter.convertToString(value[index]);
    }
    
    @Override
    public Object getObject() {
        // 2D value types return an Array2D view; every other type returns the flat array.
        if (getValueType().isArray2d()) {
            /* map enumeration set array to 2D */
            return getArray2D();
        } else {
            return getEnumItemSets();
        }
    }
    
    @Override
    public Object getObject(int index) {
        return value[index];
    }
    
    /* ===================== ENUMERATION SET ARRAY ACCESS ===================== */
    
    @Override
    public EnumItemSet[] getEnumItemSets() {
        /* do not create a clone if value is mutable */
        if (isMutable())
            return value;
        else
            return value == null ? null : value.clone();
    }
    
    @Override
    public EnumItemSet getEnumItemSet(int index) {
        return value[index];
    }
    
    /* ===================== INDEXED ACCESS METHODS ===================== */
    
    @Override
    public void setBoolean(int index, boolean value) {
        // checkMutable runs first, so an immutable value reports that rather than the conversion
        // failure.
        checkMutable();
        throw ValueConverter.conversionNotPossibleException(ValueType.BOOLEAN, getValueType());
    }
    
    @Override
    public void setByte(int index, byte value) {
        checkMutable();
        // Valid indices are 0 to length - 1; a null array throws NullPointerException at this
        // check.
        if (index < 0 || index > (this.value.length - 1)) {
            throw new IndexOutOfBoundsException("index is out of bounds");
        }
        // The number is converted against this array's current type, which may be null.
        this.value[index] = ValueConverter.convertToEnumItemSet(value, type);
    }
    
    @Override
    public void setDouble(int index, double value) {
        checkMutable();
        throw ValueConverter.conversionNotPossibleException(ValueType.DOUBLE, getValueType());
    }
    
    @Override
    public void setFloat(int index, float value) {
        checkMutable();
        throw ValueConverter.conversionNotPossibleException(ValueType.FLOAT, getValueType());
    }
    
    @Override
    public void setInt(int index, int value) {
        checkMutable();
        if (index < 0 || index > (this.value.length - 1)) {
            throw new IndexOutOfBoundsException("index is out of bounds");
        }
        this.value[index] = ValueConverter.convertToEnumItemSet(value, type);
    }
    
    @Override
    public void setLong(int index, long value) {
        checkMutable();
        if (index < 0 || index > (this.value.length - 1)) {
            throw new IndexOutOfBoundsException("index is out of bounds");
        }
        this.value[index] = ValueConverter.convertToEnumItemSet(value, type);
    }
    
    @Override
    public void setShort(int index, short value) {
        checkMutable();
        if (index < 0 || index > (this.value.length - 1)) {
            throw new IndexOutOfBoundsException("index is out of bounds");
        }
        this.value[index] = ValueConverter.convertToEnumItemSet(value, type);
    }
    
    @Override
    public void setString(int index, String value) {
        checkMutable();
        if (index < 0 || index > (this.value.length - 1)) {
            throw new IndexOutOfBoundsException("index is out of bounds");
        }
        // Unlike the integral setters, the string conversion is not given the current type.
        this.value[index] = ValueConverter.convertToEnumItemSet(value);
    }
    
    @Override
    public void setEnumItemSet(int index, EnumItemSet value) {
        checkMutable();
        if (value != null) {
            // The new set's type must match the current one, otherwise IllegalArgumentException is
            // thrown before the element is stored. A null set leaves the type unchanged.
            type = calculateUniqueEnumType(type, value.getEnumType());
        }
        this.value[index] = ValueConverter.convertToEnumItemSet(value);
    }
    
    /* ===================== SCALAR ACCESS ===================== */
    
    @Override
    public void setBoolean(boolean value) {
        checkMutable();
        // Scalar setters replace the whole array with the converter's result and leave the type
        // untouched.
        this.value = ValueConverter.convertToEnumItemSetArray(value);
    }
    
    @Override
    public void setByte(byte value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItemSetArray(value, type);
    }
    
    @Override
    public void setDouble(double value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItemSetArray(value);
    }
    
    @Override
    public void setFloat(float value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItemSetArray(value);
    }
    
    @Override
    public void setInt(int value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItemSetArray(value, type);
    }
    
    @Override
    public void setLong(long value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItemSetArray(value, type);
    }
    
    @Override
    public void setShort(short value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItemSetArray(value, type);
    }
    
    @Override
    public void setString(String value) {
        checkMutable();
        this.value = ValueConverter.convertToEnumItemSetArray(value);
    }
    
    /* ===================== ARRAY ACCESS ===================== */
    
    @Override
    protected void setBooleansImpl(boolean[] value) {
        // Boolean, floating-point, string and enum-item arrays are converted without the current
        // type.
        this.value = ValueConverter.convertToEnumItemSetArray(value);
    }
    
    @Override
    protected void setBytesImpl(byte[] value) {
        // Integral arrays are converted against the current type.
        this.value = ValueConverter.convertToEnumItemSetArray(value, type);
    }
    
    @Override
    protected void setDoublesImpl(double[] value) {
        this.value = ValueConverter.convertToEnumItemSetArray(value);
    }
    
    @Override
    protected void setFloatsImpl(float[] value) {
        this.value = ValueConverter.convertToEnumItemSetArray(value);
    }
    
    @Override
    protected void setIntsImpl(int[] value) {
        this.value = ValueConverter.convertToEnumItemSetArray(value, type);
    }
    
    @Override
    protected void setLongsImpl(long[] value) {
        this.value = ValueConverter.convertToEnumItemSetArray(value, type);
    }
    
    @Override
    protected void setShortsImpl(short[] value) {
        this.value = ValueConverter.convertToEnumItemSetArray(value, type);
    }
    
    @Override
    protected void setStringsImpl(String[] value) {
        this.value = ValueConverter.convertToEnumItemSetArray(value);
    }
    
    @Override
    protected void setEnumItemsImpl(EnumItem[] value) {
        this.value = ValueConverter.convertToEnumItemSetArray(value);
    }
    
    @Override
    protected void setEnumItemSetsImpl(EnumItemSet[] value) {
        /* updates the enumeration type from the types of the new sets */
        this.type = calculateUniqueEnumType(type, value);
        // Assigned only after the type reduction above succeeds, so a mixed-type array leaves the
        // previous array in place.
        this.value = ValueConverter.convertToEnumItemSetArray(value);
    }
}
