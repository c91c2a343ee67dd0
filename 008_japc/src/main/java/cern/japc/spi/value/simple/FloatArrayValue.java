/*
 * Stores a one- or two-dimensional float array and exposes it through the array value interface,
 * with the base class keeping the value type and dimensions. Whole-array setters replace the array
 * with ValueConverter's result for the given element type. Per-element setters call checkMutable
 * and overwrite one element of the existing array, and per-element getters convert a single
 * element. getFloats returns the internal array while the instance is mutable and a copy
 * otherwise. clone copies a non-null array so the clone does not share elements with its source.
 */
package cern.japc.spi.value.simple;

import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.ValueType;
import cern.japc.spi.util.FloatingPointComparator;
import cern.japc.spi.value.SimpleParameterValueImpl;

import java.io.Serializable;
import java.util.Arrays;
import java.text.DecimalFormat;

/**
 * Floating point simple array parameter value bean implementation.
 *
 */
public class FloatArrayValue extends AbstractArrayValue implements Serializable, Cloneable {

    private static final long serialVersionUID = 8146648889337893784L;
    /**
     * Element data; null after the no-argument constructor. For a 2D value the dimensions are held
     * by the base class, not here.
     */
    private float[] value;

    /**
     * Constructs a new empty <code>FloatArrayValue</code> instance. The initial value type
     * is <code>ValueType.FLOAT_ARRAY</code> and the initial value is <code>null</code>.
     */
    public FloatArrayValue() {
        // The array stays null, which getLength reports as 0.
        super(ValueType.FLOAT_ARRAY);
    }

    /**
     * Constructs a new <code>FloatArrayValue</code> instance containing the given value.
     *
     * @param value the new value.
     */
    public FloatArrayValue(float[] value) {
        this(ValueType.FLOAT_ARRAY, value);
    }

    /**
     * Constructs a new <code>FloatArrayValue</code> instance containing the given
     * two-dimensional array.
     *
     * @param value the new value.
     * @param dimensions the new dimensions.
     */
    public FloatArrayValue(float[] value, int[] dimensions) {
        this(ValueType.FLOAT_ARRAY_2D, value, dimensions);
    }

    /**
     * Constructs a new {@linkplain FloatArrayValue} instance of a different type containing the given
     * value.
     *
     * @param valueType the value type of this bean.
     * @param value the new value.
     */
    protected FloatArrayValue(ValueType valueType, float[] value) {
        // value.length is read before the array is stored, so a null array throws
        // NullPointerException here. The caller's array is kept by reference.
        super(valueType, value.length);
        this.value = value;
    }

    /**
     * Constructs a new <code>FloatArrayValue</code> instance of a different type containing the given
     * two-dimensional array.
     *
     * @param valueType the value type of this bean.
     * @param value the new value.
     * @param dimensions the new dimensions.
     */
    protected FloatArrayValue(ValueType valueType, float[] value, int[] dimensions) {
        super(valueType, dimensions);
        this.value = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        // After the base comparison, the elements are compared through FloatingPointComparator;
        // other.getFloats() may be a copy when the other instance is immutable, which leaves the
        // contents the same.
        if (!super.equals(obj)) {
            return false;
        }
        if (obj instanceof SimpleParameterValueImpl) {
            return true;
        }
        if (!(obj instanceof FloatArrayValue)) {
            return false;
        }
        FloatArrayValue other = (FloatArrayValue) obj;
        return FloatingPointComparator.equal(value, other.getFloats());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Mixes the base hash with the element hash using factor 53, with NULL_ARRAY_HASHCODE
        // standing in for a null array. Arrays.hashCode hashes each float by its bit pattern, e.g.
        // {1.0f} gives 31 + 1065353216 = 1065353247.
        int hashCode = super.hashCode();
        if (value == null) {
            return hashCode * 53 + NULL_ARRAY_HASHCODE;
        }
        return hashCode * 53 + Arrays.hashCode(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        // create a shallow copy
        FloatArrayValue editor = (FloatArrayValue) super.clone();

        // copy deep data structures
        if (value != null) {
            // Without this copy the clone and the source would share one array, and a per-element
            // write on either would show in both.
            editor.value = value.clone();
        }
        return editor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLength() {
        // A null array reports length 0 instead of throwing.
        return value == null ? 0 : value.length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float[] getFloats() {
        // A mutable instance hands out its own array, so the caller's writes change this value. An
        // immutable one returns a copy, so its contents cannot be changed through the result.
        if (isMutable()) {
            return value;
        }
        return value == null ? null : value.clone();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getBoolean(int index) {
        // Index getters read the array directly: an index outside 0..length-1 throws
        // ArrayIndexOutOfBoundsException, and a null array throws NullPointerException.
        return ValueConverter.convertToBoolean(value[index]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte getByte(int index) {
        return ValueConverter.convertToByte(value[index]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getDouble(int index) {
        return ValueConverter.convertToDouble(value[index]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getFloat(int index) {
        return ValueConverter.convertToFloat(value[index]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getInt(int index) {
        return ValueConverter.convertToInt(value[index]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getLong(int index) {
        return ValueConverter.convertToLong(value[index]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short getShort(int index) {
        return ValueConverter.convertToShort(value[index]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getString(int index) {
    	if (getFormatPattern() == null) {
    		return ValueConverter.convertToString(value[index]);
    	}
    	final DecimalFormat decimalFormat = getDecimalFormat();
    	// NaN and infinities skip DecimalFormat and print through Double.toString of the widened
    	// value, giving "NaN", "Infinity" or "-Infinity".
    	if (Float.isNaN(value[index]) || Float.isInfinite(value[index])) {
    		return Double.toString(value[index]);
    	}
    	return decimalFormat.format(value[index]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getObject() {
        // A 2D value type returns the Array2D form. Otherwise the result is the same as getFloats,
        // including its sharing rule for mutable instances.
        if (getValueType().isArray2d()) {
            return getArray2D();
        }
        return getFloats();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getObject(int index) {
        // The element is autoboxed to a Float.
        return value[index];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setBooleansImpl(boolean[] value) {
        // Whole-array setters replace the array reference with the converter's result; the
        // dimensions in the base class are not touched here.
        this.value = ValueConverter.convertToFloatArray(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setBytesImpl(byte[] value) {
        this.value = ValueConverter.convertToFloatArray(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setDoublesImpl(double[] value) {
        this.value = ValueConverter.convertToFloatArray(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setFloatsImpl(float[] value) {
        this.value = ValueConverter.convertToFloatArray(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setIntsImpl(int[] value) {
        this.value = ValueConverter.convertToFloatArray(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setLongsImpl(long[] value) {
        this.value = ValueConverter.convertToFloatArray(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setShortsImpl(short[] value) {
        this.value = ValueConverter.convertToFloatArray(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setStringsImpl(String[] value) {
        this.value = ValueConverter.convertToFloatArray(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnumItemsImpl(EnumItem[] value) {
        checkMutable();
        this.value = ValueConverter.convertToFloatArray(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setEnumItemSetsImpl(EnumItemSet[] value) {
        checkMutable();
        this.value = ValueConverter.convertToFloatArray(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBoolean(int index, boolean value) {
        checkMutable();
        // The value is converted to float and written in place, so an array returned earlier by
        // getFloats on a mutable instance sees the change. A bad index or a null array throws as
        // in the getters.
        this.value[index] = ValueConverter.convertToFloat(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setByte(int index, byte value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToFloat(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDouble(int index, double value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToFloat(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFloat(int index, float value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToFloat(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setInt(int index, int value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToFloat(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLong(int index, long value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToFloat(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setShort(int index, short value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToFloat(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setString(int index, String value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToFloat(value);
    }
}
