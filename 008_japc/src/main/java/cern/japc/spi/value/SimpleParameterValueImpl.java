package cern.japc.spi.value;

import cern.japc.Array2D;
import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.SimpleParameterValue;
import cern.japc.SimpleValueStatus;
import cern.japc.ValueConversionException;
import cern.japc.ValueType;
import cern.japc.spi.value.simple.AbstractMapSimpleValue;
import cern.japc.spi.value.simple.AbstractSimpleValue;
import cern.japc.spi.value.simple.BooleanArrayValue;
import cern.japc.spi.value.simple.BooleanValue;
import cern.japc.spi.value.simple.ByteArrayValue;
import cern.japc.spi.value.simple.ByteValue;
import cern.japc.spi.value.simple.DiscreteFunctionListValue;
import cern.japc.spi.value.simple.DiscreteFunctionValue;
import cern.japc.spi.value.simple.DoubleArrayValue;
import cern.japc.spi.value.simple.DoubleValue;
import cern.japc.spi.value.simple.EnumArrayValue;
import cern.japc.spi.value.simple.EnumSetArrayValue;
import cern.japc.spi.value.simple.EnumSetValue;
import cern.japc.spi.value.simple.EnumValue;
import cern.japc.spi.value.simple.FloatArrayValue;
import cern.japc.spi.value.simple.FloatValue;
import cern.japc.spi.value.simple.IntArrayValue;
import cern.japc.spi.value.simple.IntValue;
import cern.japc.spi.value.simple.LongArrayValue;
import cern.japc.spi.value.simple.LongValue;
import cern.japc.spi.value.simple.ShortArrayValue;
import cern.japc.spi.value.simple.ShortValue;
import cern.japc.spi.value.simple.StringArrayValue;
import cern.japc.spi.value.simple.StringValue;
import lombok.SneakyThrows;

import java.io.Serializable;

/**
 * Simple Parameter value. This class extends <code>AbstractMapSimpleValue</code>
 * by adding type-specific "set" methods to the already inherited "get" accessor
 * methods. The value type follows the internal "simpleParameterValue" object.
 */
public class SimpleParameterValueImpl extends AbstractMapSimpleValue implements Cloneable,
        Serializable {

    /**
     * Kept fixed so that serialized instances stay readable. Change it only when the serialized
     * shape is changed on purpose.
     */
    private static final long serialVersionUID = 7334754042120418767L;

    /**
     * Hashcode used when no internal value has been set
     */
    private final static int NULL_VALUE_HASHCODE = new Object().hashCode();

    /**
     * Message for the ValueConversionException thrown by every member that needs an inner value
     * when none exists.
     */
    private final static String NO_VALUE_SET_MSG = "No value has been previously set in this ParameterValue";

    /**
     * Shared by every empty instance, so getValueStatus on an empty value returns this same object
     * each time.
     */
    private final static SimpleValueStatus NO_STATUS = new SimpleValueStatus();

    /**
     * Null means empty. Only the constructor or the first typed setter fills it, and no setter
     * sets it back to null. Once filled, the value type is fixed by that inner object.
     */
    private SimpleParameterValue simpleParameterValue; // NOPMD

    /**
     * Creates an empty value. Until a typed setter runs, only the typed setters and the unit,
     * limit and status getters work; everything else throws.
     */
    public SimpleParameterValueImpl() {
        super();
    }

    /**
     * The given value is kept by reference, not copied, so changes made through either object are
     * seen by both. A null argument gives an empty instance.
     */
    public SimpleParameterValueImpl(SimpleParameterValue spv) {
        super();
        this.simpleParameterValue = spv;
    }

    /**
     * Return the unit.
     * 
     * @return a String representing a measurement unit, or an empty String if none is set
     */
    @Override
    public String getUnit() {
        // Empty instances and inner values without a unit both yield an empty string, so this
        // never returns null.
        if (simpleParameterValue == null) {
            return "";
        }
        return simpleParameterValue.getUnit() != null ? simpleParameterValue.getUnit() : "";
    }

    /**
     * Return the minimal allowed Y value.
     * 
     * @return double representing the minimal allowed Y value. If there is no such value specified,
     *          {@link SimpleParameterValue#NO_MIN_MAX_VALUE} is returned.
     */
    @Override
    public double getMinValue() {
        // The same sentinel is used for an empty instance as for an inner value with no limit.
        // Callers therefore test one value for "no limit".
        if (simpleParameterValue == null) {
            return SimpleParameterValue.NO_MIN_MAX_VALUE;
        }
        return simpleParameterValue.getMinValue();
    }

    /**
     * Return the maximal allowed Y value.
     * 
     * @return double representing the maximal allowed Y value. If there is no such value specified,
     *          {@link SimpleParameterValue#NO_MIN_MAX_VALUE} is returned.
     */
    @Override
    public double getMaxValue() {
        if (simpleParameterValue == null) {
            return SimpleParameterValue.NO_MIN_MAX_VALUE;
        }
        return simpleParameterValue.getMaxValue();
    }

    // Specific methods for waveforms

    /**
     * Return the X axis unit.
     * 
     * @return measurement unit for the X axis of a waveform
     */
    @Override
    public String getXUnit() {
        if (simpleParameterValue == null) {
            return "";
        }
        return simpleParameterValue.getXUnit() != null ? simpleParameterValue.getXUnit() : "";
    }

    /**
     * Return the X axis minimum.
     * 
     * @return double representing the X axis minimal value
     */
    @Override
    public double getXMinValue() {
        if (simpleParameterValue == null) {
            return SimpleParameterValue.NO_MIN_MAX_VALUE;
        }
        return simpleParameterValue.getXMinValue();
    }

    /**
     * Return the X axis maximum.
     * 
     * @return double representing the X axis maximal value
     */
    @Override
    public double getXMaxValue() {
        if (simpleParameterValue == null) {
            return SimpleParameterValue.NO_MIN_MAX_VALUE;
        }
        return simpleParameterValue.getXMaxValue();
    }

    /**
     * Empty instances get the shared NO_STATUS. Otherwise whatever the inner value returns is
     * passed on unchanged.
     */
    @Override
    public SimpleValueStatus getValueStatus() {
        if (simpleParameterValue == null) {
            return SimpleParameterValueImpl.NO_STATUS;
        } else {
            return simpleParameterValue.getValueStatus();
        }
    }

    /**
     * Return the Y Unit. This is a synonym for <code>getUnit()</code>.
     */
    @Override
    public String getYUnit() {
        // This delegates instead of reading the inner value directly, so the empty-string fallback
        // for a missing unit applies here too.
        return getUnit();
    }

    /**
     * Return the Y axis minimum.
     */
    @Override
    public double getYMinValue() {
        // This delegates so that the NO_MIN_MAX_VALUE fallback for an empty instance is kept.
        return getMinValue();
    }

    /**
     * Return the Y axis maximum.
     */
    @Override
    public double getYMaxValue() {
        return getMaxValue();
    }

    @Override
    @SneakyThrows
    public Object clone() { // NOPMD
        // super.clone copies only the field reference. The inner value is replaced by its own
        // clone below.
        final SimpleParameterValueImpl spvi = (SimpleParameterValueImpl) super.clone();
        if (simpleParameterValue != null) {
            // Without this copy the clone and the original would share one inner value, and a
            // setter on either would change both. An empty original gives an empty clone.
            spvi.simpleParameterValue = (SimpleParameterValue) simpleParameterValue.clone();
        }
        return spvi;
    }

    // Specific methods

    /**
     * Set the value status of the internal value.
     * 
     * @param svs
     *            value status to be set
     */
    @Override
    public void setValueStatus(SimpleValueStatus svs) {
        // checkMutable runs before anything else, so a failed check leaves the inner value
        // untouched.
        checkMutable();
        // A status cannot be stored without an inner value, so this fails on an empty instance
        // rather than creating one.
        assertInternalValueSet();
        simpleParameterValue.setValueStatus(svs);
    }

    /**
     * Set Boolean value.
     * 
     * @param value
     *            Boolean value to be set
     */
    @Override
    public void setBoolean(boolean value) {
        checkMutable();
        // The first typed setter picks the inner value class. After that, every setter delegates
        // to that object rather than replacing it. For example, setDouble after setInt reaches
        // IntValue's setDouble instead of creating a DoubleValue, and any conversion or rejection
        // is up to that object.
        if (simpleParameterValue == null) {
            simpleParameterValue = new BooleanValue(value);
        } else {
            simpleParameterValue.setBoolean(value);
        }
    }

    /**
     * Set 8-bit integer value.
     * 
     * @param value
     *            8-bit integer value to be set
     */
    @Override
    public void setByte(byte value) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new ByteValue(value);
        } else {
            simpleParameterValue.setByte(value);
        }
    }

    /**
     * Set double precision floating point value.
     * 
     * @param value
     *            double value to be set
     */
    @Override
    public void setDouble(double value) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new DoubleValue(value);
        } else {
            simpleParameterValue.setDouble(value);
        }
    }

    /**
     * Set single precision floating point value.
     * 
     * @param value
     *            float value to be set
     */
    @Override
    public void setFloat(float value) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new FloatValue(value);
        } else {
            simpleParameterValue.setFloat(value);
        }
    }

    /**
     * Set 32-bit integer value.
     * 
     * @param value
     *            int value to be set
     */
    @Override
    public void setInt(int value) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new IntValue(value);
        } else {
            simpleParameterValue.setInt(value);
        }
    }

    /**
     * Set 64-bit integer value.
     * 
     * @param value
     *            long value to be set
     */
    @Override
    public void setLong(long value) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new LongValue(value);
        } else {
            simpleParameterValue.setLong(value);
        }
    }

    /**
     * Set 16-bit integer value.
     * 
     * @param value
     *            short value to be set
     */
    @Override
    public void setShort(short value) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new ShortValue(value);
        } else {
            simpleParameterValue.setShort(value);
        }
    }

    /**
     * Set string value.
     * 
     * @param value
     *            String value to be set
     */
    @Override
    public void setString(String value) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new StringValue(value);
        } else {
            simpleParameterValue.setString(value);
        }
    }

    /**
     * Set enum item value.
     * 
     * @param value
     *            EnumItem value to be set
     */
    @Override
    public void setEnumItem(EnumItem value) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new EnumValue(value);
        } else {
            simpleParameterValue.setEnumItem(value);
        }
    }

    /**
     * Set EnumItemSet value.
     * 
     * @param value
     *            EnumItemSet value to be set
     */
    @Override
    public void setEnumItemSet(EnumItemSet value) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new EnumSetValue(value);
        } else {
            simpleParameterValue.setEnumItemSet(value);
        }
    }

    /**
     * Set DiscreteFunction value.
     * 
     * @param value
     *            DiscreteFunction value to be set
     */
    @Override
    public void setDiscreteFunction(DiscreteFunction value) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new DiscreteFunctionValue(value);
        } else {
            simpleParameterValue.setDiscreteFunction(value);
        }
    }

    /**
     * Set DiscreteFunctionList value.
     * 
     * @param value
     *            DiscreteFunctionList value to be set
     */
    @Override
    public void setDiscreteFunctionList(DiscreteFunctionList value) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new DiscreteFunctionListValue(value);
        } else {
            simpleParameterValue.setDiscreteFunctionList(value);
        }
    }

    /**
     * Set Boolean array value.
     * 
     * @param value
     *            Boolean array value to be set
     */
    @Override
    public void setBooleans(boolean[] value) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new BooleanArrayValue(value);
        } else {
            simpleParameterValue.setBooleans(value);
        }
    }

    /**
     * Set byte array value.
     * 
     * @param value
     *            byte array value to be set
     */
    @Override
    public void setBytes(byte[] value) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new ByteArrayValue(value);
        } else {
            simpleParameterValue.setBytes(value);
        }
    }

    /**
     * Set double precision floating point array value.
     * 
     * @param value
     *            double array value to be set
     */
    @Override
    public void setDoubles(double[] value) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new DoubleArrayValue(value);
        } else {
            simpleParameterValue.setDoubles(value);
        }
    }

    /**
     * Set single precision floating point array value.
     * 
     * @param value
     *            float array value to be set
     */
    @Override
    public void setFloats(float[] value) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new FloatArrayValue(value);
        } else {
            simpleParameterValue.setFloats(value);
        }
    }

    /**
     * Set 32-bit integer array value.
     * 
     * @param value
     *            integer array value to be set
     */
    @Override
    public void setInts(int[] value) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new IntArrayValue(value);
        } else {
            simpleParameterValue.setInts(value);
        }
    }

    /**
     * Set 64-bit integer array value.
     * 
     * @param value
     *            long array value to be set
     */
    @Override
    public void setLongs(long[] value) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new LongArrayValue(value);
        } else {
            simpleParameterValue.setLongs(value);
        }
    }

    /**
     * Set 16-bit integer array value.
     * 
     * @param value
     *            short array value to be set
     */
    @Override
    public void setShorts(short[] value) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new ShortArrayValue(value);
        } else {
            simpleParameterValue.setShorts(value);
        }
    }

    /**
     * Set array of String objects value.
     * 
     * @param value
     *            String array value to be set
     */
    @Override
    public void setStrings(String[] value) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new StringArrayValue(value);
        } else {
            simpleParameterValue.setStrings(value);
        }
    }

    /**
     * Set 2D Boolean array value from a flat array and its dimensions.
     * 
     * @param value
     *            Boolean 2D array value to be set
     */
    @Override
    public void setBooleans2D(boolean[] value, int[] dimensions) {
        checkMutable();
        if (simpleParameterValue == null) {
            // The flat array and its dimensions are handed over as given, and no size check is
            // done here. Whether the dimensions match the array length is left to the array value.
            simpleParameterValue = new BooleanArrayValue(value, dimensions);
        } else {
            simpleParameterValue.setBooleans2D(value, dimensions);
        }
    }

    /**
     * Set 2D byte array value from a flat array and its dimensions.
     * 
     * @param value
     *            byte 2D array value to be set
     */
    @Override
    public void setBytes2D(byte[] value, int[] dimensions) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new ByteArrayValue(value, dimensions);
        } else {
            simpleParameterValue.setBytes2D(value, dimensions);
        }
    }

    /**
     * Set 2D double array value from a flat array and its dimensions.
     * 
     * @param value
     *            double 2D array to be set
     */
    @Override
    public void setDoubles2D(double[] value, int[] dimensions) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new DoubleArrayValue(value, dimensions);
        } else {
            simpleParameterValue.setDoubles2D(value, dimensions);
        }
    }

    /**
     * Set 2D float array value from a flat array and its dimensions.
     * 
     * @param value
     *            float 2D array value to be set
     */
    @Override
    public void setFloats2D(float[] value, int[] dimensions) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new FloatArrayValue(value, dimensions);
        } else {
            simpleParameterValue.setFloats2D(value, dimensions);
        }
    }

    /**
     * Set 2D int array value from a flat array and its dimensions.
     * 
     * @param value
     *            int 2D array value to be set
     */
    @Override
    public void setInts2D(int[] value, int[] dimensions) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new IntArrayValue(value, dimensions);
        } else {
            simpleParameterValue.setInts2D(value, dimensions);
        }
    }

    /**
     * Set 2D long array value from a flat array and its dimensions.
     * 
     * @param value
     *            long 2D array value to be set
     */
    @Override
    public void setLongs2D(long[] value, int[] dimensions) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new LongArrayValue(value, dimensions);
        } else {
            simpleParameterValue.setLongs2D(value, dimensions);
        }
    }

    /**
     * Set 2D short array value from a flat array and its dimensions.
     * 
     * @param value
     *            short 2D array value to be set
     */
    @Override
    public void setShorts2D(short[] value, int[] dimensions) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new ShortArrayValue(value, dimensions);
        } else {
            simpleParameterValue.setShorts2D(value, dimensions);
        }
    }

    /**
     * Set 2D String array value from a flat array and its dimensions.
     * 
     * @param value
     *            String 2D array value to be set
     */
    @Override
    public void setStrings2D(String[] value, int[] dimensions) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new StringArrayValue(value, dimensions);
        } else {
            simpleParameterValue.setStrings2D(value, dimensions);
        }
    }

    /**
     * Set 2D array of EnumItem objects from a flat array and its dimensions.
     * 
     * @param value
     *            EnumItem 2D array value to be set
     */
    @Override
    public void setEnumItems2D(EnumItem[] value, int[] dimensions) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new EnumArrayValue(value, dimensions);
        } else {
            simpleParameterValue.setEnumItems2D(value, dimensions);
        }
    }

    /**
     * Set 2D array of EnumItemSet objects.
     * 
     * @param value
     *            EnumItemSet 2D array value to be set
     */
    @Override
    public void setEnumItemSets2D(EnumItemSet[] value, int[] dimensions) {
        checkMutable();
        if (simpleParameterValue == null) {
            simpleParameterValue = new EnumSetArrayValue(value, dimensions);
        } else {
            simpleParameterValue.setEnumItemSets2D(value, dimensions);
        }
    }

    /**
     * Set object value on the already set internal value.
     * 
     * @param obj
     *            Object value
     */
    @Override
    public void setObject(Object obj) {
        checkMutable();
        // An arbitrary Object cannot pick a value type. So unlike the typed setters, this needs an
        // existing inner value and throws on an empty instance instead of creating one.
        assertInternalValueSet();
        simpleParameterValue.setObject(obj);
    }

    /**
     * Set object 2D array on the already set internal value.
     * 
     * @param obj
     *            Object 2D array value
     * @param dimensions
     *            array dimensions
     */
    @Override
    public void setObjects2D(Object obj, int[] dimensions) {
        checkMutable();
        // Same rule as setObject: the type must already be fixed by an earlier typed setter.
        assertInternalValueSet();
        simpleParameterValue.setObjects2D(obj, dimensions);
    }

    /**
     * Set element in Boolean array
     * 
     * @param index
     *            array index
     * @param value
     *            value to set
     */
    @Override
    public void setBoolean(int index, boolean value) {
        checkMutable();
        // Element setters need an existing array to index into, so they throw on an empty instance
        // instead of creating one. Any range check on the index is left to the inner value.
        assertInternalValueSet();
        simpleParameterValue.setBoolean(index, value);
    }

    /**
     * Set element in byte array
     * 
     * @param index
     *            array index
     * @param value
     *            value to set
     */
    @Override
    public void setByte(int index, byte value) {
        checkMutable();
        assertInternalValueSet();
        simpleParameterValue.setByte(index, value);
    }

    /**
     * Set element in double array
     * 
     * @param index
     *            array index
     * @param value
     *            value to set
     */
    @Override
    public void setDouble(int index, double value) {
        checkMutable();
        assertInternalValueSet();
        simpleParameterValue.setDouble(index, value);
    }

    /**
     * Set element in float array
     * 
     * @param index
     *            array index
     * @param value
     *            value to set
     */
    @Override
    public void setFloat(int index, float value) {
        checkMutable();
        assertInternalValueSet();
        simpleParameterValue.setFloat(index, value);
    }

    /**
     * Set element in int array
     * 
     * @param index
     *            array index
     * @param value
     *            value to set
     */
    @Override
    public void setInt(int index, int value) {
        checkMutable();
        assertInternalValueSet();
        simpleParameterValue.setInt(index, value);
    }

    /**
     * Set element in long array
     * 
     * @param index
     *            array index
     * @param value
     *            value to set
     */
    @Override
    public void setLong(int index, long value) {
        checkMutable();
        assertInternalValueSet();
        simpleParameterValue.setLong(index, value);
    }

    /**
     * Set element in short array
     * 
     * @param index
     *            array index
     * @param value
     *            value to set
     */
    @Override
    public void setShort(int index, short value) {
        checkMutable();
        assertInternalValueSet();
        simpleParameterValue.setShort(index, value);
    }

    /**
     * Set element in String array
     * 
     * @param index
     *            array index
     * @param value
     *            value to set
     */
    @Override
    public void setString(int index, String value) {
        checkMutable();
        assertInternalValueSet();
        simpleParameterValue.setString(index, value);
    }

    /**
     * Set element in EnumItem array
     * 
     * @param index
     *            array index
     * @param value
     *            value to set
     */
    @Override
    public void setEnumItem(int index, EnumItem value) {
        checkMutable();
        assertInternalValueSet();
        simpleParameterValue.setEnumItem(index, value);
    }

    /**
     * Set element in EnumItemSet array
     * 
     * @param index
     *            array index
     * @param value
     *            value to set
     */
    @Override
    public void setEnumItemSet(int index, EnumItemSet value) {
        checkMutable();
        assertInternalValueSet();
        simpleParameterValue.setEnumItemSet(index, value);
    }

    @Override
    public int getLength() {
        // Value getters throw ValueConversionException when empty instead of returning a default.
        // This differs from the unit, limit and status getters, which fall back to defaults.
        assertInternalValueSet();
        return simpleParameterValue.getLength();
    }

    @Override
    public Object getObject() {
        assertInternalValueSet();
        return simpleParameterValue.getObject();
    }

    @Override
    public Object getObject(int index) {
        assertInternalValueSet();
        return simpleParameterValue.getObject(index);
    }

    @Override
    public ValueType getValueType() {
        // Even the type query throws on an empty instance, so a value must be set before asking
        // what type it is.
        assertInternalValueSet();
        return simpleParameterValue.getValueType();
    }

    @Override
    public boolean getBoolean() {
        assertInternalValueSet();
        return simpleParameterValue.getBoolean();
    }

    @Override
    public byte getByte() {
        assertInternalValueSet();
        return simpleParameterValue.getByte();
    }

    @Override
    public double getDouble() {
        assertInternalValueSet();
        return simpleParameterValue.getDouble();
    }

    @Override
    public float getFloat() {
        assertInternalValueSet();
        return simpleParameterValue.getFloat();
    }

    @Override
    public int getInt() {
        assertInternalValueSet();
        return simpleParameterValue.getInt();
    }

    @Override
    public long getLong() {
        assertInternalValueSet();
        return simpleParameterValue.getLong();
    }

    @Override
    public short getShort() {
        assertInternalValueSet();
        return simpleParameterValue.getShort();
    }

    @Override
    public String getString() {
        assertInternalValueSet();
        return simpleParameterValue.getString();
    }

    @Override
    public EnumItem getEnumItem() {
        assertInternalValueSet();
        return simpleParameterValue.getEnumItem();
    }

    @Override
    public EnumItemSet getEnumItemSet() {
        assertInternalValueSet();
        return simpleParameterValue.getEnumItemSet();
    }

    @Override
    public DiscreteFunction getDiscreteFunction() {
        assertInternalValueSet();
        return simpleParameterValue.getDiscreteFunction();
    }

    @Override
    public DiscreteFunctionList getDiscreteFunctionList() {
        assertInternalValueSet();
        return simpleParameterValue.getDiscreteFunctionList();
    }

    @Override
    public String toString() {
        // Unlike getUnit, this throws on an empty instance, so logging or concatenating an empty
        // value throws a ValueConversionException too.
        assertInternalValueSet();
        return simpleParameterValue.toString();
    }

    @Override
    public boolean[] getBooleans() {
        assertInternalValueSet();
        return simpleParameterValue.getBooleans();
    }

    @Override
    public byte[] getBytes() {
        assertInternalValueSet();
        return simpleParameterValue.getBytes();
    }

    @Override
    public double[] getDoubles() {
        assertInternalValueSet();
        return simpleParameterValue.getDoubles();
    }

    @Override
    public float[] getFloats() {
        assertInternalValueSet();
        return simpleParameterValue.getFloats();
    }

    @Override
    public int[] getInts() {
        assertInternalValueSet();
        return simpleParameterValue.getInts();
    }

    @Override
    public long[] getLongs() {
        assertInternalValueSet();
        return simpleParameterValue.getLongs();
    }

    @Override
    public short[] getShorts() {
        assertInternalValueSet();
        return simpleParameterValue.getShorts();
    }

    @Override
    public String[] getStrings() {
        assertInternalValueSet();
        return simpleParameterValue.getStrings();
    }

    @Override
    public int getRowCount() {
        assertInternalValueSet();
        return simpleParameterValue.getRowCount();
    }

    @Override
    public int getColumnCount() {
        assertInternalValueSet();
        return simpleParameterValue.getColumnCount();
    }

    @Override
    public Array2D getArray2D() {
        assertInternalValueSet();
        return simpleParameterValue.getArray2D();
    }

    @Override
    public boolean getBoolean(int index) {
        assertInternalValueSet();
        return simpleParameterValue.getBoolean(index);
    }

    @Override
    public byte getByte(int index) {
        assertInternalValueSet();
        return simpleParameterValue.getByte(index);
    }

    @Override
    public double getDouble(int index) {
        assertInternalValueSet();
        return simpleParameterValue.getDouble(index);
    }

    @Override
    public float getFloat(int index) {
        assertInternalValueSet();
        return simpleParameterValue.getFloat(index);
    }

    @Override
    public int getInt(int index) {
        assertInternalValueSet();
        return simpleParameterValue.getInt(index);
    }

    @Override
    public long getLong(int index) {
        assertInternalValueSet();
        return simpleParameterValue.getLong(index);
    }

    @Override
    public short getShort(int index) {
        assertInternalValueSet();
        return simpleParameterValue.getShort(index);
    }

    @Override
    public String getString(int index) {
        assertInternalValueSet();
        return simpleParameterValue.getString(index);
    }

    @Override
    public boolean[] getBooleans(int startIndex, int length) {
        assertInternalValueSet();
        return simpleParameterValue.getBooleans(startIndex, length);
    }

    @Override
    public byte[] getBytes(int startIndex, int length) {
        assertInternalValueSet();
        return simpleParameterValue.getBytes(startIndex, length);
    }

    @Override
    public double[] getDoubles(int startIndex, int length) {
        assertInternalValueSet();
        return simpleParameterValue.getDoubles(startIndex, length);
    }

    @Override
    public float[] getFloats(int startIndex, int length) {
        assertInternalValueSet();
        return simpleParameterValue.getFloats(startIndex, length);
    }

    @Override
    public int[] getInts(int startIndex, int length) {
        assertInternalValueSet();
        return simpleParameterValue.getInts(startIndex, length);
    }

    @Override
    public long[] getLongs(int startIndex, int length) {
        assertInternalValueSet();
        return simpleParameterValue.getLongs(startIndex, length);
    }

    @Override
    public short[] getShorts(int startIndex, int length) {
        assertInternalValueSet();
        return simpleParameterValue.getShorts(startIndex, length);
    }

    @Override
    public String[] getStrings(int startIndex, int length) {
        assertInternalValueSet();
        return simpleParameterValue.getStrings(startIndex, length);
    }

    /**
     * Check the equality of the internal SimpleParameterValue (nested implementation), with the
     * same of another SimpleParameterValueImpl instance. This class can be equal to its nested
     * implementation.
     * 
     * @see Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Two wrappers are equal when their inner values are equal or when both are empty.
        if (obj instanceof SimpleParameterValueImpl) {
            final SimpleParameterValueImpl spvi = (SimpleParameterValueImpl) obj;
            if (simpleParameterValue != null) {
                if (!simpleParameterValue.equals(spvi.simpleParameterValue)) {
                    return false;
                }
            } else if (spvi.simpleParameterValue != null) {
                // Only one side is empty here, so the two differ.
                return false;
            }
            // Special dealing with the case where the comparison is to be made
            // with an AbstractSimpleValue: compare it with the internal
            // SimpleParameterValue (if any) to decide whether the object is "equal".
        } else if (obj instanceof AbstractSimpleValue) {
            // A bare value is compared with the inner value. An empty wrapper never equals a bare
            // value, even though it equals another empty wrapper.
            final AbstractSimpleValue asv = (AbstractSimpleValue) obj;
            if (simpleParameterValue == null) {
                return false;
            } else if (!simpleParameterValue.equals(asv)) {
                return false;
            }
        } else {
            // Any object that is neither a wrapper nor an AbstractSimpleValue is unequal, whatever
            // it holds.
            return false;
        }
        return true;
    }

    /**
     * This class is based on the hashCode of the inner (nested) implementation, except in the case
     * the nested model is null, where a specific hashCode ("NULL_VALUE_HASHCODE") is defined in
     * this class.
     */
    @Override
    public int hashCode() {
        if (simpleParameterValue == null) {
            // Empty instances are all equal to each other, so they share this one constant. It
            // comes from a throwaway object's identity hash, so it stays the same within one JVM
            // run but differs between runs. It must not be persisted or compared across processes.
            return SimpleParameterValueImpl.NULL_VALUE_HASHCODE;
        } else {
            // The wrapper hashes exactly like its inner value, so a wrapper and a bare value that
            // compare equal above also hash alike.
            return simpleParameterValue.hashCode();
        }
    }

    @Override
    public EnumItem[] getEnumItems() {
        assertInternalValueSet();
        return simpleParameterValue.getEnumItems();
    }

    @Override
    public EnumItem getEnumItem(int index) {
        assertInternalValueSet();
        return simpleParameterValue.getEnumItem(index);
    }

    @Override
    public EnumItemSet[] getEnumItemSets() {
        assertInternalValueSet();
        return simpleParameterValue.getEnumItemSets();
    }

    @Override
    public EnumItem[] getEnumItems(int startIndex, int length) {
        assertInternalValueSet();
        return simpleParameterValue.getEnumItems(startIndex, length);
    }

    @Override
    public EnumItemSet[] getEnumItemSets(int startIndex, int length) {
        assertInternalValueSet();
        return simpleParameterValue.getEnumItemSets(startIndex, length);
    }

    @Override
    public EnumItemSet getEnumItemSet(int index) {
        assertInternalValueSet();
        return simpleParameterValue.getEnumItemSet(index);
    }

    /**
     * Set array of EnumItem objects values.
     * 
     * @param value
     *            EnumItem array value to be set
     */
    @Override
    public void setEnumItems(EnumItem[] value) {
        checkMutable();
        // The first call fixes the inner value as an EnumArrayValue, and later calls go through
        // that object's setEnumItems.
        if (simpleParameterValue == null) {
            this.simpleParameterValue = new EnumArrayValue(value);
        } else {
            simpleParameterValue.setEnumItems(value);
        }

    }

    /**
     * Set array of EnumItemSet objects.
     * 
     * @param value
     *            EnumItemSet array value to be set
     */
    @Override
    public void setEnumItemSets(EnumItemSet[] value) {
        checkMutable();
        if (simpleParameterValue == null) {
            // The first call fixes the inner value as an EnumSetArrayValue, and later calls go
            // through that object's setEnumItemSets.
            this.simpleParameterValue = new EnumSetArrayValue(value);
        } else {
            simpleParameterValue.setEnumItemSets(value);
        }
    }

    /**
     * Asserts that an internal "simpleParameterValue" has been set, so that at least one of the
     * setter methods has been used.
     */
    private void assertInternalValueSet() {
        // This is the single check behind the empty-instance rule. Every value getter and every
        // setter that cannot choose a type goes through it.
        if (simpleParameterValue == null) {
            throw new ValueConversionException(SimpleParameterValueImpl.NO_VALUE_SET_MSG);
        }
    }

}
