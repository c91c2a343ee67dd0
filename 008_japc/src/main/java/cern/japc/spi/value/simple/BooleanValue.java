/*
 * Holds one boolean behind the scalar parameter-value interface and converts it to and from the
 * other value types. Reads return the field directly or pass it through ValueConverter. All
 * numeric reads go through the boolean-to-byte conversion and are then widened, so getDouble,
 * getInt and the others yield the same number as getByte. Every setter calls the inherited
 * checkMutable before storing, and inputs of other types are reduced to a boolean by
 * ValueConverter.
 */
package cern.japc.spi.value.simple;

import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.ValueType;
import cern.japc.spi.value.SimpleParameterValueImpl;

import java.io.Serializable;

/***************************************************************************************************
 * <code>BooleanValue</code> implements a single boolean value.
 */
public class BooleanValue extends AbstractScalarValue implements Serializable, Cloneable {
	

	private static final long serialVersionUID = 3213371253506550329L;

	/**
	 * Single boolean value.
	 */
	private boolean value;

	/**
	 * Constructs new value container holding one boolean value.
	 */
	public BooleanValue() {
		super(ValueType.BOOLEAN);
	}

	/**
	 * Constructs new value container holding one single boolean value.
	 * 
	 * @param value initial boolean value to hold.
	 */
	public BooleanValue(boolean value) {
		this(ValueType.BOOLEAN, value);
	}

	/**
	 * Constructs new value container holding one single boolean value.
	 * 
	 * @param type the value type this value represents.
	 * @param value initial boolean value to hold.
	 */
	protected BooleanValue(ValueType type, boolean value) {
		super(type);
		this.value = value;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean equals(Object obj) {
		// super.equals decides first, and only if it accepts does the comparison go on to the
		// stored boolean.
		if (!super.equals(obj)) {
			return false;
		}
		if (obj instanceof SimpleParameterValueImpl) {
			return true;
		} else if (!(obj instanceof BooleanValue)) {
			return false;
		}
		BooleanValue other = (BooleanValue) obj;
		return value == other.getBoolean();
	}

	/**
	 * {@inheritDoc}
	 */
	public int hashCode() {
		int hashCode = super.hashCode();
		// Mixes the parent hash with Boolean's own hash codes, 1231 for true and 1237 for false;
		// with a parent hash of 5, true gives 5 * 11 + 1231 = 1286.
		if (value) {
			return hashCode * 11 + Boolean.TRUE.hashCode();
		}
		return hashCode * 11 + Boolean.FALSE.hashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getBoolean() {
		return value;
	}

	/**
	 * {@inheritDoc}
	 */
	public byte getByte() {
		// This is the only numeric conversion used; the wider getters below reuse it, so any
		// change to convertToByte changes every numeric read.
		return ValueConverter.convertToByte(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public double getDouble() {
		// The byte result is widened to double; no separate double conversion is called.
		return ValueConverter.convertToByte(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public float getFloat() {
		return ValueConverter.convertToByte(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getInt() {
		return ValueConverter.convertToByte(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public long getLong() {
		return ValueConverter.convertToByte(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public short getShort() {
		// The byte result is cast to short, keeping the same number that getByte returns.
		return (short) ValueConverter.convertToByte(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getString() {
		return ValueConverter.convertToString(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public EnumItem getEnumItem() {
		// Enum, enum-set, function and function-list reads are likewise produced by ValueConverter
		// from the stored boolean.
		return ValueConverter.convertToEnumItem(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public EnumItemSet getEnumItemSet() {
		return ValueConverter.convertToEnumItemSet(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public DiscreteFunction getDiscreteFunction() {
		return ValueConverter.convertToDiscreteFunction(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public DiscreteFunctionList getDiscreteFunctionList() {
		return ValueConverter.convertToDiscreteFunctionList(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getObject() {
		return value;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBoolean(boolean value) {
		// checkMutable runs before the assignment, so a refused write leaves the stored value
		// unchanged.
		checkMutable();
		this.value = value;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setByte(byte value) {
		checkMutable();
		// Inputs of other types are reduced to a boolean by ValueConverter; each setter below does
		// the same through its own overload.
		this.value = ValueConverter.convertToBoolean(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDouble(double value) {
		checkMutable();
		this.value = ValueConverter.convertToBoolean(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setFloat(float value) {
		checkMutable();
		this.value = ValueConverter.convertToBoolean(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setInt(int value) {
		checkMutable();
		this.value = ValueConverter.convertToBoolean(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setLong(long value) {
		checkMutable();
		this.value = ValueConverter.convertToBoolean(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setShort(short value) {
		checkMutable();
		this.value = ValueConverter.convertToBoolean(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setString(String value) {
		checkMutable();
		this.value = ValueConverter.convertToBoolean(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setEnumItem(EnumItem value) {
		checkMutable();
		this.value = ValueConverter.convertToBoolean(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setEnumItemSet(EnumItemSet value) {
		checkMutable();
		this.value = ValueConverter.convertToBoolean(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDiscreteFunction(DiscreteFunction value) {
		checkMutable();
		this.value = ValueConverter.convertToBoolean(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDiscreteFunctionList(DiscreteFunctionList value) {
		checkMutable();
		this.value = ValueConverter.convertToBoolean(value);
	}
}
