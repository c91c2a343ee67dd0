package cern.japc.spi.value.simple;

import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.ValueType;
import cern.japc.spi.value.SimpleParameterValueImpl;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Value object for ARRAY OF STRING values.
 */
public class StringArrayValue extends AbstractArrayValue implements Serializable, Cloneable {
    private static final long serialVersionUID = -6983335407919226026L;

    /**
     * Value as array of native strings.
     */
    private String[] value;

    /**
     * Default constructor.
     */
    public StringArrayValue() {
        super(ValueType.STRING_ARRAY);
    }

    /**
     * Constructor from array of native strings.
     *
     * @param value array of native strings
     */
    public StringArrayValue(String[] value) {
        this(ValueType.STRING_ARRAY, value);
    }

    /**
     * Constructor from 2D array of native strings.
     *
     * @param value      array of native strings
     * @param dimensions dimensions of the internal array
     */
    public StringArrayValue(String[] value, int[] dimensions) {
        this(ValueType.STRING_ARRAY_2D, value, dimensions);
    }

    /**
     * Protected constructor to be used by inherited classes (1D array).
     *
     * @param type  type of this value
     * @param value array of native strings
     */
    protected StringArrayValue(ValueType type, String[] value) {
        // value.length is read here, so a null array fails with NullPointerException in this
        // constructor.
        super(type, value.length);
        // The caller's array is kept, not copied, so later changes made through that reference
        // show up in this value.
        this.value = value;
    }

    /**
     * Protected constructor to be used by inherited classes (array with any number of dimensions).
     *
     * @param type       type of this value
     * @param value      array of native strings
     * @param dimensions dimensions of the internal array
     */
    protected StringArrayValue(ValueType type, String[] value, int[] dimensions) {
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
        if (obj instanceof SimpleParameterValueImpl) {
            // The other object is a simple value; everything else was already
            // compared by super.equals().
            return true;
        }
        if (!(obj instanceof StringArrayValue)) {
            return false;
        }

        StringArrayValue other = (StringArrayValue) obj;

        // Arrays.equals treats two null arrays as equal and compares elements with equals(), null
        // elements included.
        return Arrays.equals(value, other.getStrings());
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        int hashCode = super.hashCode();
        // A null array is hashed with a fixed constant instead of Arrays.hashCode(), so two
        // null-valued objects still hash alike.
        if (value == null) {
            return (hashCode * 71 + NULL_ARRAY_HASHCODE);
        }
        return hashCode * 71 + Arrays.hashCode(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        StringArrayValue copy = (StringArrayValue) super.clone();

        // The array is copied so the clone and the original can be changed independently; the
        // strings themselves are immutable and can be shared.
        if (value != null) {
            copy.value = value.clone();
        }

        return copy;
    }

    /**
     * {@inheritDoc}
     */
    public int getLength() {
        // A null array reports length 0, so getBytes() on it yields an empty byte array.
        return value == null ? 0 : value.length;
    }

    /**
     * {@inheritDoc}
     */
    public byte[] getBytes() {
        return getBytes(0, getLength());
    }

    /**
     * {@inheritDoc}
     */
    public byte[] getBytes(int startIndex, int length) {
        // There are two passes: the first sizes the buffer, the second fills it. A null element
        // contributes only its zero byte. For example, {"ab", null, "c"} gives 2+1 + 0+1 + 1+1 = 6
        // bytes: a, b, 0, 0, c, 0.
        int size = 0;

        // Indices outside the array throw ArrayIndexOutOfBoundsException inside the loops; nothing
        // checks the range beforehand.
        int end = startIndex + length;

        // Each string is followed by a zero byte separator
        for (int i = startIndex; i < end; i++) {
            if (value[i] != null) {
                // This is the byte length in the platform default charset, not the character
                // count. Non-ASCII characters may take several bytes.
                size += value[i].getBytes().length;
            }
            size++;
        }

        // New arrays are zero-filled, so each separator is produced by skipping one position
        // rather than writing it.
        byte[] bytes = new byte[size];
        int pos = 0;

        for (int i = startIndex; i < end; i++) {
            if (value[i] != null) {
                byte[] temp = value[i].getBytes();
                System.arraycopy(temp, 0, bytes, pos, temp.length);
                pos += (temp.length + 1);
            } else {
                pos++;
            }
        }

        return bytes;
    }

    /**
     * {@inheritDoc}
     */
    public String[] getStrings() {
        // A mutable value hands out its internal array, so writes to it change this value. An
        // immutable one returns a copy, so it cannot be altered through the result.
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
        // 2D types are returned through getArray2D(); all others as the flat array.
        if (getValueType().isArray2d()) {
            return getArray2D();
        }
        return getStrings();
    }

    /**
     * {@inheritDoc}
     */
    public Object getObject(int index) {
        // Returns the element itself, null included, without conversion.
        return value[index];
    }

    /**
     * {@inheritDoc}
     */
    protected void setBooleansImpl(boolean[] value) {
        this.value = ValueConverter.convertToStringArray(value);
    }

    /**
     * {@inheritDoc}
     */
    protected void setBytesImpl(byte[] value) {
        this.value = ValueConverter.convertToStringArray(value);
    }

    /**
     * {@inheritDoc}
     */
    protected void setDoublesImpl(double[] value) {
        this.value = ValueConverter.convertToStringArray(value);
    }

    /**
     * {@inheritDoc}
     */
    protected void setFloatsImpl(float[] value) {
        this.value = ValueConverter.convertToStringArray(value);
    }

    /**
     * {@inheritDoc}
     */
    protected void setIntsImpl(int[] value) {
        this.value = ValueConverter.convertToStringArray(value, null);
    }

    /**
     * {@inheritDoc}
     */
    protected void setLongsImpl(long[] value) {
        this.value = ValueConverter.convertToStringArray(value, null);
    }

    /**
     * {@inheritDoc}
     */
    protected void setShortsImpl(short[] value) {
        this.value = ValueConverter.convertToStringArray(value, null);
    }

    /**
     * {@inheritDoc}
     */
    protected void setStringsImpl(String[] value) {
        this.value = ValueConverter.convertToStringArray(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setEnumItemsImpl(EnumItem[] value) {
        checkMutable();
        this.value = ValueConverter.convertToStringArray(value);
    }

    /**
     * {@inheritDoc}
     */
    protected void setEnumItemSetsImpl(EnumItemSet[] value) {
        checkMutable();
        this.value = ValueConverter.convertToStringArray(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setBoolean(int index, boolean value) {
        checkMutable();
        // Element setters write into the existing array in place. A null array throws
        // NullPointerException, and an index outside it throws ArrayIndexOutOfBoundsException.
        // Anyone holding the array from getStrings() sees the change.
        this.value[index] = ValueConverter.convertToString(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setByte(int index, byte value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToString(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setDouble(int index, double value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToString(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setFloat(int index, float value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToString(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setInt(int index, int value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToString(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setLong(int index, long value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToString(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setShort(int index, short value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToString(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setString(int index, String value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToString(value);
    }
}
