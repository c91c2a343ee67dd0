/*
 * Holds a byte array as a parameter value, typed as either a plain array or a 2D array with
 * separate dimensions. Each indexed read converts one element through ValueConverter. Writes work
 * in one of two ways: the *Impl setters replace the whole array, and the indexed setters overwrite
 * one existing slot after checkMutable. Whether the value is mutable decides if getBytes exposes
 * the stored array or a copy. getString reads the bytes as zero-terminated text.
 */
package cern.japc.spi.value.simple;

import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.ValueType;
import cern.japc.spi.value.SimpleParameterValueImpl;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Array of bytes.
 */
@SuppressWarnings("deprecation")
public class ByteArrayValue extends AbstractArrayValue implements Serializable, Cloneable {

    private static final long serialVersionUID = -3188392316535011758L;

    /**
     * Backing array, which may be null. When null it reads as length 0 and as an empty string, but
     * the indexed getters and setters dereference it directly and throw NullPointerException.
     */
    private byte[] value;

    /**
     * Create new value.
     */
    public ByteArrayValue() {
        // Leaves the array null until a setter assigns one.
        super(ValueType.BYTE_ARRAY);
    }

    /**
     * @param value
     */
    public ByteArrayValue(final byte[] value) {
        this(ValueType.BYTE_ARRAY, value);
    }

    /**
     * @param value
     * @param dimensions
     */
    public ByteArrayValue(final byte[] value, final int[] dimensions) {
        // Tags the value as BYTE_ARRAY_2D and passes the dimensions to the superclass. The flat
        // array holds the elements and is not checked against the dimensions here.
        this(ValueType.BYTE_ARRAY_2D, value, dimensions);
    }

    /**
     * @param type
     * @param value
     */
    protected ByteArrayValue(final ValueType type, final byte[] value) {
        // Reads value.length before storing, so a null array throws NullPointerException here. The
        // array is kept by reference, not copied.
        super(type, value.length);

        this.value = value;
    }

    /**
     * @param type
     * @param value
     * @param dimensions
     */
    protected ByteArrayValue(final ValueType type, final byte[] value, final int[] dimensions) {
        super(type, dimensions);

        this.value = value;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!super.equals(obj)) {
            return false;
        } else if (obj instanceof SimpleParameterValueImpl) {
            return true;
        } else if (!(obj instanceof ByteArrayValue)) {
            return false;
        }

        final ByteArrayValue other = (ByteArrayValue) obj;

        // Compares element by element with Arrays.equals, which also counts two null arrays as
        // equal. The other side is read through getBytes, which may return a copy.
        return Arrays.equals(value, other.getBytes());
    }

    @Override
    public int hashCode() {
        final int hashCode = super.hashCode();
        if (value == null) {
            // Mixes the superclass hash with the array contents using multiplier 43, so arrays
            // that Arrays.equals sees as equal give equal hashes. A null array adds
            // NULL_ARRAY_HASHCODE instead.
            return hashCode * 43 + NULL_ARRAY_HASHCODE;
        } else {
            return hashCode * 43 + Arrays.hashCode(value);
        }
    }

    @Override
    public String getString() {
        if (value == null || value.length == 0) {
            return "";
        }

        final int n = value.length;

        // the string ends at the first zero byte
        int i;
        // Stops at the first zero byte and ignores everything after it. For example, {65, 66, 0,
        // 67} stops at i = 2, so only the first two bytes are decoded, using the platform default
        // charset.
        for (i = 0; i < n && value[i] != 0; i++) {
            ;
        }

        // A leading zero byte gives an empty string, just as a null or empty array does.
        if (i == 0) {
            return "";
        }

        return new String(value, 0, i);
    }

    @Override
    public Object clone() {
        // super.clone copies only the field reference. Cloning the array below keeps writes to the
        // copy from reaching the original.
        final ByteArrayValue editor = (ByteArrayValue) super.clone();

        if (value != null) {
            editor.value = value.clone();
        }

        return editor;
    }

    @Override
    public int getLength() {
        return value == null ? 0 : value.length;
    }

    @Override
    public byte[] getBytes() {
        // A mutable value hands out its own array, so a caller's writes change this value. An
        // immutable one returns a fresh copy on each call, so the stored bytes cannot be altered
        // through the result.
        if (isMutable()) {
            return value;
        } else {
            return value == null ? null : value.clone();
        }
    }

    @Override
    public boolean getBoolean(final int index) {
        // Each indexed getter reads one element and converts it. An index outside 0..length-1
        // throws ArrayIndexOutOfBoundsException.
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
        // A 2D type is returned through getArray2D. Any other type goes through getBytes, so the
        // same copy rule applies.
        if (getValueType().isArray2d()) {
            return getArray2D();
        } else {
            return getBytes();
        }
    }

    @Override
    public Object getObject(final int index) {
        return Byte.valueOf(value[index]);
    }

    @Override
    public void setString(final String value) {
        // checkMutable runs before the field is replaced. The bytes come from the platform default
        // charset and no zero terminator is appended, so a string containing a NUL char reads back
        // through getString only up to that char.
        checkMutable();

        if (value == null) {
            this.value = null;
        } else {
            this.value = value.getBytes();
        }
    }

    @Override
    protected void setBooleansImpl(final boolean[] value) {
        // The *Impl setters replace the whole array with a converted one, so the length can
        // change. The indexed setters below only overwrite slots that already exist.
        this.value = ValueConverter.convertToByteArray(value);
    }

    @Override
    protected void setBytesImpl(final byte[] value) {
        this.value = ValueConverter.convertToByteArray(value);
    }

    @Override
    protected void setDoublesImpl(final double[] value) {
        this.value = ValueConverter.convertToByteArray(value);
    }

    @Override
    protected void setFloatsImpl(final float[] value) {
        this.value = ValueConverter.convertToByteArray(value);
    }

    @Override
    protected void setIntsImpl(final int[] value) {
        this.value = ValueConverter.convertToByteArray(value);
    }

    @Override
    protected void setLongsImpl(final long[] value) {
        this.value = ValueConverter.convertToByteArray(value);
    }

    @Override
    protected void setShortsImpl(final short[] value) {
        this.value = ValueConverter.convertToByteArray(value);
    }

    @Override
    protected void setStringsImpl(final String[] value) {
        this.value = ValueConverter.convertToByteArray(value);
    }

    @Override
    public void setEnumItemsImpl(final EnumItem[] value) {
        checkMutable();
        this.value = ValueConverter.convertToByteArray(value);
    }

    @Override
    protected void setEnumItemSetsImpl(final EnumItemSet[] value) {
        checkMutable();
        this.value = ValueConverter.convertToByteArray(value);
    }

    @Override
    public void setBoolean(final int index, final boolean value) {
        checkMutable();
        // Writes one converted byte into the existing array without growing it. The index must be
        // below getLength(), and a null array throws NullPointerException.
        this.value[index] = ValueConverter.convertToByte(value);
    }

    @Override
    public void setByte(final int index, final byte value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToByte(value);
    }

    @Override
    public void setDouble(final int index, final double value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToByte(value);
    }

    @Override
    public void setFloat(final int index, final float value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToByte(value);
    }

    @Override
    public void setInt(final int index, final int value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToByte(value);
    }

    @Override
    public void setLong(final int index, final long value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToByte(value);
    }

    @Override
    public void setShort(final int index, final short value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToByte(value);
    }

    @Override
    public void setString(final int index, final String value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToByte(value);
    }

}
