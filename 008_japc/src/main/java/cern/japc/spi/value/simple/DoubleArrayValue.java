package cern.japc.spi.value.simple;

import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.ValueType;
import cern.japc.spi.util.FloatingPointComparator;
import cern.japc.spi.value.SimpleParameterValueImpl;

import java.io.Serializable;
import java.util.Arrays;
import java.text.DecimalFormat;

/**
 * Array implementation of double data.
 * 
 * @see ValueType#DOUBLE_ARRAY
 */
public class DoubleArrayValue extends AbstractArrayValue implements Serializable, Cloneable
{
	/** Serial version UID for the class. */
	private static final long serialVersionUID = -2397725410832032376L;

	/** Internal double array for implementation simplicity. */
	private double[] value;

	/**
	 * Constructs instance of {@link ValueType#DOUBLE_ARRAY}. Value is not set.
	 */
	public DoubleArrayValue() {
		// The array stays null until a setter assigns one, and getLength reports 0 meanwhile.
		super(ValueType.DOUBLE_ARRAY);
	}

	/**
	 * Constructor with initial value. Given array shall not be directly
	 * modified by the caller afterwards, changes shall be done through this
	 * object. Otherwise behavior may be unpredictable.
	 * 
	 * @param value
	 *            the array of values, is not copied.
	 */
	public DoubleArrayValue(double[] value) {
		this(ValueType.DOUBLE_ARRAY, value);
	}

	/**
	 * Constructor with initial value. Given array shall not be directly
	 * modified by the caller afterwards, changes shall be done through this
	 * object. Otherwise behavior may be unpredictable.
	 * 
	 * @param value
	 *            the one dimensional array of values, is not copied
	 * @param dimensions
	 *            the dimensions of the array
	 */
	public DoubleArrayValue(final double[] value, final int[] dimensions) {
		this(ValueType.DOUBLE_ARRAY_2D, value, dimensions);
	}

	/**
	 * Constructor with initial value raw value.
	 * 
	 * @param type
	 *            the value type
	 * @param value
	 *            the one dimensional array of values, is not copied
	 */
	protected DoubleArrayValue(ValueType type, double[] value) {
		// The array must be non-null because its length is read for the parent's size. It is kept
		// by reference, so later writes by the caller show through this object.
		super(type, value.length);
		this.value = value;
	}

	/**
	 * Constructor with initial raw value and dimensions information.
	 * 
	 * @param type
	 *            the value type
	 * @param value
	 *            the one dimensional array of values, is not copied
	 * @param dimensions
	 *            the dimensions of the array
	 */
	protected DoubleArrayValue(final ValueType type, final double[] value, final int[] dimensions) {
		// The dimensions go to the parent as given. The flat array is stored uncopied, and its
		// length is not checked against them here.
		super(type, dimensions);
		this.value = value;
	}

	/**
	 * Checks equality with another object. Returns true if the other object is
	 * another {@link DoubleArrayValue} whose internal arrays are equal. Returns
	 * true if valueNames equal, the other value is another
	 * {@link SimpleParameterValueImpl} instance.
	 * 
	 * @param obj
	 *            the another object
	 * @return true if the other object is another {@link DoubleArrayValue}
	 *         whose internal arrays are equal.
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
			// without an element comparison. Only other objects reach the array check below.
			return true;
		}
		if (!(obj instanceof DoubleArrayValue)) {
			return false;
		}

		// properly cast, type is the same:
		final DoubleArrayValue other = (DoubleArrayValue) obj;

		// arrays comparison:
		return FloatingPointComparator.equal(value, other.getDoubles());
	}

	@Override
	public int hashCode() {
		final int hashCode = super.hashCode();
		if (value == null) {
			// A null array still mixes in the parent's hash, scaled by 47 and offset by
			// NULL_ARRAY_HASHCODE.
			return hashCode * 47 + NULL_ARRAY_HASHCODE;
		}
		return hashCode * 47 + Arrays.hashCode(value);
	}

	/**
	 * Clones this object. The internal array is copied.
	 * 
	 * @return clone of this object
	 */
	@Override
	public Object clone() {
		final DoubleArrayValue copy = (DoubleArrayValue) super.clone();
		if (value != null) {
			// The copy gets its own array, so writes to one no longer affect the other. A null
			// array stays null in the copy.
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
		// A null array reports length 0, so an unset value and an empty one look the same here.
		return value == null ? 0 : value.length;
	}

	/**
	 * Returns internal buffer if value is mutable. Otherwise clone is returned.
	 * 
	 * @return internal double buffer.
	 */
	@Override
	public double[] getDoubles() {
		// A mutable value hands out its live array, and writes to the result change this value. An
		// immutable one hands out a copy, so its stored data cannot be altered through the result.
		if (isMutable()) {
			return value;
		} else {
			return value == null ? null : value.clone();
		}
	}

	@Override
	public boolean getBoolean(int index) {
		// Index getters check no bounds of their own. A bad index throws
		// ArrayIndexOutOfBoundsException, and an unset array throws NullPointerException.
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
		// if no format string associated use generic solution
		if (getFormatPattern() == null) {
			return ValueConverter.convertToString(value[index]);
		}

		final DecimalFormat decimalFormat = getDecimalFormat();
		// NaN and infinities bypass the pattern and use Double.toString, giving "NaN", "Infinity"
		// or "-Infinity".
		if (Double.isNaN(value[index]) || Double.isInfinite(value[index])) {
			// treat special case
			return Double.toString(value[index]);
		}

		// format one element
		return decimalFormat.format(value[index]);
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
		// 2D types return the parent's reshaped array. 1D types follow getDoubles, returning the
		// live array or a copy depending on mutability.
		if (getValueType().isArray2d()) {
			return getArray2D();
		} else {
			return getDoubles();
		}
	}

	@Override
	public Object getObject(final int index) {
		// The element is autoboxed to Double.
		return value[index];
	}

	@Override
	public void setDiscreteFunction(final DiscreteFunction value) {
		checkMutable();
		this.value = ValueConverter.convertToDoubleArray(value);
		// The new length goes to changeToArray so the parent's size information follows the
		// replaced array.
		changeToArray(this.value.length);
	}

	@Override
	public void setDiscreteFunctionList(final DiscreteFunctionList value) {
		checkMutable();
		this.value = ValueConverter.convertToDoubleArray(value);
		changeToArray(this.value.length);
	}

	@Override
	protected void setBooleansImpl(boolean[] value) {
		this.value = ValueConverter.convertToDoubleArray(value);
	}

	@Override
	protected void setBytesImpl(byte[] value) {
		this.value = ValueConverter.convertToDoubleArray(value);
	}

	@Override
	protected void setDoublesImpl(double[] value) {
		this.value = ValueConverter.convertToDoubleArray(value);
	}

	@Override
	protected void setFloatsImpl(float[] value) {
		this.value = ValueConverter.convertToDoubleArray(value);
	}

	@Override
	protected void setIntsImpl(int[] value) {
		this.value = ValueConverter.convertToDoubleArray(value);
	}

	@Override
	protected void setLongsImpl(long[] value) {
		this.value = ValueConverter.convertToDoubleArray(value);
	}

	@Override
	protected void setShortsImpl(short[] value) {
		this.value = ValueConverter.convertToDoubleArray(value);
	}

	@Override
	protected void setStringsImpl(String[] value) {
		this.value = ValueConverter.convertToDoubleArray(value);
	}

	@Override
	public void setEnumItemsImpl(final EnumItem[] value) {
		checkMutable();
		this.value = ValueConverter.convertToDoubleArray(value);
	}

	@Override
	protected void setEnumItemSetsImpl(final EnumItemSet[] value) {
		checkMutable();
		this.value = ValueConverter.convertToDoubleArray(value);
	}

	@Override
	public void setBoolean(int index, boolean value) {
		// checkMutable runs before the write, so an immutable value is never changed. The index is
		// not bounds-checked here.
		checkMutable();
		this.value[index] = ValueConverter.convertToDouble(value);
	}

	@Override
	public void setByte(int index, byte value) {
		checkMutable();
		this.value[index] = ValueConverter.convertToDouble(value);
	}

	@Override
	public void setDouble(int index, double value) {
		checkMutable();
		this.value[index] = ValueConverter.convertToDouble(value);
	}

	@Override
	public void setFloat(int index, float value) {
		checkMutable();
		this.value[index] = ValueConverter.convertToDouble(value);
	}

	@Override
	public void setInt(int index, int value) {
		checkMutable();
		this.value[index] = ValueConverter.convertToDouble(value);
	}

	@Override
	public void setLong(int index, long value) {
		checkMutable();
		this.value[index] = ValueConverter.convertToDouble(value);
	}

	@Override
	public void setShort(int index, short value) {
		checkMutable();
		this.value[index] = ValueConverter.convertToDouble(value);
	}

	@Override
	public void setString(int index, String value) {
		checkMutable();
		this.value[index] = ValueConverter.convertToDouble(value);
	}
}
