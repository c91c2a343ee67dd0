/*
 * Holds a single float and exposes it through the scalar value interface. Writes of byte, short
 * and float values store the value directly, and reads of double and float return the field
 * directly. Every other conversion goes through ValueConverter. getString uses the base class
 * format pattern when one is set, and equality passes the float comparison to
 * FloatingPointComparator after the base class check.
 */
package cern.japc.spi.value.simple;

import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.ValueType;
import cern.japc.spi.util.FloatingPointComparator;
import cern.japc.spi.value.SimpleParameterValueImpl;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Scalar floating point parameter value bean implementation.
 *
 */
public class FloatValue extends AbstractScalarValue implements Serializable, Cloneable {

    private static final long serialVersionUID = -2264795875843765869L;
    /**
     * Zero until set, since Java initialises float fields to 0.
     */
    private float value;

    /**
     * Constructs a new empty <code>FloatValue</code> instance. The initial value type is
     * <code>ValueType.FLOAT</code> and the initial value is <code>0</code>.
     */
    public FloatValue() {
        super(ValueType.FLOAT);
    }

    /**
     * Constructs a new <code>FloatValue</code> instance containing the given value.
     *
     * @param value the new value.
     */
    public FloatValue(float value) {
        this(ValueType.FLOAT, value);
    }

    /**
     * Constructs a new FloatValue instance of a different type containing the given value.
     *
     * @param valueType the value type of this bean.
     * @param value the new value
     */
    protected FloatValue(ValueType valueType, float value) {
        super(valueType);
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
        if (!(obj instanceof FloatValue)) {
            return false;
        }
        FloatValue other = (FloatValue) obj;
        return FloatingPointComparator.equal(value, other.getFloat());
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // Math.round turns the float into an int for the hash. For example, 2.4f contributes 2 and
        // 2.6f contributes 3, NaN contributes 0, and values beyond the int range are clamped to
        // Integer.MIN_VALUE or Integer.MAX_VALUE.
        return hashCode * 19 + Math.round(value);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getBoolean() {
        return ValueConverter.convertToBoolean(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte getByte() {
        return ValueConverter.convertToByte(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getDouble() {
        // Widening a float to double is exact, so no converter is involved.
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getFloat() {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getInt() {
        return ValueConverter.convertToInt(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getLong() {
        return ValueConverter.convertToLong(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short getShort() {
        return ValueConverter.convertToShort(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getString() {
    	// Without a format pattern the converter's default text is returned.
    	if (getFormatPattern() == null) {
    		return ValueConverter.convertToString(value);
    	}
    	final DecimalFormat decimalFormat = getDecimalFormat();
    	// NaN and infinities skip DecimalFormat and print through Double.toString of the widened
    	// value, e.g. "Infinity".
    	if (Float.isNaN(value) || Float.isInfinite(value)) {
    		return Double.toString(value);
    	}
        return decimalFormat.format(value); 
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EnumItem getEnumItem() {
        return ValueConverter.convertToEnumItem(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EnumItemSet getEnumItemSet() {
        return ValueConverter.convertToEnumItemSet(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DiscreteFunction getDiscreteFunction() {
        return ValueConverter.convertToDiscreteFunction(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DiscreteFunctionList getDiscreteFunctionList() {
        return ValueConverter.convertToDiscreteFunctionList(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getObject() {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBoolean(boolean value) {
        checkMutable();
        this.value = ValueConverter.convertToByte(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setByte(byte value) {
        checkMutable();
        // Every byte, and likewise every short, is exactly representable as a float, so these are
        // assigned without a converter.
        this.value = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDouble(double value) {
        checkMutable();
        this.value = ValueConverter.convertToFloat(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFloat(float value) {
        checkMutable();
        this.value = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setInt(int value) {
        checkMutable();
        // int and long pass through the converter; a float holds integers exactly only up to 2^24
        // in magnitude, so a value such as 16777217 has no exact float form.
        this.value = ValueConverter.convertToFloat(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLong(long value) {
        checkMutable();
        this.value = ValueConverter.convertToFloat(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setShort(short value) {
        checkMutable();
        this.value = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setString(String value) {
        checkMutable();
        // The field changes only if the converter returns a float for the string.
        this.value = ValueConverter.convertToFloat(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnumItem(EnumItem value) {
        checkMutable();
        // Enumeration and discrete function inputs are reduced to a float by the converter.
        this.value = ValueConverter.convertToFloat(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnumItemSet(EnumItemSet value) {
        checkMutable();
        this.value = ValueConverter.convertToFloat(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDiscreteFunction(DiscreteFunction value) {
        checkMutable();
        this.value = ValueConverter.convertToFloat(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDiscreteFunctionList(DiscreteFunctionList value) {
        checkMutable();
        this.value = ValueConverter.convertToFloat(value);
    }
}
