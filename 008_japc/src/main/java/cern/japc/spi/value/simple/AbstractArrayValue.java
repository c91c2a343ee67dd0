package cern.japc.spi.value.simple;

import cern.japc.Array2D;
import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.ValueConversionException;
import cern.japc.ValueType;
import cern.japc.spi.value.SimpleParameterValueImpl;

import java.io.Serializable;
import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * This is a base class for all array value classes. 
 * It contains the majority of common part for the array value classes, except for their data type.
 *
 */
public abstract class AbstractArrayValue extends AbstractSimpleValue implements Serializable, Cloneable
{
	/*-------------------------------------------------------------------*/
	private static final long serialVersionUID = 6963385904935694809L;

	/*-------------------------------------------------------------------*/

	/**
	 * Base class constructor
	 * 
	 * @param valueType value type
	 */
	public AbstractArrayValue(ValueType valueType)
	{
		super(valueType);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Base class constructor  
	 * @param valueType
	 * @param length
	 */
	public AbstractArrayValue(ValueType valueType, int length)
	{
		super(valueType);
		// A 1D array is stored as one row of length columns, the same shape that changeToArray
		// sets. For example, length 5 gives {1, 5}, so getRowCount returns 1 and getColumnCount
		// returns 5.
		dimensions = new int[] { 1, length };
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Base class constructor 
	 * 
	 * @param valueType value type
	 * @param dimensions array dimensions
	 */
	protected AbstractArrayValue(ValueType valueType, int dimensions[])
	{
		super(valueType);
		// The array is kept by reference, so later changes the caller makes to it alter this
		// value's shape.
		this.dimensions = dimensions;
	}

	/*-------------------------------------------------------------------*/

	/**
	 * For array types, the value is formated as a comma-separated list of values as the return by getStrings().
	 * 
	 * @return The list of values.
	 */
	@Override
	public String getString()
	{
		String[] stringArray = getStrings();
		// Only 2D types get bracketed rows; 1D arrays are joined with ", ". An empty array gives
		// "" in both cases.
		if (getValueType().isArray2d())
		{
			return getStringRepresentation2D(stringArray);
		}
		else
		{
			return getStringRepresentation1D(stringArray);
		}
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Get a readable string representation of the value
	 * 
	 * @param maxElementsNumber
	 *            the maximum number of elements taken into account when creating
	 *            String representation.
	 * @return representation
	 */
	@Override
	protected String getStringRepresentation(int maxElementsNumber)
	{
		// The output is cut to maxElementsNumber elements, and the formatters add a count of the
		// rest. For example, 10 elements with a limit of 3 give "a, b, c... [7 more item(s)]".
		String[] stringArray = getStrings(0, maxElementsNumber);
		if (getValueType().isArray2d())
		{
			return getStringRepresentation2D(stringArray);
		}
		else
		{
			return getStringRepresentation1D(stringArray);
		}
	}

	/*-------------------------------------------------------------------*/

	/**
	 * The first value of the array is returned. 
	 * 
	 * @return The first value in the array cast (if necessary) to boolean.
	 * @throws ValueConversionException
	 *             If the array is empty
	 */
	@Override
	public final boolean getBoolean()
	{
		if (getLength() == 0)
		{
			// An empty array has no first element, so it throws instead of returning a default
			// such as false.
			throw new ValueConversionException("The array is of size 0 and no value can be returned");
		}
		return getBoolean(0);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #getBoolean
	 */
	@Override
	public final byte getByte()
	{
		if (getLength() == 0)
		{
			throw new ValueConversionException("The array is of size 0 and no value can be returned");
		}
		return getByte(0);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #getBoolean
	 */
	@Override
	public final double getDouble()
	{
		if (getLength() == 0)
		{
			throw new ValueConversionException("The array is of size 0 and no value can be returned");
		}
		return getDouble(0);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #getBoolean
	 */
	@Override
	public final float getFloat()
	{
		if (getLength() == 0)
		{
			throw new ValueConversionException("The array is of size 0 and no value can be returned");
		}
		return getFloat(0);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #getBoolean
	 */
	@Override
	public final int getInt()
	{
		if (getLength() == 0)
		{
			throw new ValueConversionException("The array is of size 0 and no value can be returned");
		}
		return getInt(0);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #getBoolean
	 */
	@Override
	public final long getLong()
	{
		if (getLength() == 0)
		{
			throw new ValueConversionException("The array is of size 0 and no value can be returned");
		}
		return getLong(0);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #getBoolean
	 */
	@Override
	public final short getShort()
	{
		if (getLength() == 0)
		{
			throw new ValueConversionException("The array is of size 0 and no value can be returned");
		}
		return getShort(0);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Not supported for array values, always throws a conversion exception.
	 */
	@Override
	public EnumItem getEnumItem()
	{
		// An array never converts to a single enum item; the same holds for enum sets and discrete
		// functions below.
		throw ValueConverter.conversionNotPossibleException(getValueType(), ValueType.ENUM);
	}

	/*-------------------------------------------------------------------*/
	
	/**
	 * @see #getEnumItem
	 */
	@Override
    public EnumItemSet getEnumItemSet()
	{
		throw ValueConverter.conversionNotPossibleException(getValueType(), ValueType.ENUM_SET);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #getEnumItem
	 */
	@Override
	public DiscreteFunction getDiscreteFunction()
	{
		throw ValueConverter.conversionNotPossibleException(getValueType(), ValueType.DISCRETE_FUNCTION);
	}
	/*-------------------------------------------------------------------*/
	
	/**
	 * @see #getEnumItem
	 */
	@Override
	public DiscreteFunctionList getDiscreteFunctionList()
	{
		throw ValueConverter.conversionNotPossibleException(getValueType(), ValueType.DISCRETE_FUNCTION_LIST);
	}
	
	/*-------------------------------------------------------------------*/

	/**
	 * Returns the values of the array starting at the given index.
	 * 
	 * @param startIndex
	 *            The start index of the return elements (starting with 0)
	 * @param length
	 *            Max. number of return values
	 * @return The actual array of boolean values cast (if necessary) to boolean
	 */
	@Override
	public final boolean[] getBooleans(int startIndex, int length)
	{
		// Only a request for the whole array from index 0 takes the full-copy path. Otherwise
		// length is capped at getLength() but not at getLength() - startIndex, so the caller must
		// keep startIndex + length within the array. For example, with 10 elements, (2, 3) returns
		// elements 2, 3 and 4. A negative length makes the array allocation throw.
		if ((startIndex == 0) && (length == getLength()))
		{
			return getBooleans();
		}
		else
		{
			length = Math.min(getLength(), length);
			boolean[] result = new boolean[length];
			for (int i = 0; i < length; i++)
			{
				result[i] = getBoolean(startIndex++);
			}
			return result;
		}
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #getBooleans
	 */
	@Override
	public byte[] getBytes(int startIndex, int length)
	{
		if ((startIndex == 0) && (length == getLength()))
		{
			return getBytes();
		}
		else
		{
			length = Math.min(getLength(), length);
			byte[] result = new byte[length];
			for (int i = 0; i < length; i++)
			{
				result[i] = getByte(startIndex++);
			}
			return result;
		}
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #getBooleans
	 */
	@Override
	public final double[] getDoubles(int startIndex, int length)
	{
		if ((startIndex == 0) && (length == getLength()))
		{
			return getDoubles();
		}
		else
		{
			length = Math.min(getLength(), length);
			double[] result = new double[length];
			for (int i = 0; i < length; i++)
			{
				result[i] = getDouble(startIndex++);
			}
			return result;
		}
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #getBooleans
	 */
	@Override
	public final float[] getFloats(int startIndex, int length)
	{
		if ((startIndex == 0) && (length == getLength()))
		{
			return getFloats();
		}
		else
		{
			length = Math.min(getLength(), length);
			float[] result = new float[length];
			for (int i = 0; i < length; i++)
			{
				result[i] = getFloat(startIndex++);
			}
			return result;
		}
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #getBooleans
	 */
	@Override
	public final int[] getInts(int startIndex, int length)
	{
		if ((startIndex == 0) && (length == getLength()))
		{
			return getInts();
		}
		else
		{
			length = Math.min(getLength(), length);
			int[] result = new int[length];
			for (int i = 0; i < length; i++)
			{
				result[i] = getInt(startIndex++);
			}
			return result;
		}
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #getBooleans
	 */
	@Override
	public final long[] getLongs(int startIndex, int length)
	{
		if ((startIndex == 0) && (length == getLength()))
		{
			return getLongs();
		}
		else
		{
			length = Math.min(getLength(), length);
			long[] result = new long[length];
			for (int i = 0; i < length; i++)
			{
				result[i] = getLong(startIndex++);
			}
			return result;
		}
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #getBooleans
	 */
	@Override
	public final short[] getShorts(int startIndex, int length)
	{
		if ((startIndex == 0) && (length == getLength()))
		{
			return getShorts();
		}
		else
		{
			length = Math.min(getLength(), length);
			short[] result = new short[length];
			for (int i = 0; i < length; i++)
			{
				result[i] = getShort(startIndex++);
			}
			return result;
		}
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #getBooleans
	 */
	@Override
	public final String[] getStrings(int startIndex, int length)
	{
		// getString below depends on this: getStrings(0, max) returns the whole array when max
		// equals the length, and otherwise returns at most max leading elements.
		if ((startIndex == 0) && (length == getLength()))
		{
			return getStrings();
		}
		else
		{
			length = Math.min(getLength(), length);
			String[] result = new String[length];
			for (int i = 0; i < length; i++)
			{
				result[i] = getString(startIndex++);
			}
			return result;
		}
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #getBooleans
	 */
	@Override
	public EnumItem[] getEnumItems(int startIndex, int length)
	{
		if ((startIndex == 0) && (length == getLength()))
		{
			return getEnumItems();
		}
		else
		{
			length = Math.min(getLength(), length);
			EnumItem[] result = new EnumItem[length];
			for (int i = 0; i < length; i++)
			{
				// Each element goes through getEnumItem(int), so any conversion failure for one
				// element aborts the whole call.
				result[i] = getEnumItem(startIndex++);
			}
			return result;
		}
	}

	/*-------------------------------------------------------------------*/
	
	/**
	 * @throws ValueConversionException
	 *             If a value cannot be converted to the requested type
	 * @see #getBooleans
	 */
	@Override
    public EnumItemSet[] getEnumItemSets(int startIndex, int length)
	{
		if ((startIndex == 0) && (length == getLength()))
		{
			return getEnumItemSets();
		}
		else
		{
			length = Math.min(getLength(), length);
			EnumItemSet[] result = new EnumItemSet[length];
			for (int i = 0; i < length; i++)
			{
				result[i] = getEnumItemSet(startIndex++);
			}
			return result;
		}
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Return array with current data cast to the type of the returned array.
	 * 
	 * @return The actual array of boolean values
	 */
	@Override
	public boolean[] getBooleans()
	{
		// This generic path converts one element at a time through the indexed getter. Every call
		// returns a new array, so changing the result does not change the value.
		int length = getLength();
		boolean[] result = new boolean[length];
		for (int i = 0; i < length; i++)
		{
			result[i] = getBoolean(i);
		}
		return result;
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #getBooleans
	 */
	@Override
	public byte[] getBytes()
	{
		int length = getLength();
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++)
		{
			result[i] = getByte(i);
		}
		return result;
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #getBooleans
	 */
	@Override
	public double[] getDoubles()
	{
		int length = getLength();
		double[] result = new double[length];
		for (int i = 0; i < length; i++)
		{
			result[i] = getDouble(i);
		}
		return result;
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #getBooleans
	 */
	@Override
	public float[] getFloats()
	{
		int length = getLength();
		float[] result = new float[length];
		for (int i = 0; i < length; i++)
		{
			result[i] = getFloat(i);
		}
		return result;
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #getBooleans
	 */
	@Override
	public int[] getInts()
	{
		int length = getLength();
		int[] result = new int[length];
		for (int i = 0; i < length; i++)
		{
			result[i] = getInt(i);
		}
		return result;
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #getBooleans
	 */
	@Override
	public long[] getLongs()
	{
		int length = getLength();
		long[] result = new long[length];
		for (int i = 0; i < length; i++)
		{
			result[i] = getLong(i);
		}
		return result;
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #getBooleans
	 */
	@Override
	public short[] getShorts()
	{
		int length = getLength();
		short[] result = new short[length];
		for (int i = 0; i < length; i++)
		{
			result[i] = getShort(i);
		}
		return result;
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Return the values of the array as strings.
	 *
	 * @return The actual array of String objects
	 */
	@Override
	public String[] getStrings()
	{
		int length = getLength();
		String[] result = new String[length];
		for (int i = 0; i < length; i++)
		{
			result[i] = getString(i);
		}
		return result;
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Get a number of rows in the value
	 * 
	 * @return Number of rows in the value.
	 */
	@Override
	public int getRowCount()
	{
		// A value built without dimensions reports 0 rows and 0 columns. A 1D array reports 1 row.
		return (dimensions != null && dimensions.length > 0) ? dimensions[0] : 0;
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Get a number of columns in the value
	 * 
	 * @return Number of columns in the value.
	 */
	@Override
	public int getColumnCount()
	{
		return (dimensions != null && dimensions.length > 1) ? dimensions[1] : 0;
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Get an Array2D implementation with the content based on this value's data
	 * type
	 * 
	 * @return Array2D with the value
	 */
	@Override
	public Array2D getArray2D()
	{
		// Array2DImpl receives the dimensions array itself, not a copy.
		return new Array2DImpl(this, dimensions);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given boolean value.
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
	public void setBoolean(boolean value)
	{
		// A single value is stored as a one-element array, so the type becomes an array type with
		// dimensions {1, 1}. The mutability check happens inside setBooleans.
		this.setBooleans(new boolean[] { value });
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given byte value.
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
	public void setByte(byte value)
	{
		this.setBytes(new byte[] { value });
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given double value.
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
	public void setDouble(double value)
	{
		this.setDoubles(new double[] { value });
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given float value
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
	public void setFloat(float value)
	{
		this.setFloats(new float[] { value });
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given integer value
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
	public void setInt(int value)
	{
		this.setInts(new int[] { value });
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given long value
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
	public void setLong(long value)
	{
		this.setLongs(new long[] { value });
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given short value
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
	public void setShort(short value)
	{
		this.setShorts(new short[] { value });
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given comma-separated string
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
	public void setString(String value)
	{
		// The string is split on commas with StringTokenizer. Empty tokens are dropped and spaces
		// are kept: "1,,2" gives {"1", "2"}, and "a, b" gives {"a", " b"}. A null or empty string
		// stores an empty array.
		setStrings(convertToStringArray(value, ","));
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Not supported for array values, always throws a conversion exception
	 * (or the immutable exception if the value is immutable).
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
	public void setEnumItem(EnumItem value)
	{
		// The mutability check comes first, so an immutable value reports immutability rather than
		// a conversion failure.
		checkMutable();
		throw ValueConverter.conversionNotPossibleException(ValueType.ENUM, getValueType());
	}
	

	/*-------------------------------------------------------------------*/

	/**
	 * @see #setEnumItem
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
    public void setEnumItemSet(EnumItemSet value)
	{
		checkMutable();
		throw ValueConverter.conversionNotPossibleException(ValueType.ENUM_SET, getValueType());
	}

	/*-------------------------------------------------------------------*/
	
	/**
	 * @see #setEnumItem
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
    public void setDiscreteFunction(DiscreteFunction value)
	{
		checkMutable();
		throw ValueConverter.conversionNotPossibleException(ValueType.DISCRETE_FUNCTION, getValueType());
	}

	/*-------------------------------------------------------------------*/

	/**
	 * @see #setEnumItem
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
    public void setDiscreteFunctionList(DiscreteFunctionList value)
	{
		checkMutable();
		throw ValueConverter.conversionNotPossibleException(ValueType.DISCRETE_FUNCTION_LIST, getValueType());
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given array of boolean values
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
	public final void setBooleans(boolean[] value)
	{
		// The order matters: the mutability check comes first, then the data is stored, then the
		// type and dimensions are updated. Because of this, a store that throws leaves the type
		// and dimensions unchanged.
		checkMutable();
		setBooleansImpl(value);
		changeToArray(value.length);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given array of byte values
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
	public final void setBytes(byte[] value)
	{
		checkMutable();
		setBytesImpl(value);
		changeToArray(value.length);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given array of double values
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
	public final void setDoubles(double[] value)
	{
		checkMutable();
		setDoublesImpl(value);
		changeToArray(value.length);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given array of float values
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
	public final void setFloats(float[] value)
	{
		checkMutable();
		setFloatsImpl(value);
		changeToArray(value.length);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given array of integer values
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
	public final void setInts(int[] value)
	{
		checkMutable();
		setIntsImpl(value);
		changeToArray(value.length);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given array of long values
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
	public final void setLongs(long[] value)
	{
		checkMutable();
		setLongsImpl(value);
		changeToArray(value.length);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given array of short values
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
	public final void setShorts(short[] value)
	{
		checkMutable();
		setShortsImpl(value);
		changeToArray(value.length);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given array of strings
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
	public final void setStrings(String[] value)
	{
		checkMutable();
		setStringsImpl(value);
		changeToArray(value.length);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given array of enum items
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
	public final void setEnumItems(EnumItem[] value)
	{
		checkMutable();
		setEnumItemsImpl(value);
		changeToArray(value.length);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given array of enum item sets
	 * 
	 * @param value
	 *            A new value to be set
	 */
	@Override
    public final void setEnumItemSets(EnumItemSet[] value)
	{
		checkMutable();
		setEnumItemSetsImpl(value);
		changeToArray(value.length);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given array of boolean values
	 * 
	 * @param value
	 *            A new value to be set
	 * @param dimensions
	 *            New dimensions of the value
	 */
	@Override
	public final void setBooleans2D(boolean[] value, int[] dimensions)
	{
		// The dimensions are taken as given and are not checked against value.length. Rows times
		// columns is expected to equal the data length.
		checkMutable();
		setBooleansImpl(value);
		changeToArray2d(dimensions);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given array of byte values
	 * 
	 * @param value
	 *            A new value to be set
	 * @param dimensions
	 *            New dimensions of the value
	 */
	@Override
	public final void setBytes2D(byte[] value, int[] dimensions)
	{
		checkMutable();
		setBytesImpl(value);
		changeToArray2d(dimensions);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given array of double values
	 * 
	 * @param value
	 *            A new value to be set
	 * @param dimensions
	 *            New dimensions of the value
	 */
	@Override
	public final void setDoubles2D(double[] value, int[] dimensions)
	{
		checkMutable();
		setDoublesImpl(value);
		changeToArray2d(dimensions);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given array of float values
	 * 
	 * @param value
	 *            A new value to be set
	 * @param dimensions
	 *            New dimensions of the value
	 */
	@Override
	public final void setFloats2D(float[] value, int[] dimensions)
	{
		checkMutable();
		setFloatsImpl(value);
		changeToArray2d(dimensions);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given array of integer values
	 * 
	 * @param value
	 *            A new value to be set
	 * @param dimensions
	 *            New dimensions of the value
	 */
	@Override
	public final void setInts2D(int[] value, int[] dimensions)
	{
		checkMutable();
		setIntsImpl(value);
		changeToArray2d(dimensions);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given array of long values
	 * 
	 * @param value
	 *            A new value to be set
	 * @param dimensions
	 *            New dimensions of the value
	 */
	@Override
	public final void setLongs2D(long[] value, int[] dimensions)
	{
		checkMutable();
		setLongsImpl(value);
		changeToArray2d(dimensions);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given array of short values
	 * 
	 * @param value
	 *            A new value to be set
	 * @param dimensions
	 *            New dimensions of the value
	 */
	@Override
	public final void setShorts2D(short[] value, int[] dimensions)
	{
		checkMutable();
		setShortsImpl(value);
		changeToArray2d(dimensions);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given array of strings
	 * 
	 * @param value
	 *            A new value to be set
	 * @param dimensions
	 *            New dimensions of the value
	 */
	@Override
	public final void setStrings2D(String[] value, int[] dimensions)
	{
		checkMutable();
		setStringsImpl(value);
		changeToArray2d(dimensions);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given array of enum items
	 * 
	 * @param value
	 *            A new value to be set
	 * @param dimensions
	 *            New dimensions of the value
	 */
	@Override
	public final void setEnumItems2D(EnumItem[] value, int[] dimensions)
	{
		checkMutable();
		setEnumItemsImpl(value);
		changeToArray2d(dimensions);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the value of the parameter to the given array of enum item sets
	 * 
	 * @param value
	 *            A new value to be set
	 * @param dimensions
	 *            New dimensions of the value
	 */
	@Override
    public final void setEnumItemSets2D(EnumItemSet[] value, int[] dimensions)
	{
		checkMutable();
		setEnumItemSetsImpl(value);
		changeToArray2d(dimensions);
	}

	/*-------------------------------------------------------------------*/

	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
		{
			return false;
		}
		// for simple values, if type compares then OK, 
		// for array values, we must compare dimensions as well
		if (obj instanceof SimpleParameterValueImpl)
		{
			return true;
		}
		if (!(obj instanceof AbstractArrayValue))
		{
			return false;
		}
		AbstractArrayValue other = (AbstractArrayValue) obj;
		// Arrays.equals compares contents, so {2, 3} equals another {2, 3} but not {3, 2}. Two
		// null dimension arrays also compare equal.
		return Arrays.equals(dimensions, other.dimensions);
	}

	/*-------------------------------------------------------------------*/

	@Override
	public int hashCode()
	{
		int hashCode = super.hashCode();
		// Dimensions and data are left out of the hash, so equal values still hash equally.
		// NULL_ARRAY_HASHCODE is fixed for one JVM run but can differ between runs, so this hash
		// must not be persisted.
		hashCode = hashCode * 83 + NULL_ARRAY_HASHCODE;
		return hashCode;
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Change the internal representation to an array of length indicated. This is
	 * called by the set* methods after the data was stored, in order to mark the
	 * value as an array.
	 * 
	 * @param length
	 *            The new length
	 */
	protected void changeToArray(int length)
	{
		// for compatibility with 2D arrays
		dimensions = new int[] { 1, length };
		// Only the component type decides the new array type. A component type not listed here
		// leaves the value type unchanged while the dimensions are still reset.
		if (getValueType().getComponentType() == ValueType.BOOLEAN)
		{
			setValueType(ValueType.BOOLEAN_ARRAY);
		}
		if (getValueType().getComponentType() == ValueType.BYTE)
		{
			setValueType(ValueType.BYTE_ARRAY);
		}
		if (getValueType().getComponentType() == ValueType.DOUBLE)
		{
			setValueType(ValueType.DOUBLE_ARRAY);
		}
		if (getValueType().getComponentType() == ValueType.FLOAT)
		{
			setValueType(ValueType.FLOAT_ARRAY);
		}
		if (getValueType().getComponentType() == ValueType.INT)
		{
			setValueType(ValueType.INT_ARRAY);
		}
		if (getValueType().getComponentType() == ValueType.LONG)
		{
			setValueType(ValueType.LONG_ARRAY);
		}
		if (getValueType().getComponentType() == ValueType.SHORT)
		{
			setValueType(ValueType.SHORT_ARRAY);
		}
		if (getValueType().getComponentType() == ValueType.STRING)
		{
			setValueType(ValueType.STRING_ARRAY);
		}
		if (getValueType().getComponentType() == ValueType.ENUM)
		{
			setValueType(ValueType.ENUM_ARRAY);
		}
		if (getValueType().getComponentType() == ValueType.ENUM_SET)
		{
			setValueType(ValueType.ENUM_SET_ARRAY);
		}
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Change the internal representation to a 2D array of rows and columns
	 * indicated. This is called by the set*2D methods after the data was
	 * stored, in order to mark the value as a 2D array.
	 * 
	 * @param dims
	 *            The new dimensions
	 */
	protected void changeToArray2d(int[] dims)
	{
		// The caller's array is stored by reference, not copied.
		dimensions = dims;
		if (getValueType().getComponentType() == ValueType.BOOLEAN)
		{
			setValueType(ValueType.BOOLEAN_ARRAY_2D);
		}
		if (getValueType().getComponentType() == ValueType.BYTE)
		{
			setValueType(ValueType.BYTE_ARRAY_2D);
		}
		if (getValueType().getComponentType() == ValueType.DOUBLE)
		{
			setValueType(ValueType.DOUBLE_ARRAY_2D);
		}
		if (getValueType().getComponentType() == ValueType.FLOAT)
		{
			setValueType(ValueType.FLOAT_ARRAY_2D);
		}
		if (getValueType().getComponentType() == ValueType.INT)
		{
			setValueType(ValueType.INT_ARRAY_2D);
		}
		if (getValueType().getComponentType() == ValueType.LONG)
		{
			setValueType(ValueType.LONG_ARRAY_2D);
		}
		if (getValueType().getComponentType() == ValueType.SHORT)
		{
			setValueType(ValueType.SHORT_ARRAY_2D);
		}
		if (getValueType().getComponentType() == ValueType.STRING)
		{
			setValueType(ValueType.STRING_ARRAY_2D);
		}
		if (getValueType().getComponentType() == ValueType.ENUM)
		{
			setValueType(ValueType.ENUM_ARRAY_2D);
		}
		if (getValueType().getComponentType() == ValueType.ENUM_SET)
		{
			setValueType(ValueType.ENUM_SET_ARRAY_2D);
		}
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Tokenizes and converts given string value to a string array.
	 * 
	 * @param value
	 *            String value to be converted to a string array.
	 * @param separator
	 *            The delimiters used to split the value String
	 * @return String array representing the value String
	 */
	static final String[] convertToStringArray(String value, String separator)
	{
		if ((value == null) || (value.length() == 0))
		{
			// A null or empty input returns an empty array, never null.
			return new String[0];
		}

		// The separator is a set of delimiter characters, and with false the delimiters are not
		// returned as tokens, so runs of separators yield no empty strings.
		StringTokenizer st = new StringTokenizer(value, separator, false);
		// countTokens sizes the result exactly, so the loop fills every slot.
		String[] result = new String[st.countTokens()];
		for (int i = 0; st.hasMoreTokens(); i++)
		{
			result[i] = st.nextToken();
		}
		return result;
	}

	/*-------------------------------------------------------------------*/

	protected abstract void setBooleansImpl(boolean[] value);

	/**
	 * Implementations only store the data. The final setters call checkMutable before them and
	 * update the dimensions and value type after them.
	 */
	protected abstract void setBytesImpl(byte[] value);

	protected abstract void setDoublesImpl(double[] value);

	protected abstract void setFloatsImpl(float[] value);

	protected abstract void setIntsImpl(int[] value);

	protected abstract void setLongsImpl(long[] value);

	protected abstract void setShortsImpl(short[] value);

	protected abstract void setStringsImpl(String[] value);

	protected abstract void setEnumItemsImpl(EnumItem[] value);

	protected abstract void setEnumItemSetsImpl(EnumItemSet[] value);

	/*-------------------------------------------------------------------*/

	private String getStringRepresentation1D(String[] stringArray)
	{
		if ((stringArray != null) && (stringArray.length != 0))
		{
			StringBuilder buffer = new StringBuilder();
			buffer.append(stringArray[0]);
			for (int i = 1; i < stringArray.length; i++)
			{
				buffer.append(", ");
				buffer.append(stringArray[i]);
			}
			// The note is added only when the input was cut short. For example, 3 strings shown
			// out of 10 add "... [7 more item(s)]".
			if (stringArray.length < getLength())
			{
				buffer.append("... [");
				buffer.append(getLength() - stringArray.length);
				buffer.append(" more item(s)]");
			}
			return buffer.toString();
		}
		else
		{
			return "";
		}
	}

	/*-------------------------------------------------------------------*/

	private String getStringRepresentation2D(String[] stringArray)
	{
		if ((stringArray != null) && (stringArray.length != 0))
		{
			StringBuilder buffer = new StringBuilder("[");
			// colNum runs from 1 to the column count and closes a row with "], [" when it reaches
			// it. This needs dimensions with at least two entries. For example, dimensions {2, 3}
			// with a to f give "[a, b, c], [d, e, f]".
			int colNum = 1;
			for (int i = 0; i < stringArray.length; i++)
			{
				buffer.append(stringArray[i]);
				if (colNum == dimensions[1])
				{
					if (i < (stringArray.length - 1))
					{
						buffer.append("], [");
					}
					colNum = 1;
				}
				else
				{
					if (i < (stringArray.length - 1))
					{
						buffer.append(", ");
					}
					colNum++;
				}
			}
			// The closing bracket is added only for complete output. Dimensions {2, 3} with 4
			// strings shown give "[a, b, c], [d... [2 more item(s)]".
			if (stringArray.length < getLength())
			{
				buffer.append("... [");
				buffer.append(getLength() - stringArray.length);
				buffer.append(" more item(s)]");
			}
			else
			{
				buffer.append("]");
			}
			return buffer.toString();
		}
		else
		{
			return "";
		}
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Dimensions of the array of data.
	 */
	private int[] dimensions;

	/**
	 * Hash code for a null array
	 */
	protected static final int NULL_ARRAY_HASHCODE = new Object().hashCode();
}
