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
 * Simple scalar implementation of floating point data ({@link ValueType#DOUBLE}).
 */
public class DoubleValue extends AbstractScalarValue implements Serializable, Cloneable {
	/** Serial version UID. */
	private static final long serialVersionUID = -4592662603674165269L;

	/** Value. */
	private double value;

	/**
	 * Adapts instance of {@link ValueType#DOUBLE} value type. Value is
	 * uninitialized.
	 */
	public DoubleValue() {
		// The field holds Java's default 0.0 until a setter runs.
		super(ValueType.DOUBLE);
	}

	/**
	 * Constructor with value.
	 * 
	 * @param value
	 *            the value
	 */
	public DoubleValue(final double value) {
		this(ValueType.DOUBLE, value);
	}

	/**
	 * Protected constructor for derived types.
	 * 
	 * @param type
	 *            value type
	 * @param value
	 *            the value
	 */
	protected DoubleValue(final ValueType type, final double value) {
		super(type);
		this.value = value;
	}

	/**
	 * Checks equality with another object. Returns true if the other object is
	 * another {@link DoubleValue} with same value. Also returns true if the
	 * other object is another {@link SimpleParameterValueImpl} instance of the
	 * same value type and value.
	 * 
	 * @param obj
	 *            the another object
	 * @return true if the other object is another {@link DoubleValue} with same
	 *         value (it can be of any sub type).
	 */
	@Override
	public boolean equals(final Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		// returns true if other object is another 'simple' parameter value
		if (obj instanceof SimpleParameterValueImpl) {
			return true;
		}
		// checks type properly
		if (!(obj instanceof DoubleValue)) {
			return false;
		}
		// type is the same:
		final DoubleValue other = (DoubleValue) obj;
		// The comparison goes through FloatingPointComparator rather than ==.
		return FloatingPointComparator.equal(value, other.getDouble());
	}

	@Override
	public int hashCode() {
		final int hashCode = super.hashCode();
		// The value is rounded before mixing, so 2.4 and 2.49 both contribute 2, and NaN
		// contributes 0. Math.round returns a long, and the int cast keeps only its low 32 bits.
		return hashCode * 17 + (int) Math.round(value);
	}

	@Override
	public boolean getBoolean() {
		return ValueConverter.convertToBoolean(value);
	}

	@Override
	public byte getByte() {
		return ValueConverter.convertToByte(value);
	}

	@Override
	public double getDouble() {
		return value;
	}

	@Override
	public float getFloat() {
		return ValueConverter.convertToFloat(value);
	}

	@Override
	public int getInt() {
		return ValueConverter.convertToInt(value);
	}

	@Override
	public long getLong() {
		return ValueConverter.convertToLong(value);
	}

	@Override
	public short getShort() {
		return ValueConverter.convertToShort(value);
	}

	@Override
	public String getString() {
		// if no format string associated use generic solution
		if (getFormatPattern() == null) {
			return ValueConverter.convertToString(value);
		}

		final DecimalFormat decimalFormat = getDecimalFormat();
		// NaN and infinities bypass the pattern and print as "NaN", "Infinity" or "-Infinity".
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			// treat special case
			return Double.toString(value);
		}

		// format one element
		return decimalFormat.format(value);
	}

	@Override
	public EnumItem getEnumItem() {
		return ValueConverter.convertToEnumItem(value);
	}

	@Override
	public EnumItemSet getEnumItemSet() {
		return ValueConverter.convertToEnumItemSet(value);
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
		// The value is autoboxed to Double.
		return value;
	}

	@Override
	public void setBoolean(final boolean value) {
		checkMutable();
		this.value = ValueConverter.convertToByte(value);
	}

	@Override
	public void setByte(final byte value) {
		checkMutable();
		this.value = value;
	}

	@Override
	public void setDouble(final double value) {
		checkMutable();
		this.value = value;
	}

	@Override
	public void setFloat(final float value) {
		checkMutable();
		this.value = value;
	}

	@Override
	public void setInt(final int value) {
		checkMutable();
		// byte, short, int and float all widen to double exactly, so these setters assign
		// directly.
		this.value = value;
	}

	@Override
	public void setLong(final long value) {
		checkMutable();
		this.value = ValueConverter.convertToDouble(value);
	}

	@Override
	public void setShort(final short value) {
		checkMutable();
		this.value = value;
	}

	@Override
	public void setString(final String value) {
		checkMutable();
		this.value = ValueConverter.convertToDouble(value);
	}

	@Override
	public void setEnumItem(EnumItem value) {
		checkMutable();
		this.value = ValueConverter.convertToDouble(value);
	}

	@Override
	public void setEnumItemSet(EnumItemSet value) {
		checkMutable();
		this.value = ValueConverter.convertToDouble(value);
	}

	@Override
	public void setDiscreteFunction(DiscreteFunction value) {
		checkMutable();
		this.value = ValueConverter.convertToDouble(value);
	}

	@Override
	public void setDiscreteFunctionList(DiscreteFunctionList value) {
		checkMutable();
		this.value = ValueConverter.convertToDouble(value);
	}
}
