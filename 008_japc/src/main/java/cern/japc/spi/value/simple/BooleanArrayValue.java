package cern.japc.spi.value.simple;

import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.ValueType;
import cern.japc.spi.value.SimpleParameterValueImpl;

import java.io.Serializable;
import java.util.Arrays;

/***************************************************************************************************
 * <code>BooleanArrayValue</code> implements an array of boolean values.
 */
public class BooleanArrayValue extends AbstractArrayValue implements Serializable, Cloneable {
	

	private static final long serialVersionUID = 7898548744366824873L;

	/**
	 * The boolean array value.
	 */
	private boolean[] value;

	/**
	 * Constructs new value container holding one boolean array.
	 */
	public BooleanArrayValue() {
		super(ValueType.BOOLEAN_ARRAY);
	}

	/**
	 * Constructs new value container holding one boolean array.
	 * 
	 * @param value initial boolean array to hold.
	 */
	public BooleanArrayValue(boolean[] value) {
		this(ValueType.BOOLEAN_ARRAY, value);
	}

	/**
	 * Constructs new two dimensional value container holding one boolean array.
	 * 
	 * @param value initial boolean array to hold.
	 * @param dimensions dimensions of the array.
	 */
	public BooleanArrayValue(boolean[] value, int[] dimensions) {
		this(ValueType.BOOLEAN_ARRAY_2D, value, dimensions);
	}

	/**
	 * Constructs new value container holding one boolean array.
	 * 
	 * @param type the value type this value represents.
	 * @param value initial boolean array to hold.
	 */
	protected BooleanArrayValue(ValueType type, boolean[] value) {
		// value must not be null here, because its length is read to size the container.
		super(type, value.length);
		this.value = value;
	}

	/**
	 * Constructs new value container holding one boolean array.
	 * 
	 * @param type the value type this value represents.
	 * @param value initial boolean array to hold.
	 * @param dimensions dimensions of the array.
	 */
	protected BooleanArrayValue(ValueType type, boolean[] value, int[] dimensions) {
		// The 2D form passes the dimensions to the superclass instead of a length. The array is
		// stored as given.
		super(type, dimensions);
		this.value = value;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		// Once the superclass comparison succeeds, any SimpleParameterValueImpl counts as equal.
		// The array comparison below is reached only for other BooleanArrayValue instances.
		if (obj instanceof SimpleParameterValueImpl) {
			return true;
		} else if (!(obj instanceof BooleanArrayValue)) {
			return false;
		}
		BooleanArrayValue other = (BooleanArrayValue) obj;
		return Arrays.equals(value, other.getBooleans());
	}

	/**
	 * {@inheritDoc}
	 */
	public int hashCode() {
		int hashCode = super.hashCode();
		if (value == null) {
			// A null array hashes with NULL_ARRAY_HASHCODE instead of going through
			// Arrays.hashCode.
			return hashCode * 41 + NULL_ARRAY_HASHCODE;
		}
		return hashCode * 41 + Arrays.hashCode(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public Object clone() {
		// The array is cloned so the copy and the original do not share element storage. A null
		// array stays null in the copy.
		BooleanArrayValue editor = (BooleanArrayValue) super.clone();
		if (value != null) {
			editor.value = value.clone();
		}
		return editor;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getLength() {
		// A null array reports length 0.
		return value == null ? 0 : value.length;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean[] getBooleans() {
		// A mutable value hands out its own array, so writes by the caller change this value. An
		// immutable value hands out a copy.
		if (isMutable()) {
			return value;
		}
		return value == null ? null : value.clone();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getBoolean(int index) {
		return ValueConverter.convertToBoolean(value[index]);
	}

	/**
	 * {@inheritDoc}
	 */
	public byte getByte(int index) {
		return ValueConverter.convertToByte(value[index]);
	}

	/**
	 * {@inheritDoc}
	 */
	public double getDouble(int index) {
		return ValueConverter.convertToDouble(value[index]);
	}

	/**
	 * {@inheritDoc}
	 */
	public float getFloat(int index) {
		return ValueConverter.convertToFloat(value[index]);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getInt(int index) {
		return ValueConverter.convertToInt(value[index]);
	}

	/**
	 * {@inheritDoc}
	 */
	public long getLong(int index) {
		return ValueConverter.convertToLong(value[index]);
	}

	/**
	 * {@inheritDoc}
	 */
	public short getShort(int index) {
		return ValueConverter.convertToShort(value[index]);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getString(int index) {
		return ValueConverter.convertToString(value[index]);
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getObject() {
		// 2D value types return the Array2D view; plain arrays return the booleans.
		if (getValueType().isArray2d()) {
			return getArray2D();
		} else {
			return getBooleans();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getObject(int index) {
		// The element is returned autoboxed as a Boolean.
		return value[index];
	}

	/**
	 * {@inheritDoc}
	 */
	protected void setBooleansImpl(boolean[] value) {
		// The bulk setters replace the whole stored array with the converted result, so the length
		// can change.
		this.value = ValueConverter.convertToBooleanArray(value);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void setBytesImpl(byte[] value) {
		this.value = ValueConverter.convertToBooleanArray(value);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void setDoublesImpl(double[] value) {
		this.value = ValueConverter.convertToBooleanArray(value);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void setFloatsImpl(float[] value) {
		this.value = ValueConverter.convertToBooleanArray(value);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void setIntsImpl(int[] value) {
		this.value = ValueConverter.convertToBooleanArray(value);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void setLongsImpl(long[] value) {
		this.value = ValueConverter.convertToBooleanArray(value);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void setShortsImpl(short[] value) {
		this.value = ValueConverter.convertToBooleanArray(value);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void setStringsImpl(String[] value) {
		this.value = ValueConverter.convertToBooleanArray(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setEnumItemsImpl(EnumItem[] value) {
		checkMutable();
		this.value = ValueConverter.convertToBooleanArray(value);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void setEnumItemSetsImpl(EnumItemSet[] value) {
		checkMutable();
		this.value = ValueConverter.convertToBooleanArray(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBoolean(int index, boolean value) {
		// checkMutable runs before the write. An index outside the array throws
		// ArrayIndexOutOfBoundsException.
		checkMutable();
		this.value[index] = ValueConverter.convertToBoolean(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setByte(int index, byte value) {
		checkMutable();
		this.value[index] = ValueConverter.convertToBoolean(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDouble(int index, double value) {
		checkMutable();
		this.value[index] = ValueConverter.convertToBoolean(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setFloat(int index, float value) {
		checkMutable();
		this.value[index] = ValueConverter.convertToBoolean(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setInt(int index, int value) {
		checkMutable();
		this.value[index] = ValueConverter.convertToBoolean(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setLong(int index, long value) {
		checkMutable();
		this.value[index] = ValueConverter.convertToBoolean(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setShort(int index, short value) {
		checkMutable();
		this.value[index] = ValueConverter.convertToBoolean(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setString(int index, String value) {
		checkMutable();
		this.value[index] = ValueConverter.convertToBoolean(value);
	}
}
