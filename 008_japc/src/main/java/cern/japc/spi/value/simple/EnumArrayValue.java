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
 * Enum array implementation of {@link ValueType#ENUM_ARRAY} type.
 */
public class EnumArrayValue extends AbstractArrayValue implements Serializable, Cloneable {

	/** Serial version UID. */
	private static final long serialVersionUID = -2044099030141866534L;

	/** Internal array of {@link EnumItem}s. */
	private EnumItem[] value;

	/**
	 * The type of enums in this value. Can be <code>null</code> if no {@link EnumItem} has been set.
	 */
	private EnumType type;

	/**
	 * Adapts instance of {@link ValueType#ENUM_ARRAY} value type.
	 */
	public EnumArrayValue() {
		// Both the array and the enum type stay null, and getLength reports 0.
		super(ValueType.ENUM_ARRAY);
	}

	/**
	 * Creates an ENUM array value with the given enum type. The array is empty.
	 *
	 * @param enumType
	 *            the enum type associated with the array
	 */
	public EnumArrayValue(EnumType enumType) {
		this(ValueType.ENUM_ARRAY, enumType);
	}

	/**
	 * Protected constructor for derived types.
	 *
	 * @param valueType
	 *            the value type
	 * @param enumType
	 *            the enum type associated with the array
	 */
	protected EnumArrayValue(ValueType valueType, EnumType enumType) {
		super(valueType);
		// Only the enum type is set and the array stays null. Index setters therefore fail with
		// NullPointerException until a whole array is assigned.
		this.type = enumType;
	}

	/**
	 * Constructor with initial value. Given array shall not be directly modified by the caller afterwards, changes shall be done through this
	 * object. Otherwise behavior may be unpredictable.
	 * <p>
	 * The enum type associated with the array is the unique type of the enum items.
	 * </p>
	 *
	 * @param value
	 *            initial value
	 */
	public EnumArrayValue(final EnumItem[] value) {
		this(ValueType.ENUM_ARRAY, value);
	}

	/**
	 * Constructor is for derived types.
	 *
	 * @param type
	 *            the array type
	 * @param value
	 *            initial value
	 */
	protected EnumArrayValue(final ValueType type, final EnumItem[] value) {
		// The array must be non-null because its length is read first. It is stored by reference.
		super(type, value.length);
		this.value = value;
		// The type is derived from the items starting from none. An empty or all-null array leaves
		// it null, and items of differing types throw IllegalArgumentException.
		this.type = calculateUniqueEnumType(null, value);
	}

	/**
	 * Constructor for two dimensional enum array. Given array shall not be directly modified by the caller afterwards, changes shall be done
	 * through this object. Otherwise behavior may be unpredictable.
	 *
	 * @param value
	 *            one dimensional array of enum items
	 * @param dimensions
	 *            the dimension sizes of the array
	 */
	public EnumArrayValue(final EnumItem[] value, final int[] dimensions) {
		this(ValueType.ENUM_ARRAY_2D, value, dimensions);
	}

	/**
	 * Constructor of for derived types.
	 *
	 * @param type
	 *            The value type of the two dimensional array (to be compatible with enum value)
	 * @param value
	 *            one dimensional array of enum items
	 * @param dimensions
	 *            the dimension sizes of the array
	 */
	protected EnumArrayValue(final ValueType type, final EnumItem[] value, final int[] dimensions) {
		super(type, dimensions);
		this.value = value;
		this.type = calculateUniqueEnumType(null, value);
	}

	/**
	 * Calculate the unique enum type of the given items, with respect to an optional initial value.
	 * 
	 * @param initialValue
	 *            an enum type which must be equal to the types of the enum items
	 * @param items
	 *            the enum items
	 * @return the unique enum type, or <code>null</code> if none, including <code>initialValue</code>, can be established.
	 * @throws IllegalArgumentException
	 *             if inconsistent enum types have been detected
	 */
	private static EnumType calculateUniqueEnumType(final EnumType initialValue, final EnumItem[] items) {
		// A null array is rejected up front, while null elements are allowed and skipped.
		Assert.argNotNull(items, "enum items");
		// Example: with no initial type, items of type A, null and A reduce to A. Items of type A
		// then B throw.
		return Stream.of(items)
		/* don't consider null values */
		.filter(Objects::nonNull)
		/* map item to its enum type */
		.map(EnumItem::getEnumType)
		/* reduce to the single common type, starting with the initial value */
		.reduce(initialValue, EnumArrayValue::calculateUniqueEnumType);
	}

	/**
	 * Returns ignore if ignore is not null and matches with the other, or the other value if ignore is <code>null</code>.
	 * <p>
	 * Cannot make assumptions on which of the values might be null.
	 * </p>
	 * 
	 * @param ignore
	 *            the one type to ignore (may be null)
	 * @param other
	 *            the other argument (may be null)
	 * @return if either of the parametres is null, then other than null argument is returned; if none of the arguments are null, then first
	 *         argument is returned
	 * @throws IllegalArgumentException
	 *             if both not-null parameters are not equals
	 */
	private static EnumType calculateUniqueEnumType(final EnumType ignore, final EnumType other) {
		// Null acts as the identity of the reduction, so the result is null only when both
		// arguments are null.
		if (ignore == null) {
			return other;
		}
		if (other == null) {
			return ignore;
		}
		// Types are compared with equals, not identity.
		if (ignore.equals(other)) {
			return ignore;
		}
		throw new IllegalArgumentException("Inconsistent enum types: " + ignore + ", " + other);
	}

	/**
	 * Gets the enum type of this array (can be <code>null</code> if no {@link EnumItem} has been set).
	 *
	 * @return the enum type
	 */
	EnumType getEnumType() {
		return type;
	}

	/**
	 * Checks equality with another object. Returns true if the other object is another {@link EnumArrayValue} whose internal arrays are equal.
	 * Also returns true if the other object is another {@link SimpleParameterValueImpl} instance with the same value type and value.
	 *
	 * @param obj
	 *            the another object
	 * @return true if the other object is another {@link EnumArrayValue} whose internal arrays are equal.
	 */
	@Override
	public boolean equals(final Object obj) {
		// uses equals from super class
		if (!super.equals(obj)) {
			return false;
		}
		// returns true if other object is another 'simple' parameter value
		if (obj instanceof SimpleParameterValueImpl) {
			// Once the parent's equality holds, any SimpleParameterValueImpl counts as equal
			// without comparing items.
			return true;
		}
		if (!(obj instanceof EnumArrayValue)) {
			return false;
		}

		// properly cast, type is the same:
		final EnumArrayValue other = (EnumArrayValue) obj;

		// arrays comparison:
		return Arrays.equals(value, other.value);
	}

	/**
	 * Obtains hash code of the instance.
	 *
	 * @return the hash code of the instance.
	 */
	@Override
	public int hashCode() {
		final int hashCode = super.hashCode();
		if (value == null) {
			// A null array still mixes in the parent's hash, scaled by 59 and offset by
			// NULL_ARRAY_HASHCODE.
			return hashCode * 59 + NULL_ARRAY_HASHCODE;
		}
		return hashCode * 59 + Arrays.hashCode(value);
	}

	/**
	 * Clones this object. The internal array is copied.
	 *
	 * @return clone of this object
	 */
	@Override
	public Object clone() {
		final EnumArrayValue copy = (EnumArrayValue) super.clone();
		if (value != null) {
			// Only the array is copied. The EnumItem elements are shared between the clone and the
			// original.
			copy.value = value.clone();
		}
		return copy;
	}

	/**
	 * Returns length of the internal buffer.
	 *
	 * @return the internal array length
	 */
	@Override
	public int getLength() {
		return value == null ? 0 : value.length;
	}

	@Override
	public boolean getBoolean(final int index) {
		return ValueConverter.convertToBoolean(value[index]);
	}

	@Override
	public byte getByte(final int index) {
		return ValueConverter.convertToByte(value[index]);
	}

	@Override
	public double getDouble(final int index) {
		return ValueConverter.convertToDouble(value[index]);
	}

	@Override
	public float getFloat(final int index) {
		return ValueConverter.convertToFloat(value[index]);
	}

	@Override
	public int getInt(final int index) {
		return ValueConverter.convertToInt(value[index]);
	}

	@Override
	public long getLong(final int index) {
		return ValueConverter.convertToLong(value[index]);
	}

	@Override
	public short getShort(final int index) {
		return ValueConverter.convertToShort(value[index]);
	}

	@Override
	public String getString(final int index) {
		return ValueConverter.convertToString(value[index]);
	}

	@Override
	public Object getObject() {
		if (getValueType().isArray2d()) {
			return getArray2D();
		} else {
			return getEnumItems();
		}
	}

	@Override
	public Object getObject(final int index) {
		return value[index];
	}

	@Override
	public EnumItem[] getEnumItems() {
		// A mutable value hands out its live array, and an immutable one hands out a copy.
		if (isMutable()) {
			return value;
		} else {
			return value == null ? null : value.clone();
		}
	}

	@Override
	public EnumItem getEnumItem(final int index) {
		return value[index];
	}

	@Override
	public void setBoolean(final int index, final boolean value) {
		checkMutable();
		final ValueType valueType = getValueType();
		// Boolean writes by index are always refused. checkMutable runs first, so an immutable
		// value reports that instead of the conversion error.
		throw ValueConverter.conversionNotPossibleException(ValueType.BOOLEAN, valueType);
	}

	@Override
	public void setByte(final int index, final byte value) {
		checkMutable();
		// The explicit bounds check makes a bad index fail with this message before any
		// conversion. An unset array gives NullPointerException here.
		if (index < 0 || index > this.value.length - 1) {
			throw new IndexOutOfBoundsException("index is out of bounds");
		}
		// The number is resolved against the array's current enum type, which this setter does not
		// change.
		this.value[index] = ValueConverter.convertToEnumItem(value, type);
	}

	@Override
	public void setDouble(final int index, final double value) {
		checkMutable();
		final ValueType valueType = getValueType();
		throw ValueConverter.conversionNotPossibleException(ValueType.DOUBLE, valueType);
	}

	@Override
	public void setFloat(final int index, final float value) {
		checkMutable();
		final ValueType valueType = getValueType();
		throw ValueConverter.conversionNotPossibleException(ValueType.FLOAT, valueType);
	}

	@Override
	public void setInt(final int index, final int value) {
		checkMutable();
		if (index < 0 || index > this.value.length - 1) {
			throw new IndexOutOfBoundsException("index is out of bounds");
		}
		this.value[index] = ValueConverter.convertToEnumItem(value, type);
	}

	@Override
	public void setLong(final int index, final long value) {
		checkMutable();
		if (index < 0 || index > this.value.length - 1) {
			throw new IndexOutOfBoundsException("index is out of bounds");
		}
		this.value[index] = ValueConverter.convertToEnumItem(value, type);
	}

	@Override
	public void setShort(final int index, final short value) {
		checkMutable();
		if (index < 0 || index > this.value.length - 1) {
			throw new IndexOutOfBoundsException("index is out of bounds");
		}
		this.value[index] = ValueConverter.convertToEnumItem(value, type);
	}

	@Override
	public void setString(final int index, final String value) {
		checkMutable();
		if (index < 0 || index > this.value.length - 1) {
			throw new IndexOutOfBoundsException("index is out of bounds");
		}
		this.value[index] = ValueConverter.convertToEnumItem(value, type);
	}

	@Override
	public void setEnumItem(final int index, final EnumItem value) {
		checkMutable();
		// adjust the enum type according to the value
		if (value != null) {
			// An item of a different type throws IllegalArgumentException before the write,
			// leaving both type and array unchanged. The first non-null item fixes the type when
			// none was set, and a null item keeps the type.
			type = calculateUniqueEnumType(type, value.getEnumType());
		}
		// This setter has no explicit bounds check, so a bad index throws
		// ArrayIndexOutOfBoundsException after the type may already have been set.
		this.value[index] = ValueConverter.convertToEnumItem(value);
	}

	@Override
	public void setBoolean(final boolean value) {
		checkMutable();
		// Scalar setters replace the whole array and leave the enum type as it was.
		this.value = ValueConverter.convertToEnumItemArray(value);
	}

	@Override
	public void setByte(final byte value) {
		checkMutable();
		this.value = ValueConverter.convertToEnumItemArray(value, type);
	}

	@Override
	public void setDouble(final double value) {
		checkMutable();
		this.value = ValueConverter.convertToEnumItemArray(value);
	}

	@Override
	public void setFloat(final float value) {
		checkMutable();
		this.value = ValueConverter.convertToEnumItemArray(value);
	}

	@Override
	public void setInt(final int value) {
		checkMutable();
		this.value = ValueConverter.convertToEnumItemArray(value, type);
	}

	@Override
	public void setLong(final long value) {
		checkMutable();
		this.value = ValueConverter.convertToEnumItemArray(value, type);
	}

	@Override
	public void setShort(final short value) {
		checkMutable();
		this.value = ValueConverter.convertToEnumItemArray(value, type);
	}

	@Override
	public void setString(final String value) {
		checkMutable();
		this.value = ValueConverter.convertToEnumItemArray(value);
	}

	@Override
	protected void setBooleansImpl(boolean[] value) {
		// boolean, double and float arrays are converted without the enum type. byte, int, long,
		// short and String arrays below are resolved against it.
		this.value = ValueConverter.convertToEnumItemArray(value);
	}

	@Override
	protected void setBytesImpl(final byte[] value) {
		this.value = ValueConverter.convertToEnumItemArray(value, this.type);
	}

	@Override
	protected void setDoublesImpl(final double[] value) {
		this.value = ValueConverter.convertToEnumItemArray(value);
	}

	@Override
	protected void setFloatsImpl(final float[] value) {
		this.value = ValueConverter.convertToEnumItemArray(value);
	}

	@Override
	protected void setIntsImpl(final int[] value) {
		this.value = ValueConverter.convertToEnumItemArray(value, type);
	}

	@Override
	protected void setLongsImpl(final long[] value) {
		this.value = ValueConverter.convertToEnumItemArray(value, type);
	}

	@Override
	protected void setShortsImpl(final short[] value) {
		this.value = ValueConverter.convertToEnumItemArray(value, type);
	}

	@Override
	protected void setStringsImpl(final String[] value) {
		this.value = ValueConverter.convertToEnumItemArray(value, type);
	}

	@Override
	protected void setEnumItemsImpl(final EnumItem[] value) {
		// adjust the enum type according to the value
		this.type = calculateUniqueEnumType(type, value);
		// The type is computed before the array is replaced, so an inconsistent array throws and
		// leaves both fields as they were.
		this.value = ValueConverter.convertToEnumItemArray(value);
	}

	@Override
	protected void setEnumItemSetsImpl(final EnumItemSet[] value) {
		// Enum item set arrays replace the items without updating the enum type.
		this.value = ValueConverter.convertToEnumItemArray(value);
	}

}
