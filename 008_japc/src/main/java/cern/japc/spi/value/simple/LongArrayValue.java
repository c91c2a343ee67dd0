/*
 * Holds a one- or two-dimensional array of longs and serves it as longs or, element by element, as
 * other primitive and string types through ValueConverter. The bulk setters are protected *Impl
 * hooks that replace the whole array with the result of a ValueConverter call. The per-index
 * setters instead write into the existing array in place after calling checkMutable(). The
 * superclass mutability flag decides whether getLongs hands out the internal array or a copy.
 * equals, hashCode and clone all work on the array contents rather than on its identity.
 */
package cern.japc.spi.value.simple;

import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.ValueType;
import cern.japc.spi.value.SimpleParameterValueImpl;

import java.io.Serializable;
import java.util.Arrays;

public class LongArrayValue extends AbstractArrayValue implements Serializable, Cloneable {

    private static final long serialVersionUID = 1365047098117671698L;

    /**
     * May be null, for example after the no-argument constructor; getLength, hashCode, clone and
     * getLongs handle that case, while the index-based getters and setters throw
     * NullPointerException.
     */
    private long[] value;

    public LongArrayValue() {
        super(ValueType.LONG_ARRAY);
    }

    public LongArrayValue(long[] value) {
        this(ValueType.LONG_ARRAY, value);
    }

    public LongArrayValue(long[] value, int[] dimensions) {
        // Passing dimensions selects the LONG_ARRAY_2D type; the flat array is kept as given and
        // the dimensions go to the superclass.
        this(ValueType.LONG_ARRAY_2D, value, dimensions);
    }

    protected LongArrayValue(ValueType type, long[] value) {
        // Reads value.length, so a null array throws NullPointerException here; the array
        // reference is stored, not copied.
        super(type, value.length);
        this.value = value;
    }

    protected LongArrayValue(ValueType type, long[] value, int[] dimensions) {
        super(type, dimensions);
        this.value = value;
    }

    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        if (obj instanceof SimpleParameterValueImpl) {
            return true;
        } else if (!(obj instanceof LongArrayValue)) {
            return false;
        }
        LongArrayValue other = (LongArrayValue) obj;
        // other.getLongs() may return a copy when other is immutable; Arrays.equals then compares
        // element by element, and two null arrays compare equal.
        return Arrays.equals(value, other.getLongs());
    }

    public int hashCode() {
        int hashCode = super.hashCode();
        if (value == null) {
            // A null array contributes NULL_ARRAY_HASHCODE in place of a content hash, so hashCode
            // works before any array is set.
            return hashCode * 61 + NULL_ARRAY_HASHCODE;
        }
        return hashCode * 61 + Arrays.hashCode(value);
    }

    public Object clone() {
        LongArrayValue editor = (LongArrayValue) super.clone();
        if (value != null) {
            // Copies the array so the clone and the original don't share element storage; an
            // in-place per-index write on one leaves the other unchanged.
            editor.value = value.clone();
        }
        return editor;
    }

    public int getLength() {
        return value == null ? 0 : value.length;
    }

    public long[] getLongs() {
        // A mutable value exposes its internal array, so callers can edit it in place; an
        // immutable one returns a copy, so its contents can't be changed through the result.
        if (isMutable()) {
            return value;
        }
        return value == null ? null : value.clone();
    }

    public boolean getBoolean(int index) {
        return ValueConverter.convertToBoolean(value[index]);
    }

    public byte getByte(int index) {
        return ValueConverter.convertToByte(value[index]);
    }

    public double getDouble(int index) {
        return ValueConverter.convertToDouble(value[index]);
    }

    public float getFloat(int index) {
        return ValueConverter.convertToFloat(value[index]);
    }

    public int getInt(int index) {
        return ValueConverter.convertToInt(value[index]);
    }

    public long getLong(int index) {
        return ValueConverter.convertToLong(value[index]);
    }

    public short getShort(int index) {
        return ValueConverter.convertToShort(value[index]);
    }

    public String getString(int index) {
        return ValueConverter.convertToString(value[index], getFormatPattern());
    }

    public Object getObject() {
        if (getValueType().isArray2d()) {
            // For two-dimensional types the superclass builds the 2D form; otherwise the flat
            // array is returned under the same copy rule as getLongs.
            return getArray2D();
        }
        return getLongs();
    }

    public Object getObject(int index) {
        return Long.valueOf(value[index]);
    }

    protected void setBooleansImpl(boolean[] value) {
        this.value = ValueConverter.convertToLongArray(value);
    }

    protected void setBytesImpl(byte[] value) {
        this.value = ValueConverter.convertToLongArray(value);
    }

    protected void setDoublesImpl(double[] value) {
        this.value = ValueConverter.convertToLongArray(value);
    }

    protected void setFloatsImpl(float[] value) {
        this.value = ValueConverter.convertToLongArray(value);
    }

    protected void setIntsImpl(int[] value) {
        this.value = ValueConverter.convertToLongArray(value);
    }

    protected void setLongsImpl(long[] value) {
        this.value = ValueConverter.convertToLongArray(value);
    }

    protected void setShortsImpl(short[] value) {
        this.value = ValueConverter.convertToLongArray(value);
    }

    protected void setStringsImpl(String[] value) {
        this.value = ValueConverter.convertToLongArray(value);
    }

    /**
     * Unlike the boolean-through-string *Impl setters, this one and setEnumItemSetsImpl call
     * checkMutable() themselves.
     */
    public void setEnumItemsImpl(EnumItem[] value) {
        checkMutable();
        this.value = ValueConverter.convertToLongArray(value);
    }

    protected void setEnumItemSetsImpl(EnumItemSet[] value) {
        checkMutable();
        this.value = ValueConverter.convertToLongArray(value);
    }

    public void setBoolean(int index, boolean value) {
        checkMutable();
        // Writes in place, so the array keeps its length; an index outside 0 to length-1 throws
        // ArrayIndexOutOfBoundsException.
        this.value[index] = ValueConverter.convertToLong(value);
    }

    public void setByte(int index, byte value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToLong(value);
    }

    public void setDouble(int index, double value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToLong(value);
    }

    public void setFloat(int index, float value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToLong(value);
    }

    public void setInt(int index, int value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToLong(value);
    }

    public void setLong(int index, long value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToLong(value);
    }

    public void setShort(int index, short value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToLong(value);
    }

    public void setString(int index, String value) {
        checkMutable();
        this.value[index] = ValueConverter.convertToLong(value);
    }

}
