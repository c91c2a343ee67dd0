package cern.japc.spi.value.simple;

import cern.japc.Array2D;
import cern.japc.BitPattern;
import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.EnumType;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.SimpleValueStatus;
import cern.japc.ValueConversionException;
import cern.japc.ValueType;
import cern.japc.spi.value.SimpleParameterValueImpl;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Base class for {@link SimpleParameterValue} implementations. It contains a set of setters and getters to access
 * the value of parameter.
 */
public abstract class AbstractSimpleValue extends AbstractMapSimpleValue implements SimpleParameterValue, UpdatableParameterValue, Serializable, Cloneable {
	/** Serial Version UID */
	private static final long serialVersionUID = 5299069555424007627L;
	
	/** Simple value status */
	private static final SimpleValueStatus DEFAULT_VALUE_STATUS = new SimpleValueStatus();
	
	/** Dimensions used for a scalar value */
	protected static final int[] SCALAR_DIMENSIONS = new int[] { 1, 1 };
	
	/** The error message for an empty array */
	protected static final String EMPTY_ARRAY_CONVERSION_ERROR_STRING = "The array is of size 0 and no value can be returned";

	/** Default maximum number of elements to be displayed in toString for any array */
	protected static final int MAX_TOSTRING_DISPLAYED_ARRAY_LENGTH = 100;
	
	/** Value type of this value */
	private ValueType valueType;
	
	/** Status of this simple value */
	private SimpleValueStatus valueStatus = DEFAULT_VALUE_STATUS;
	
	/** Units of this parameter value. For xy-values the y has the unit. */
	private String unit;
	
	/** Minimum value for this parameter value. For xy-values the minimum y value that makes sense */
	private double minValue = NO_MIN_MAX_VALUE;
	
	/** Maximum value for this parameter value. For xy-values the maximum y value that makes sense */
	private double maxValue = NO_MIN_MAX_VALUE;
	
	/** The java pattern used for formatting the value. */
	private String formatPattern;

	/** Built from formatPattern on first use; setFormatPattern drops it. */
	private transient DecimalFormat decimalFormat;
	
	/** The bit-pattern used by the timing system. */
	private BitPattern bitPattern;
	
	/** The x-unit. */
	private String xUnit;

	/** The minimum value of x. */
	private double xMinValue = NO_MIN_MAX_VALUE;

	/** The maximum value of x. */
	private double xMaxValue = NO_MIN_MAX_VALUE;
	
	/**
	 * Creates new instance for the given value type
	 * 
	 * @param valueType value type
	 */
	public AbstractSimpleValue(ValueType valueType) {
		this.valueType = valueType;
	}

	/**
	 * This factory method constructs a new {@link AbstractSimpleValue} of the given
	 * {@link ValueType}. For enum values with a known enum type use the
	 * {@link #newSimpleValue(ValueType, EnumType)} factory method. For an unknown type a
	 * {@link ValueConversionException} is thrown.
	 *
	 * @param pValueType the value type
	 * @return a parameter value of the requested type
	 */
	public static AbstractSimpleValue newSimpleValue(ValueType pValueType) {
		if (pValueType == ValueType.BOOLEAN) {
			return new BooleanValue();
		} else if (pValueType == ValueType.BOOLEAN_ARRAY || pValueType == ValueType.BOOLEAN_ARRAY_2D) {
			return new BooleanArrayValue();
		} else if (pValueType == ValueType.BYTE) {
			return new ByteValue();
		} else if (pValueType == ValueType.BYTE_ARRAY || pValueType == ValueType.BYTE_ARRAY_2D) {
			return new ByteArrayValue();
		} else if (pValueType == ValueType.INT) {
			return new IntValue();
		} else if (pValueType == ValueType.INT_ARRAY || pValueType == ValueType.INT_ARRAY_2D) {
			return new IntArrayValue();
		} else if (pValueType == ValueType.LONG) {
			return new LongValue();
		} else if (pValueType == ValueType.LONG_ARRAY || pValueType == ValueType.LONG_ARRAY_2D) {
			return new LongArrayValue();
		} else if (pValueType == ValueType.DOUBLE) {
			return new DoubleValue();
		} else if (pValueType == ValueType.DOUBLE_ARRAY || pValueType == ValueType.DOUBLE_ARRAY_2D) {
			return new DoubleArrayValue();
		} else if (pValueType == ValueType.FLOAT) {
			return new FloatValue();
		} else if (pValueType == ValueType.FLOAT_ARRAY || pValueType == ValueType.FLOAT_ARRAY_2D) {
			return new FloatArrayValue();
		} else if (pValueType == ValueType.SHORT) {
			return new ShortValue();
		} else if (pValueType == ValueType.SHORT_ARRAY || pValueType == ValueType.SHORT_ARRAY_2D) {
			return new ShortArrayValue();
		} else if (pValueType == ValueType.STRING) {
			return new StringValue();
		} else if (pValueType == ValueType.STRING_ARRAY || pValueType == ValueType.STRING_ARRAY_2D) {
			return new StringArrayValue();
		} else if (pValueType == ValueType.ENUM) {
			return new EnumValue();
		} else if (pValueType == ValueType.ENUM_ARRAY || pValueType == ValueType.ENUM_ARRAY_2D) {
			return new EnumArrayValue();
		} else if (pValueType == ValueType.ENUM_SET) {
			return new EnumSetValue();
		} else if (pValueType == ValueType.ENUM_SET_ARRAY || pValueType == ValueType.ENUM_SET_ARRAY_2D) {
			return new EnumSetArrayValue();
		} else if (pValueType == ValueType.DISCRETE_FUNCTION) {
			return new DiscreteFunctionValue();
		} else if (pValueType == ValueType.DISCRETE_FUNCTION_LIST) {
			return new DiscreteFunctionListValue();
		} else {
			// Unlisted types, including null, end here rather than returning null.
			throw new ValueConversionException("ValueType is unknown type=" + pValueType);
		}
	}

	/**
	 * This factory method constructs a new {@link AbstractSimpleValue} which contains enum items of the
	 * given {@link EnumType}. Non-enum value types are delegated to {@link #newSimpleValue(ValueType)},
	 * which throws a {@link ValueConversionException} for an unknown type.
	 * 
	 * @param valueType the {@link ValueType} of the value
	 * @param enumType the {@link EnumType} of the enum items of the value
	 * @return a parameter value of the requested type and enumType
	 */
	public static AbstractSimpleValue newSimpleValue(ValueType valueType, EnumType enumType) {
		if (valueType == ValueType.ENUM) {
			return new EnumValue(enumType);
		} else if (valueType == ValueType.ENUM_SET) {
			return new EnumSetValue(enumType);
		} else if (valueType == ValueType.ENUM_ARRAY || valueType == ValueType.ENUM_ARRAY_2D) {
			return new EnumArrayValue(enumType);
		} else if (valueType == ValueType.ENUM_SET_ARRAY || valueType == ValueType.ENUM_SET_ARRAY_2D) {
			return new EnumSetArrayValue(enumType);
		} else {
			// The enum type is used only for the enum kinds above; for every other value type it
			// is ignored.
			return newSimpleValue(valueType);
		}
	}
	
	public String toString() {
		// 2D values show rows x columns, others their length; at most 100 elements are displayed,
		// e.g. "(INT_ARRAY_2D:3x4) -> ...".
		if (getValueType().isArray2d()) {
			return "(" + this.getValueType() + ":" + this.getRowCount() + "x" + this.getColumnCount() + ") -> "
					+ getStringRepresentation(MAX_TOSTRING_DISPLAYED_ARRAY_LENGTH);
		} else {
			return "(" + this.getValueType() + ":" + this.getLength() + ") -> "
					+ getStringRepresentation(MAX_TOSTRING_DISPLAYED_ARRAY_LENGTH);
		}
	}

	/**
	 * Returns string representation of the array. If there are more items in the array than
	 * <tt>maxElementsNumber</tt> only specified number are included in the string and three dots are added
	 * at the end. This method is a default implementation, that should be overridden to use
	 * <tt>maxElementsNumber</tt> for displaying only specified number of elements.
	 * 
	 * @param maxElementsNumber maximum number of elements in the array to be displayed
	 * @return string representation of the array
	 */
	protected String getStringRepresentation(int maxElementsNumber) {
		// This default ignores maxElementsNumber and prints the whole value.
		return getString();
	}
	
	/**
	 * Initializes the simple parameter value with the given descriptor information.
	 * 
	 * @param descriptor the descriptor with initialization information (may be <code>null</code> to indicate no initialization
	 *          required)
	 */
	public void initializeWithDescriptor(SimpleDescriptor descriptor) {
		// A null descriptor leaves all metadata unchanged.
		if (descriptor == null) {
			return;
		}
		// Only the plain (y) unit and range, format and bit pattern come from the descriptor; the
		// x unit and x range keep their current values.
		setUnit(descriptor.getUnit());
		setMinValue(descriptor.getMinValue());
		setMaxValue(descriptor.getMaxValue());
		setFormatPattern(descriptor.getFormatPattern());
		setBitPattern(descriptor.getBitPattern());
	}
	
	public final String getFormatPattern() {
		return formatPattern;
	}

	public final void setFormatPattern(String formatPattern) {
		this.formatPattern = formatPattern;
		this.decimalFormat = null;
	}

	/** The DecimalFormat of the current format pattern, built on first use and kept until the pattern changes. */
	protected final DecimalFormat getDecimalFormat() {
		if (decimalFormat == null) {
			decimalFormat = new DecimalFormat(formatPattern);
		}
		return decimalFormat;
	}

	public final BitPattern getBitPattern() {
		return bitPattern;
	}

	public final void setBitPattern(BitPattern bitPattern) {
		this.bitPattern = bitPattern;
	}


	public final void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public final void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public final void setValueStatus(SimpleValueStatus valueStatus) {
		// Unlike the metadata setters, changing the status is checked against mutability.
		checkMutable();
		this.valueStatus = valueStatus;
	}

	public final void setUnit(String unit) {
		this.unit = unit;
	}

	public void setXUnit(String xUnit) {this.xUnit = xUnit;}

	public void setXMinValue(double xMinValue) {this.xMinValue = xMinValue;}

	public void setXMaxValue(double xMaxValue) {this.xMaxValue = xMaxValue;}

	public void setYUnit(String yUnit) {
		// The y properties are aliases for the plain unit, minimum and maximum, so setting one
		// overwrites the other.
		setUnit(yUnit);
	}

	public void setYMinValue(double yMinValue) {
		setMinValue(yMinValue);

	}

	public void setYMaxValue(double yMaxValue) {
		setMaxValue(yMaxValue);
	}

	public final ValueType getValueType() {
		return valueType;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public double getMinValue() {
		return minValue;
	}

	public SimpleValueStatus getValueStatus() {
		return valueStatus;
	}

	public String getUnit() {
		// A missing unit is returned as an empty string, never null.
		return this.unit == null ? "" : this.unit;
	}

	/**
	 * A missing x unit is likewise returned as an empty string.
	 */
	public String getXUnit() {return this.xUnit == null ? "" : this.xUnit;}

	public double getXMinValue() {return this.xMinValue;}

	public double getXMaxValue() {return this.xMaxValue;}

	public String getYUnit() {
		return getUnit();
	}

	public double getYMinValue() {
		return getMinValue();
	}

	public double getYMaxValue() {
		return getMaxValue();
	}

	@Override
	public void setObject(Object value) {
		if (value == null) {
			throw new IllegalArgumentException("value must be non-null");
		} else if (value instanceof Integer) {
			setInt(((Integer) value).intValue());
		} else if (value instanceof Double) {
			setDouble(((Double) value).doubleValue());
		} else if (value instanceof Float) {
			setFloat(((Float) value).floatValue());
		} else if (value instanceof Long) {
			setLong(((Long) value).longValue());
		} else if (value instanceof Boolean) {
			setBoolean(((Boolean) value).booleanValue());
		} else if (value instanceof Byte) {
			setByte(((Byte) value).byteValue());
		} else if (value instanceof Short) {
			setShort(((Short) value).shortValue());
		} else if (value instanceof String) {
			setString((String) value);
		} else if (value instanceof EnumItem) {
			setEnumItem((EnumItem) value);
		} else if (value instanceof EnumItemSet) {
			setEnumItemSet((EnumItemSet) value);
		} else if (value instanceof DiscreteFunction) {
			setDiscreteFunction((DiscreteFunction) value);
		} else if (value instanceof DiscreteFunctionList) {
			setDiscreteFunctionList((DiscreteFunctionList) value);
		} else if (value instanceof Array2D) {
			final Array2D array2d = (Array2D) value;
			final int[] dimensions = new int[] { array2d.getRowCount(), array2d.getColumnCount() };
			final ValueType intCompType = array2d.getInternalComponentType();

			if (intCompType == ValueType.INT) {
				setInts2D(array2d.getInts(), dimensions);
			} else if (intCompType == ValueType.DOUBLE) {
				setDoubles2D(array2d.getDoubles(), dimensions);
			} else if (intCompType == ValueType.FLOAT) {
				setFloats2D(array2d.getFloats(), dimensions);
			} else if (intCompType == ValueType.LONG) {
				setLongs2D(array2d.getLongs(), dimensions);
			} else if (intCompType == ValueType.BOOLEAN) {
				setBooleans2D(array2d.getBooleans(), dimensions);
			} else if (intCompType == ValueType.BYTE) {
				setBytes2D(array2d.getBytes(), dimensions);
			} else if (intCompType == ValueType.SHORT) {
				setShorts2D(array2d.getShorts(), dimensions);
			} else if (intCompType == ValueType.STRING) {
				setStrings2D(array2d.getStrings(), dimensions);
			} else if (intCompType == ValueType.ENUM) {
				setEnumItems2D(array2d.getEnumItems(), dimensions);
			} else if (intCompType == ValueType.ENUM_SET) {
				setEnumItemSets2D(array2d.getEnumItemSets(), dimensions);
			}
		} else {
			// Any remaining object must be a one-dimensional array whose component type matches
			// exactly, so boxed arrays such as Integer[] are rejected.
			Class<?> valueClass = value.getClass();
			if (!valueClass.isArray()) {
				throw new IllegalArgumentException("unsupported type: " + value.getClass());
			}
			Class<?> compType = valueClass.getComponentType();
			if (compType == int.class) {
				setInts((int[]) value);
			} else if (compType == double.class) {
				setDoubles((double[]) value);
			} else if (compType == float.class) {
				setFloats((float[]) value);
			} else if (compType == long.class) {
				setLongs((long[]) value);
			} else if (compType == boolean.class) {
				setBooleans((boolean[]) value);
			} else if (compType == byte.class) {
				setBytes((byte[]) value);
			} else if (compType == short.class) {
				setShorts((short[]) value);
			} else if (compType == String.class) {
				setStrings((String[]) value);
			} else if (compType == EnumItem.class) {
				setEnumItems((EnumItem[]) value);
			} else if (compType == EnumItemSet.class) {
				setEnumItemSets((EnumItemSet[]) value);
			} else {
				throw new IllegalArgumentException(" unsupported type: " + value.getClass());
			}
		}
	}

	@Override
	public void setObjects2D(Object value, int[] dimensions) {
		if (value == null) {
			throw new IllegalArgumentException("value must be non-null");
		}
		Class<?> valueClass = value.getClass();
		if (!valueClass.isArray()) {
			throw new IllegalArgumentException("unsupported type: " + value.getClass());
		}
		// The value must already be a flat array; the dimensions are only passed on to the typed
		// 2D setter.
		Class<?> compType = valueClass.getComponentType();
		if (compType == int.class) {
			setInts2D((int[]) value, dimensions);
		} else if (compType == double.class) {
			setDoubles2D((double[]) value, dimensions);
		} else if (compType == float.class) {
			setFloats2D((float[]) value, dimensions);
		} else if (compType == long.class) {
			setLongs2D((long[]) value, dimensions);
		} else if (compType == boolean.class) {
			setBooleans2D((boolean[]) value, dimensions);
		} else if (compType == byte.class) {
			setBytes2D((byte[]) value, dimensions);
		} else if (compType == short.class) {
			setShorts2D((short[]) value, dimensions);
		} else if (compType == String.class) {
			setStrings2D((String[]) value, dimensions);
		} else if (compType == EnumItem.class) {
			setEnumItems2D((EnumItem[]) value, dimensions);
		} else if (compType == EnumItemSet.class) {
			setEnumItemSets2D((EnumItemSet[]) value, dimensions);
		} else {
			throw new IllegalArgumentException(" unsupported type: " + value.getClass());
		}
	}
	
	/**
	 * Checks equality.
	 * 
	 * @param o object to compare
	 * @return <code>true</code> if both objects contain the same simple value
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		// Delegates to SimpleParameterValueImpl so that a.equals(b) and b.equals(a) give the same
		// answer when the two classes are compared in either order.
		if (o instanceof SimpleParameterValueImpl) {
			final SimpleParameterValueImpl spvi = (SimpleParameterValueImpl) o;
			return spvi.equals(this);
		}
		// Only the value type is compared here, so two values of the same type are equal whatever
		// their unit, range, status or content.
		if (o instanceof AbstractSimpleValue) {
			final AbstractSimpleValue asv = (AbstractSimpleValue) o;
			if (!valueType.equals(asv.valueType)) {
				return false;
			}
			//TODO: Should we check units, range etc?
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the hashCode which corresponds with {@link #equals(Object)}.
	 * 
	 * @return the hashcode
	 */
	@Override
	public int hashCode() {
		// Uses only the value type, matching equals; any field added to hashCode must also be
		// compared in equals.
		int hashCode = 19;
		hashCode = hashCode * 29 + valueType.hashCode();
		return hashCode;
	}
	
	/**
	 * Lets subclasses change the type after construction; it is not checked against mutability.
	 */
	protected final void setValueType(ValueType valueType) {
		this.valueType = valueType;
	}

	@Override
	public void setEnumItems(final EnumItem[] value) {
		// Mutability is checked first, so a read-only value reports that it cannot be changed
		// rather than a conversion error.
		checkMutable();
		throw ValueConverter.conversionNotPossibleException(ValueType.ENUM_ARRAY, getValueType());
	}

	@Override
	public void setEnumItems2D(final EnumItem[] value, final int[] dimensions) {
		checkMutable();
		throw ValueConverter.conversionNotPossibleException(ValueType.ENUM_ARRAY_2D, getValueType());
	}

	@Override
	public void setEnumItemSets(final EnumItemSet[] value) {
		checkMutable();
		throw ValueConverter.conversionNotPossibleException(ValueType.ENUM_SET_ARRAY, getValueType());
	}

	@Override
	public void setEnumItemSets2D(final EnumItemSet[] value, final int[] dimensions) {
		checkMutable();
		throw ValueConverter.conversionNotPossibleException(ValueType.ENUM_SET_ARRAY_2D, getValueType());
	}

	@Override
	public void setEnumItem(final int index, final EnumItem value) {
		checkMutable();
		// Single-item setters report the array type, because one element is set inside an enum
		// array.
		throw ValueConverter.conversionNotPossibleException(ValueType.ENUM_ARRAY, getValueType());
	}

	@Override
	public void setEnumItemSet(final int index, final EnumItemSet value) {
		checkMutable();
		throw ValueConverter.conversionNotPossibleException(ValueType.ENUM_SET_ARRAY, getValueType());
	}

	@Override
	public EnumItem[] getEnumItems() {
		// The getters name this value's type as the source and the enum type as the target; the
		// setters above give them in the reverse order.
		throw ValueConverter.conversionNotPossibleException(getValueType(), ValueType.ENUM_ARRAY);
	}

	@Override
	public EnumItem getEnumItem(final int index) {
		throw ValueConverter.conversionNotPossibleException(getValueType(), ValueType.ENUM_ARRAY);
	}

	@Override
	public EnumItemSet[] getEnumItemSets() {
		throw ValueConverter.conversionNotPossibleException(getValueType(), ValueType.ENUM_SET_ARRAY);
	}

	@Override
	public EnumItemSet[] getEnumItemSets(final int startIndex, final int length) {
		throw ValueConverter.conversionNotPossibleException(getValueType(), ValueType.ENUM_SET_ARRAY);
	}

	@Override
	public EnumItem[] getEnumItems(final int startIndex, final int length) {
		throw ValueConverter.conversionNotPossibleException(getValueType(), ValueType.ENUM_ARRAY);
	}

	@Override
	public EnumItemSet getEnumItemSet(final int index) {
			throw ValueConverter.conversionNotPossibleException(getValueType(), ValueType.ENUM_SET_ARRAY);
	}
}
