package cern.japc.spi.value.simple;

import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.ValueType;
import cern.japc.spi.value.SimpleParameterValueImpl;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Integer simple array parameter value bean implementation.
 *
 */
public class IntArrayValue extends AbstractArrayValue implements Serializable, Cloneable {

    private static final long serialVersionUID = -1019476471973947989L;
    private int[] value;

    /**
     * Constructs a new empty <code>IntArrayValue</code> instance. The initial value type
     * is <code>ValueType.INT_ARRAY</code> and the initial value is <code>null</code>.
     */
    public IntArrayValue() {
        super(ValueType.INT_ARRAY);
    }

    /**
     * Constructs a new <code>IntArrayValue</code> instance containing the given value.
     *
     * @param value the new value.
     */
    public IntArrayValue(int[] value) {
        this(ValueType.INT_ARRAY, value);
    }

    /**
     * Constructs a new <code>IntArrayValue</code> instance containing the given two-dimensional array.
     *
     * @param value the new value.
     * @param dimensions the new dimensions.
     */
    public IntArrayValue(int[] value, int[] dimensions) {
        this(ValueType.INT_ARRAY_2D, value, dimensions);
    }

    /**
     * Constructs a new {@linkplain IntArrayValue} instance of a different type containing the given value.
     *
     * @param valueType the value type of this bean.
     * @param value the new value.
     */
    protected IntArrayValue(ValueType valueType, int[] value) {
        // value.length is read here, so a null array throws NullPointerException. The no-argument
        // constructor gives a null value.
        super(valueType, value.length);
        this.value = value;
    }

    /**
     * Constructs a new <code>IntArrayValue</code> instance of a different type containing the given
     * two-dimensional array.
     *
     * @param valueType the value type of this bean.
     * @param value the new value.
     * @param dimensions the new dimensions.
     */
    protected IntArrayValue(ValueType valueType, int[] value, int[] dimensions) {
        // The dimensions are passed on as given. The flat array is not checked against them here.
        super(valueType, dimensions);
        this.value = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        if (obj instanceof SimpleParameterValueImpl) {
            return true;
        }
        if (!(obj instanceof IntArrayValue)) {
            return false;
        }
        IntArrayValue other = (IntArrayValue) obj;
        // Arrays.equals compares element by element and treats two null arrays as equal.
        return Arrays.equals(value, other.getInts());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        if (value == null) {
            // A null array hashes to the base hash * 59 + NULL_ARRAY_HASHCODE.
            return hashCode * 59 + NULL_ARRAY_HASHCODE;
        }
        // Arrays.hashCode depends only on the contents, so arrays that are equal under
        // Arrays.equals give the same hash.
        return hashCode * 59 + Arrays.hashCode(value);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        // create a shallow copy
        IntArrayValue editor = (IntArrayValue) super.clone();

        // copy deep data structures
        if (value != null) {
            // The array is copied so the clone and the original never share storage.
            editor.value = value.clone();
        }
        return editor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLength() {
        // A null array counts as length 0.
        return value == null ? 0 : value.length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int[] getInts() {
        // A mutable value returns its internal array, so edits through the result change this
        // value. An immutable value returns a copy.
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
        // The index is not checked here. Out of range throws ArrayIndexOutOfBoundsException, and a
        // null array throws NullPointerException.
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
        // The format pattern, possibly null, is handed to the converter together with the element.
        // No formatter is cached in this class.
        return ValueConverter.convertToString(value[index], getFormatPattern());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getObject() {
        // The two-dimensional value types return an Array2D. All others return the flat array,
        // with the same sharing rule as getInts.
        if (getValueType().isArray2d()) {
            return getArray2D();
        }
        return getInts();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getObject(int index) {
        // The element is boxed to Integer.
        return value[index];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setBooleansImpl(boolean[] value) {
        // These Impl setters perform no mutability check of their own.
        this.value = ValueConverter.convertToIntArray(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setBytesImpl(byte[] value) {
        this.value = ValueConverter.convertToIntArray(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setDoublesImpl(double[] value) {
        this.value = ValueConverter.convertToIntArray(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setFloatsImpl(float[] value) {
        this.value = ValueConverter.convertToIntArray(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setIntsImpl(int[] value) {
        this.value = ValueConverter.convertToIntArray(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setLongsImpl(long[] value) {
        this.value = ValueConverter.convertToIntArray(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setShortsImpl(short[] value) {
        this.value = ValueConverter.convertToIntArray(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setStringsImpl(String[] value) {
        this.value = ValueConverter.convertToIntArray(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnumItemsImpl(EnumItem[] value) {
        checkMutable();
        this.value = ValueConverter.convertToIntArray(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setEnumItemSetsImpl(EnumItemSet[] value) {
        checkMutable();
        this.value = ValueConverter.convertToIntArray(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBoolean(int index, boolean value) {
        checkMutable();
        // Element setters write in place. The array must already exist and cover the index, and
        // its length never changes here.
        this.value[index] = ValueConverter.convertToInt(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setByte(int index, byte value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToInt(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDouble(int index, double value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToInt(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFloat(int index, float value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToInt(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setInt(int index, int value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToInt(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLong(int index, long value) {
        checkMutable();
        // A long does not always fit an int element. The converter decides how this input is
        // mapped.
        this.value[index] = ValueConverter.convertToInt(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setShort(int index, short value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToInt(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setString(int index, String value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToInt(value);
    }
}
