/*
 * A scalar value that, when a BitPattern is attached, is read and written as a row of fields
 * packed into one long access word, and otherwise behaves as a single plain value. Every indexed
 * or array getter first checks getBitPattern(). With a pattern it reads the word through
 * getLong(), decodes fields through the pattern and narrows the decoded longs with ValueConverter.
 * Without a pattern it falls back to the plain scalar getter. Setters mirror this: they read the
 * word, encode fields into it and store it back with setLong, so the long held by the value is the
 * state every pattern path shares.
 */
package cern.japc.spi.value.simple;

import cern.japc.Array2D;
import cern.japc.BitPattern;
import cern.japc.ValueConversionException;
import cern.japc.ValueType;

import java.io.Serializable;

/**
 * Relies on getLong and setLong to hold the packed word whenever a pattern is present, so any
 * subclass storage must round-trip a full long for field encoding to survive.
 */
public abstract class AbstractScalarValue extends AbstractSimpleValue implements Serializable, Cloneable {

    private static final long serialVersionUID = 6066935495019048498L;

    public AbstractScalarValue(ValueType type) {
        super(type);
    }

    @Override
    public boolean getBoolean(int fieldIndex) {
        // With a pattern, fieldIndex picks one decoded field and ValueConverter narrows it to the
        // requested type; without one the index is ignored and the whole scalar is returned, so
        // getBoolean(5) on a plain value equals getBoolean().
        return (getBitPattern() != null) ? ValueConverter.convertToBoolean(getBitPatternFieldValue(fieldIndex)) : getBoolean();
    }

    @Override
    public byte getByte(int fieldIndex) {
        return (getBitPattern() != null) ? ValueConverter.convertToByte(getBitPatternFieldValue(fieldIndex)) : getByte();
    }

    @Override
    public double getDouble(int fieldIndex) {
        return (getBitPattern() != null) ? ValueConverter.convertToDouble(getBitPatternFieldValue(fieldIndex)) : getDouble();
    }

    @Override
    public float getFloat(int fieldIndex) {
        return (getBitPattern() != null) ? ValueConverter.convertToFloat(getBitPatternFieldValue(fieldIndex)) : getFloat();
    }

    @Override
    public int getInt(int fieldIndex) {
        return (getBitPattern() != null) ? ValueConverter.convertToInt(getBitPatternFieldValue(fieldIndex)) : getInt();
    }

    @Override
    public long getLong(int fieldIndex) {
        // No conversion is needed here because the pattern decodes fields straight to long.
        return (getBitPattern() != null) ? getBitPatternFieldValue(fieldIndex) : getLong();
    }

    @Override
    public short getShort(int fieldIndex) {
        return (getBitPattern() != null) ? ValueConverter.convertToShort(getBitPatternFieldValue(fieldIndex)) : getShort();
    }

    @Override
    public String getString(int fieldIndex) {
        // Strings come from decodeFieldItem rather than decodeFieldValue, so with a pattern the
        // caller gets the field's item text, not its numeric value.
        return (getBitPattern() != null) ? getBitPatternFieldItem(fieldIndex) : getString();
    }

    @Override
    public Object getObject(int fieldIndex) {
        // With a pattern, object access also returns the decoded item String rather than a boxed
        // number.
        return (getBitPattern() != null) ? getBitPatternFieldItem(fieldIndex) : getObject();
    }

    @Override
    public boolean[] getBooleans() {
        // With a pattern the array has one entry per field (bitPattern.size()); without one it
        // wraps the single scalar, giving length 1.
        return (getBitPattern() != null) ? ValueConverter.convertToBooleanArray(getBitPatternFieldValues()) : new boolean[]{getBoolean()};
    }

    @Override
    public byte[] getBytes() {
        return (getBitPattern() != null) ? ValueConverter.convertToByteArray(getBitPatternFieldValues()) : new byte[]{getByte()};
    }

    @Override
    public double[] getDoubles() {
        return (getBitPattern() != null) ? ValueConverter.convertToDoubleArray(getBitPatternFieldValues()) : new double[]{getDouble()};
    }

    @Override
    public float[] getFloats() {
        return (getBitPattern() != null) ? ValueConverter.convertToFloatArray(getBitPatternFieldValues()) : new float[]{getFloat()};
    }

    @Override
    public int[] getInts() {
        return (getBitPattern() != null) ? ValueConverter.convertToIntArray(getBitPatternFieldValues()) : new int[]{getInt()};
    }

    @Override
    public long[] getLongs() {
        return (getBitPattern() != null) ? getBitPatternFieldValues() : new long[]{getLong()};
    }

    @Override
    public short[] getShorts() {
        return (getBitPattern() != null) ? ValueConverter.convertToShortArray(getBitPatternFieldValues()) : new short[]{getShort()};
    }

    @Override
    public String[] getStrings() {
        return (getBitPattern() != null) ? getBitPatternFieldItems() : new String[]{getString()};
    }

    @Override
    public int getRowCount() {
        // A scalar is one row even when it is split into fields.
        return 1;
    }

    @Override
    public int getColumnCount() {
        // Fields are laid out as columns: a pattern of 4 fields gives 4 here and a 1x4 shape in
        // getArray2D.
        return (getBitPattern() != null) ? getBitPatternFieldValues().length : 1;
    }

    @Override
    public Array2D getArray2D() {
        // Dimensions are {1, fieldCount} with a pattern, otherwise SCALAR_DIMENSIONS, so the 2D
        // view agrees with getRowCount and getColumnCount.
        return (getBitPattern() != null) ? new Array2DImpl(this, new int[]{1, getBitPatternFieldValues().length}) : new Array2DImpl(this, SCALAR_DIMENSIONS);
    }

    @Override
    public boolean[] getBooleans(int fieldIndex, int fieldCount) {
        // Without a pattern the range is ignored and the one-element array is returned; with one,
        // fields fieldIndex up to fieldIndex+fieldCount-1 are decoded, so (2, 3) yields fields 2,
        // 3 and 4.
        return (getBitPattern() != null) ? ValueConverter.convertToBooleanArray(getBitPatternFieldValues(fieldIndex, fieldCount)) : getBooleans();
    }

    @Override
    public byte[] getBytes(int fieldIndex, int fieldCount) {
        return (getBitPattern() != null) ? ValueConverter.convertToByteArray(getBitPatternFieldValues(fieldIndex, fieldCount)) : getBytes();
    }

    @Override
    public double[] getDoubles(int fieldIndex, int fieldCount) {
        return (getBitPattern() != null) ? ValueConverter.convertToDoubleArray(getBitPatternFieldValues(fieldIndex, fieldCount)) : getDoubles();
    }

    @Override
    public float[] getFloats(int fieldIndex, int fieldCount) {
        return (getBitPattern() != null) ? ValueConverter.convertToFloatArray(getBitPatternFieldValues(fieldIndex, fieldCount)) : getFloats();
    }

    @Override
    public int[] getInts(int fieldIndex, int fieldCount) {
        return (getBitPattern() != null) ? ValueConverter.convertToIntArray(getBitPatternFieldValues(fieldIndex, fieldCount)) : getInts();
    }

    @Override
    public long[] getLongs(int fieldIndex, int fieldCount) {
        return (getBitPattern() != null) ? getBitPatternFieldValues(fieldIndex, fieldCount) : getLongs();
    }

    @Override
    public short[] getShorts(int fieldIndex, int fieldCount) {
        return (getBitPattern() != null) ? ValueConverter.convertToShortArray(getBitPatternFieldValues(fieldIndex, fieldCount)) : getShorts();
    }

    @Override
    public String[] getStrings(int fieldIndex, int fieldCount) {
        return (getBitPattern() != null) ? getBitPatternFieldItems(fieldIndex, fieldCount) : getStrings();
    }

    @Override
    public int getLength() {
        // Length stays 1 even with a pattern, unlike getColumnCount, which reports the field
        // count.
        return 1;
    }

    @Override
    public void setBooleans(boolean[] value) {
        // The empty check runs before the pattern check, so an empty array fails on both paths.
        if (value.length == 0) throw new ValueConversionException("The array is of size 0 and no value can be returned");
        // With a pattern each element is converted to long and encoded into the field of the same
        // index; without one only value[0] is stored and the remaining elements are dropped.
        if (getBitPattern() != null)
            setBitPatternFieldValues(ValueConverter.convertToLongArray(value));
        else
            setBoolean(value[0]);
    }

    @Override
    public void setBytes(byte[] value) {
        if (value.length == 0) throw new ValueConversionException("The array is of size 0 and no value can be returned");
        if (getBitPattern() != null)
            setBitPatternFieldValues(ValueConverter.convertToLongArray(value));
        else
            setByte(value[0]);
    }

    @Override
    public void setDoubles(double[] value) {
        if (value.length == 0) throw new ValueConversionException("The array is of size 0 and no value can be returned");
        if (getBitPattern() != null)
            setBitPatternFieldValues(ValueConverter.convertToLongArray(value));
        else
            setDouble(value[0]);
    }

    @Override
    public void setShorts(short[] value) {
        if (value.length == 0) throw new ValueConversionException("The array is of size 0 and no value can be returned");
        if (getBitPattern() != null)
            setBitPatternFieldValues(ValueConverter.convertToLongArray(value));
        else
            setShort(value[0]);
    }

    @Override
    public void setFloats(float[] value) {
        if (value.length == 0) throw new ValueConversionException("The array is of size 0 and no value can be returned");
        if (getBitPattern() != null)
            setBitPatternFieldValues(ValueConverter.convertToLongArray(value));
        else
            setFloat(value[0]);
    }

    @Override
    public void setInts(int[] value) {
        if (value.length == 0) throw new ValueConversionException("The array is of size 0 and no value can be returned");
        // The branches are in the opposite order from the other setters, but the outcome is the
        // same: plain values keep value[0], patterned values encode every element.
        if (getBitPattern() == null) {
            setInt(value[0]);
        } else {
            setBitPatternFieldValues(ValueConverter.convertToLongArray(value));
        }
    }

    @Override
    public void setLongs(long[] value) {
        if (value.length == 0) throw new ValueConversionException("The array is of size 0 and no value can be returned");
        if (getBitPattern() == null) {
            setLong(value[0]);
        } else {
            // The long[] still passes through ValueConverter.convertToLongArray so this path
            // matches the other typed setters.
            setBitPatternFieldValues(ValueConverter.convertToLongArray(value));
        }
    }

    @Override
    public void setStrings(String[] value) {
        if (value.length == 0) throw new ValueConversionException("The array is of size 0 and no value can be returned");
        // Strings are encoded as field items, the inverse of getStrings, so each element must be
        // text the pattern accepts for that field.
        if (getBitPattern() != null)
            setBitPatternFieldItems(value);
        else
            setString(value[0]);
    }

    @Override
    public void setBooleans2D(boolean[] value, int[] dims) {
        // The dims argument is ignored; the data goes through the one-dimensional setter, so a
        // scalar accepts any shape and keeps either its first element or, with a pattern, its
        // leading fields.
        setBooleans(value);
    }

    @Override
    public void setBytes2D(byte[] value, int[] dims) {
        setBytes(value);
    }

    @Override
    public void setDoubles2D(double[] value, int[] dims) {
        setDoubles(value);
    }

    @Override
    public void setFloats2D(float[] value, int[] dims) {
        setFloats(value);
    }

    @Override
    public void setInts2D(int[] value, int[] dims) {
        setInts(value);
    }

    @Override
    public void setLongs2D(long[] value, int[] dims) {
        setLongs(value);
    }

    @Override
    public void setShorts2D(short[] value, int[] dims) {
        setShorts(value);
    }

    @Override
    public void setStrings2D(String[] value, int[] dims) {
        setStrings(value);
    }

    @Override
    public void setBoolean(int fieldIndex, boolean fieldValue) {
        // With a pattern only the field at fieldIndex is rewritten; encoding starts from the
        // current word, so the other fields' bits carry over.
        if (getBitPattern() != null)
            setBitPatternFieldValue(fieldIndex, ValueConverter.convertToLong(fieldValue));
        else
            setBoolean(fieldValue);
    }

    @Override
    public void setByte(int fieldIndex, byte fieldValue) {
        if (getBitPattern() != null)
            setBitPatternFieldValue(fieldIndex, ValueConverter.convertToLong(fieldValue));
        else
            setByte(fieldValue);
    }

    @Override
    public void setDouble(int fieldIndex, double fieldValue) {
        if (getBitPattern() != null)
            setBitPatternFieldValue(fieldIndex, ValueConverter.convertToLong(fieldValue));
        else
            setDouble(fieldValue);
    }

    @Override
    public void setFloat(int fieldIndex, float fieldValue) {
        if (getBitPattern() != null)
            setBitPatternFieldValue(fieldIndex, ValueConverter.convertToLong(fieldValue));
        else
            setFloat(fieldValue);
    }

    @Override
    public void setInt(int fieldIndex, int fieldValue) {
        if (getBitPattern() != null)
            setBitPatternFieldValue(fieldIndex, ValueConverter.convertToLong(fieldValue));
        else
            setInt(fieldValue);
    }

    @Override
    public void setLong(int fieldIndex, long fieldValue) {
        if (getBitPattern() != null)
            setBitPatternFieldValue(fieldIndex, ValueConverter.convertToLong(fieldValue));
        else
            setLong(fieldValue);
    }

    @Override
    public void setShort(int fieldIndex, short fieldValue) {
        if (getBitPattern() != null)
            setBitPatternFieldValue(fieldIndex, ValueConverter.convertToLong(fieldValue));
        else
            setShort(fieldValue);
    }

    @Override
    public void setString(int fieldIndex, String fieldValue) {
        // With a pattern the text is encoded as the item of the given field; without one the index
        // is ignored and the whole value is replaced.
        if (getBitPattern() != null)
            setBitPatternFieldItem(fieldIndex, fieldValue);
        else
            setString(fieldValue);
    }

    /**
     * The word is read once and every field is decoded from that snapshot, so all entries reflect
     * the same word even if it changes afterwards.
     */
    private long[] getBitPatternFieldValues() {
        BitPattern bitPattern = getBitPattern();
        long accessWord = getLong();
        long[] value = new long[bitPattern.size()];
        for (int fieldIndex = 0; fieldIndex < value.length; ++fieldIndex) {
            value[fieldIndex] = bitPattern.decodeFieldValue(fieldIndex, accessWord);
        }
        return value;
    }

    /**
     * fieldCount sizes the result directly, so a negative count fails at array creation with
     * NegativeArraySizeException before any decoding happens.
     */
    private long[] getBitPatternFieldValues(int fieldIndex, int fieldCount) {
        BitPattern bitPattern = getBitPattern();
        long accessWord = getLong();
        long[] value = new long[fieldCount];
        // The upper limit is exclusive: fieldIndex 1 with fieldCount 2 decodes fields 1 and 2 into
        // slots 0 and 1.
        int fieldIndexUpperLimit = fieldIndex + fieldCount;
        for (int i = fieldIndex; i < fieldIndexUpperLimit; ++i) {
            value[i - fieldIndex] = bitPattern.decodeFieldValue(i, accessWord);
        }
        return value;
    }

    /**
     * Decodes a single field from the current word without building an array.
     */
    private long getBitPatternFieldValue(int fieldIndex) {
        BitPattern bitPattern = getBitPattern();
        long accessWord = getLong();
        return bitPattern.decodeFieldValue(fieldIndex, accessWord);
    }

    /**
     * Same walk as getBitPatternFieldValues, but each field yields its item text instead of a
     * number.
     */
    private String[] getBitPatternFieldItems() {
        BitPattern bitPattern = getBitPattern();
        long accessWord = getLong();
        String[] value = new String[bitPattern.size()];
        for (int fieldIndex = 0; fieldIndex < value.length; ++fieldIndex) {
            value[fieldIndex] = bitPattern.decodeFieldItem(fieldIndex, accessWord);
        }
        return value;
    }

    private String[] getBitPatternFieldItems(int fieldIndex, int fieldCount) {
        BitPattern bitPattern = getBitPattern();
        long accessWord = getLong();
        // Results are stored relative to fieldIndex, so slot 0 always holds the first requested
        // field.
        String[] value = new String[fieldCount];
        int fieldIndexUpperLimit = fieldIndex + fieldCount;
        for (int i = fieldIndex; i < fieldIndexUpperLimit; ++i) {
            value[i - fieldIndex] = bitPattern.decodeFieldItem(i, accessWord);
        }
        return value;
    }

    private String getBitPatternFieldItem(int fieldIndex) {
        BitPattern bitPattern = getBitPattern();
        long accessWord = getLong();
        return bitPattern.decodeFieldItem(fieldIndex, accessWord);
    }

    /**
     * The word is threaded through each encode call so every field builds on the previous update,
     * then written once with setLong. Fields past value.length keep their old bits, and no check
     * ties value.length to bitPattern.size(), so extra indexes go to encodeFieldValue as given.
     */
    private void setBitPatternFieldValues(long[] value) {
        BitPattern bitPattern = getBitPattern();
        long accessWord = getLong();
        for (int fieldIndex = 0; fieldIndex < value.length; ++fieldIndex) {
            accessWord = bitPattern.encodeFieldValue(fieldIndex, accessWord, value[fieldIndex]);
        }
        // Writing once at the end means the stored word changes in a single step rather than field
        // by field.
        setLong(accessWord);
    }

    /**
     * Read-modify-write of one field: the current word is the base for the encode, and the
     * returned word replaces the stored one through setLong.
     */
    private void setBitPatternFieldValue(int fieldIndex, long fieldValue) {
        BitPattern bitPattern = getBitPattern();
        long accessWord = getLong();
        setLong(bitPattern.encodeFieldValue(fieldIndex, accessWord, fieldValue));
    }

    /**
     * Same threading as setBitPatternFieldValues, but each element is encoded as field item text.
     */
    private void setBitPatternFieldItems(String[] value) {
        BitPattern bitPattern = getBitPattern();
        long accessWord = getLong();
        for (int fieldIndex = 0; fieldIndex < value.length; ++fieldIndex) {
            accessWord = bitPattern.encodeFieldItem(fieldIndex, accessWord, value[fieldIndex]);
        }
        setLong(accessWord);
    }

    /**
     * Single-field counterpart of setBitPatternFieldItems, starting from the current word so the
     * other fields' bits carry over.
     */
    private void setBitPatternFieldItem(int fieldIndex, String fieldValue) {
        BitPattern bitPattern = getBitPattern();
        long accessWord = getLong();
        setLong(bitPattern.encodeFieldItem(fieldIndex, accessWord, fieldValue));
    }
}
