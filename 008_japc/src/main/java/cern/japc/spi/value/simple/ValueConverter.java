package cern.japc.spi.value.simple;

import cern.japc.BitPattern;
import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.EnumType;
import cern.japc.ValueConversionException;
import cern.japc.ValueType;
import cern.japc.factory.DomainValueFactory;
import cern.japc.spi.value.EnumItemSetImpl;
import cern.japc.spi.value.InternalDiscreteFunctionFactory;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Converter class for the value types.
 * 
 */
public class ValueConverter {

	/**
	 * Shared result for an empty byte[] in convertToStringArray(byte[]).
	 */
	private static final String[] EMPTY_STRING_ARRAY = new String[0];

	/**
	 * Message used by the String parsers that reject null. convertToDouble(String) returns NaN
	 * instead.
	 */
	private static final String NULL_EXCEPTION_CONVERSION_MSG = "Cannot convert a null String";
	
	/**
	 * Keyed by the full format pattern. Entries are never removed, so one converter per distinct
	 * pattern lives as long as the class. ConcurrentHashMap lets conversions on several threads
	 * read and fill it without external locking.
	 */
	private static final Map<String, ToStringConverter> toStringConverterMap = new ConcurrentHashMap<String, ToStringConverter>();

	/**
	 * Private constructor (utility class).
	 */
	private ValueConverter() {
		// empty
	}

	/**
	 * Array conversion method from boolean to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean[] convertToBooleanArray(boolean[] value) {
		// Returns the caller's array itself, not a copy, so changes to the result show in the
		// input. All same-type array overloads do this.
		return value;
	}

	/**
	 * Array conversion method from byte to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean[] convertToBooleanArray(byte[] value) {
		// Null gives null, and an empty array gives an empty array. Every element-wise array
		// overload here follows this rule.
		if (value == null) {
			return null;
		}
		boolean[] convertedValue = new boolean[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToBoolean(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from double to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean[] convertToBooleanArray(double[] value) {
		if (value == null) {
			return null;
		}
		boolean[] convertedValue = new boolean[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToBoolean(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from float to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean[] convertToBooleanArray(float[] value) {
		if (value == null) {
			return null;
		}
		boolean[] convertedValue = new boolean[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToBoolean(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from int to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean[] convertToBooleanArray(int[] value) {
		if (value == null) {
			return null;
		}
		boolean[] convertedValue = new boolean[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToBoolean(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from long to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean[] convertToBooleanArray(long[] value) {
		if (value == null) {
			return null;
		}
		boolean[] convertedValue = new boolean[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToBoolean(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from short to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean[] convertToBooleanArray(short[] value) {
		if (value == null) {
			return null;
		}
		boolean[] convertedValue = new boolean[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToBoolean(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from String to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean[] convertToBooleanArray(String[] value) {
		if (value == null) {
			return null;
		}
		boolean[] convertedValue = new boolean[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToBoolean(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from EnumItem to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean[] convertToBooleanArray(EnumItem[] value) {
		throw conversionNotPossibleException(ValueType.ENUM_ARRAY, ValueType.BOOLEAN_ARRAY);
	}

	/**
	 * Array conversion method from EnumItemSet to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean[] convertToBooleanArray(EnumItemSet[] value) {
		throw conversionNotPossibleException(ValueType.ENUM_SET_ARRAY, ValueType.BOOLEAN_ARRAY);
	}

	/**
	 * Array conversion method from boolean to byte as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte[] convertToByteArray(boolean[] value) {
		if (value == null) {
			return null;
		}
		byte[] convertedValue = new byte[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToByte(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from byte to byte as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte[] convertToByteArray(byte[] value) {
		return value;
	}

	/**
	 * Array conversion method from double to byte as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte[] convertToByteArray(double[] value) {
		if (value == null) {
			return null;
		}
		byte[] convertedValue = new byte[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			// An element outside the byte range throws partway through; no partial array is
			// returned.
			convertedValue[i] = convertToByte(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from float to byte as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte[] convertToByteArray(float[] value) {
		if (value == null) {
			return null;
		}
		byte[] convertedValue = new byte[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToByte(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from int to byte as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte[] convertToByteArray(int[] value) {
		if (value == null) {
			return null;
		}
		byte[] convertedValue = new byte[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToByte(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from long to byte as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte[] convertToByteArray(long[] value) {
		if (value == null) {
			return null;
		}
		byte[] convertedValue = new byte[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToByte(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from short to byte as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte[] convertToByteArray(short[] value) {
		if (value == null) {
			return null;
		}
		byte[] convertedValue = new byte[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToByte(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from String to byte as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte[] convertToByteArray(String[] value) {
		if (value == null) {
			return null;
		}
		// Each string contributes its encoded bytes plus one 0 terminator, and a null element
		// contributes only the terminator. Example: {"ab", null, "c"} needs 2 + 1 + 1 + 1 + 1 = 6
		// bytes.
		int byteArrayLength = 0;
		for (int i = 0; i < value.length; i++) {// Calculate array size
			if (value[i] != null) {
				byteArrayLength += value[i].getBytes().length;
			}
			byteArrayLength++;// Add an extra 0 byte between strings
		}
		byte[] convertedValue = new byte[byteArrayLength];
		int bytePosition = 0;// Position in converted byte array
		for (int i = 0; i < value.length; i++) {
			if (value[i] != null) {
				// Add all string bytes
				byte[] stringBytes = value[i].getBytes();
				System.arraycopy(stringBytes, 0, convertedValue, bytePosition, stringBytes.length);
				bytePosition += stringBytes.length;
			}
			// Add zero byte to separate strings
			convertedValue[bytePosition] = (byte) 0;
			bytePosition++;
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from EnumItem to byte as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte[] convertToByteArray(EnumItem[] value) {
		throw conversionNotPossibleException(ValueType.ENUM_ARRAY, ValueType.BYTE_ARRAY);
	}

	/**
	 * Array conversion method from EnumItemSet to byte as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte[] convertToByteArray(EnumItemSet[] value) {
		throw conversionNotPossibleException(ValueType.ENUM_SET_ARRAY, ValueType.BYTE_ARRAY);
	}

	/**
	 * Array conversion method from boolean to double as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted double value
	 */
	public static final double[] convertToDoubleArray(boolean[] value) {
		if (value == null) {
			return null;
		}
		double[] convertedValue = new double[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			// Elements go through convertToByte(boolean), so true becomes 1.0 and false 0.0.
			convertedValue[i] = convertToByte(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from byte to double as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted double value
	 */
	public static final double[] convertToDoubleArray(byte[] value) {
		if (value == null) {
			return null;
		}
		double[] convertedValue = new double[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = value[i];
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from double to double as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted double value
	 */
	public static final double[] convertToDoubleArray(double[] value) {
		return value;
	}

	/**
	 * Array conversion method from float to double as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted double value
	 */
	public static final double[] convertToDoubleArray(float[] value) {
		if (value == null) {
			return null;
		}
		double[] convertedValue = new double[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = value[i];
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from int to double as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted double value
	 */
	public static final double[] convertToDoubleArray(int[] value) {
		if (value == null) {
			return null;
		}
		double[] convertedValue = new double[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = value[i];
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from long to double as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted double value
	 */
	public static final double[] convertToDoubleArray(long[] value) {
		if (value == null) {
			return null;
		}
		double[] convertedValue = new double[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToDouble(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from short to double as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted double value
	 */
	public static final double[] convertToDoubleArray(short[] value) {
		if (value == null) {
			return null;
		}
		double[] convertedValue = new double[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = value[i];
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from String to double as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted double value
	 */
	public static final double[] convertToDoubleArray(String[] value) {
		if (value == null) {
			return null;
		}
		double[] convertedValue = new double[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			// A null element becomes NaN here, while the String[] converters to float, int, long
			// and short throw on a null element.
			convertedValue[i] = convertToDouble(value[i]);
		}
		return convertedValue;
	}

	/**
	 * DiscreteFunction conversion method to double array.
	 * @param value The value to be converted
	 * @return The converted double value
	 */
	public static final double[] convertToDoubleArray(DiscreteFunction value) {
		// Plain interleaved pairs with no count prefix, so a three-point function gives six
		// values. The inverse is convertToDiscreteFunction(double[]), which rejects odd lengths.
		int arrayLength = computeArrayLengthForFunction(value);
		double[] res = new double[arrayLength];
		copySingleDiscreteFunctionToArray(value, res);
		return res;
	}

	/**
	 * Two slots per point, x then y.
	 */
	private static int computeArrayLengthForFunction(DiscreteFunction value) {
		return value.size() * 2;
	}

	/**
	 * DiscreteFunctionList conversion method to double array.
	 * @param value The value to be converted
	 * @return The converted double value
	 */
	public static final double[] convertToDoubleArray(DiscreteFunctionList value) {
		int arrayLength = computeArrayLengthForFunction(value);
		double[] res = new double[arrayLength];
		copyDiscreteFunctionListToArray(value, res);
		return res;
	}

	/**
	 * The layout is [functionCount, n0, x, y, ..., n1, x, y, ...]. Example: functions of 2 and 1
	 * points need 1 + (1 + 4) + (1 + 2) = 9 slots. An empty list needs exactly 1 slot, holding 0.
	 */
	private static int computeArrayLengthForFunction(DiscreteFunctionList value) {
		int functionsNumber = value.size();
		// array length = sizeof(functionsNumber) = 1 .. and then sizeof(function_i)
		// where sizeof(function_i) = 1 (for the function length) + number of values
		int arrayLength = 0;
		for (int i = 0; i < functionsNumber; i++) {
			DiscreteFunction function = value.getFunction(i);
			arrayLength += computeArrayLengthForFunction(function) + 1;
		}
		return arrayLength + 1;
	}

	/**
	 * Must write the same layout that computeArrayLengthForFunction(DiscreteFunctionList) sized,
	 * and that convertToDiscreteFunctionList(double[]) reads back.
	 */
	private static void copyDiscreteFunctionListToArray(DiscreteFunctionList value, double[] dst) {
		int functionsNumber = value.size();
		// Stored as a double; the reader casts it back to int.
		dst[0] = functionsNumber;// copy the number of functions in the function list
		int dstPos = 1;
		for (int i = 0; i < functionsNumber; i++) {
			DiscreteFunction f = value.getFunction(i);
			copyListDiscreteFunctionToArray(f, dst, dstPos);
			// Advance past this entry's count slot plus its 2n values, for example 5 slots for a
			// two-point function.
			dstPos += computeArrayLengthForFunction(f) + 1;// +1 to account for the function length
		}
	}

	private static void copySingleDiscreteFunctionToArray(DiscreteFunction value, double[] dst) {
		verifyDestArraySizeForDiscreteFunction(value, dst, 0, false);
		copyDiscreteFunctionToArray(value, dst, 0, false);
	}

	private static void copyListDiscreteFunctionToArray(DiscreteFunction value, double[] dst, int dstStartPos) {
		verifyDestArraySizeForDiscreteFunction(value, dst, dstStartPos, true);
		copyDiscreteFunctionToArray(value, dst, dstStartPos, true);
	}

	/**
	 * Both callers run this before copyDiscreteFunctionToArray writes anything. A destination that
	 * is too small therefore fails with IllegalArgumentException and leaves dst untouched.
	 */
	private static void verifyDestArraySizeForDiscreteFunction(DiscreteFunction value, double[] dst, int dstStartPos,
			boolean isFunctionList) {
		int numberOfPointsInFunction = value.size();
		// A list entry needs one extra slot in front of its pairs to hold the point count.
		int metaInfoSize = isFunctionList ? 1 : 0;
		// Integer division floors the room left, so an odd leftover slot is never used. With
		// dst.length 10, start 0 and no count slot, 5 points fit. With a count slot, only (10 - 0
		// - 1) / 2 = 4 fit.
		if (numberOfPointsInFunction > (dst.length - dstStartPos - metaInfoSize) / 2) {
			throw new IllegalArgumentException(
					"The size of the destination array is too small to fit the function (function size: " + value
							+ ", array size: " + dst.length + ", offset: " + dstStartPos);
		}
	}

	/**
	 * Writes x0, y0, x1, y1, ... from the start position. In list mode the point count is written
	 * first and the pairs follow it.
	 */
	private static void copyDiscreteFunctionToArray(DiscreteFunction value, double[] dst, int dstStartPos,
			boolean isFunctionList) {
		int numberOfPointsInFunction = value.size();
		int dstDataStartPos;
		if (isFunctionList) {
			dst[dstStartPos] = numberOfPointsInFunction;// if this is a list put the length first
			dstDataStartPos = dstStartPos + 1;
		} else {
			dstDataStartPos = dstStartPos;
		}
		for (int pointIndex = 0; pointIndex < numberOfPointsInFunction; pointIndex++) {
			// Point i occupies two adjacent slots. Example: a list entry starting at 5 puts its
			// count at 5 and point 1 at slots 8 and 9.
			int dstPos = dstDataStartPos + (pointIndex * 2);
			dst[dstPos] = value.getX(pointIndex);
			dst[dstPos + 1] = value.getY(pointIndex);
		}
	}

	/**
	 * Array conversion method from EnumItem to double as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted double value
	 */
	public static final double[] convertToDoubleArray(EnumItem[] value) {
		throw conversionNotPossibleException(ValueType.ENUM_ARRAY, ValueType.DOUBLE_ARRAY);
	}

	/**
	 * Array conversion method from EnumItemSet to double as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted double value
	 */
	public static final double[] convertToDoubleArray(EnumItemSet[] value) {
		throw conversionNotPossibleException(ValueType.ENUM_SET_ARRAY, ValueType.DOUBLE_ARRAY);
	}

	/**
	 * Array conversion method from boolean to float as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted float value
	 */
	public static final float[] convertToFloatArray(boolean[] value) {
		if (value == null) {
			return null;
		}
		float[] convertedValue = new float[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToByte(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from byte to float as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted float value
	 */
	public static final float[] convertToFloatArray(byte[] value) {
		if (value == null) {
			return null;
		}
		float[] convertedValue = new float[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = value[i];
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from double to float as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted float value
	 */
	public static final float[] convertToFloatArray(double[] value) {
		if (value == null) {
			return null;
		}
		float[] convertedValue = new float[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToFloat(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from float to float as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted float value
	 */
	public static final float[] convertToFloatArray(float[] value) {
		return value;
	}

	/**
	 * Array conversion method from int to float as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted float value
	 */
	public static final float[] convertToFloatArray(int[] value) {
		if (value == null) {
			return null;
		}
		float[] convertedValue = new float[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			// Large elements round: 16777217 becomes 16777216.0f.
			convertedValue[i] = convertToFloat(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from long to float as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted float value
	 */
	public static final float[] convertToFloatArray(long[] value) {
		if (value == null) {
			return null;
		}
		float[] convertedValue = new float[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToFloat(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from short to float as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted float value
	 */
	public static final float[] convertToFloatArray(short[] value) {
		if (value == null) {
			return null;
		}
		float[] convertedValue = new float[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = value[i];
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from String to float as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted float value
	 */
	public static final float[] convertToFloatArray(String[] value) {
		if (value == null) {
			return null;
		}
		float[] convertedValue = new float[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToFloat(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from EnumItem to float as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted float value
	 */
	public static final float[] convertToFloatArray(EnumItem[] value) {
		throw conversionNotPossibleException(ValueType.ENUM_ARRAY, ValueType.FLOAT_ARRAY);
	}

	/**
	 * Array conversion method from EnumItemSet to float as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted float value
	 */
	public static final float[] convertToFloatArray(EnumItemSet[] value) {
		throw conversionNotPossibleException(ValueType.ENUM_SET_ARRAY, ValueType.FLOAT_ARRAY);
	}

	/**
	 * Array conversion method from boolean to int as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted int value
	 */
	public static final int[] convertToIntArray(boolean[] value) {
		if (value == null) {
			return null;
		}
		int[] convertedValue = new int[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToByte(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from byte to int as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted int value
	 */
	public static final int[] convertToIntArray(byte[] value) {
		if (value == null) {
			return null;
		}
		int[] convertedValue = new int[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = value[i];
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from double to int as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted int value
	 */
	public static final int[] convertToIntArray(double[] value) {
		if (value == null) {
			return null;
		}
		int[] convertedValue = new int[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			// Each element is range-checked; the first one outside the int range aborts the whole
			// conversion.
			convertedValue[i] = convertToInt(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from float to int as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted int value
	 */
	public static final int[] convertToIntArray(float[] value) {
		if (value == null) {
			return null;
		}
		int[] convertedValue = new int[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToInt(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from int to int as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted int value
	 */
	public static final int[] convertToIntArray(int[] value) {
		return value;
	}

	/**
	 * Array conversion method from long to int as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted int value
	 */
	public static final int[] convertToIntArray(long[] value) {
		if (value == null) {
			return null;
		}
		int[] convertedValue = new int[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToInt(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from short to int as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted int value
	 */
	public static final int[] convertToIntArray(short[] value) {
		if (value == null) {
			return null;
		}
		int[] convertedValue = new int[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = value[i];
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from String to int as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted int value
	 */
	public static final int[] convertToIntArray(String[] value) {
		if (value == null) {
			return null;
		}
		int[] convertedValue = new int[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToInt(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from EnumItem to int as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted int value
	 */
	public static final int[] convertToIntArray(EnumItem[] value) {
		throw conversionNotPossibleException(ValueType.ENUM_ARRAY, ValueType.INT_ARRAY);
	}

	/**
	 * Array conversion method from EnumItemSet to int as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted int value
	 */
	public static final int[] convertToIntArray(EnumItemSet[] value) {
		throw conversionNotPossibleException(ValueType.ENUM_SET_ARRAY, ValueType.INT_ARRAY);
	}

	/**
	 * Array conversion method from boolean to long as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted long value
	 */
	public static final long[] convertToLongArray(boolean[] value) {
		if (value == null) {
			return null;
		}
		long[] convertedValue = new long[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToByte(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from byte to long as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted long value
	 */
	public static final long[] convertToLongArray(byte[] value) {
		if (value == null) {
			return null;
		}
		long[] convertedValue = new long[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = value[i];
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from double to long as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted long value
	 */
	public static final long[] convertToLongArray(double[] value) {
		if (value == null) {
			return null;
		}
		long[] convertedValue = new long[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			// No range check: elements saturate to the long limits, and NaN becomes 0.
			convertedValue[i] = convertToLong(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from float to long as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted long value
	 */
	public static final long[] convertToLongArray(float[] value) {
		if (value == null) {
			return null;
		}
		long[] convertedValue = new long[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToLong(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from int to long as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted long value
	 */
	public static final long[] convertToLongArray(int[] value) {
		if (value == null) {
			return null;
		}
		long[] convertedValue = new long[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = value[i];
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from long to long as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted long value
	 */
	public static final long[] convertToLongArray(long[] value) {
		return value;
	}

	/**
	 * Array conversion method from short to long as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted long value
	 */
	public static final long[] convertToLongArray(short[] value) {
		if (value == null) {
			return null;
		}
		long[] convertedValue = new long[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = value[i];
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from String to long as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted long value
	 */
	public static final long[] convertToLongArray(String[] value) {
		if (value == null) {
			return null;
		}
		long[] convertedValue = new long[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToLong(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from EnumItem to long as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted long value
	 */
	public static final long[] convertToLongArray(EnumItem[] value) {
		if (value == null) {
			return null;
		}
		long[] convertedValue = new long[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			// Each element converts through its code; the first failure aborts the whole array.
			convertedValue[i] = convertToLong(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from EnumItemSet to long as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted long value
	 */
	public static final long[] convertToLongArray(EnumItemSet[] value) {
		if (value == null) {
			return null;
		}
		long[] convertedValue = new long[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToLong(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from boolean to short as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted short value
	 */
	public static final short[] convertToShortArray(boolean[] value) {
		if (value == null) {
			return null;
		}
		short[] convertedValue = new short[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToByte(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from byte to short as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted short value
	 */
	public static final short[] convertToShortArray(byte[] value) {
		if (value == null) {
			return null;
		}
		short[] convertedValue = new short[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = value[i];
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from double to short as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted short value
	 */
	public static final short[] convertToShortArray(double[] value) {
		if (value == null) {
			return null;
		}
		short[] convertedValue = new short[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			// Each element is range-checked as in convertToShort(double).
			convertedValue[i] = convertToShort(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from float to short as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted short value
	 */
	public static final short[] convertToShortArray(float[] value) {
		if (value == null) {
			return null;
		}
		short[] convertedValue = new short[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToShort(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from int to short as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted short value
	 */
	public static final short[] convertToShortArray(int[] value) {
		if (value == null) {
			return null;
		}
		short[] convertedValue = new short[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToShort(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from long to short as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted short value
	 */
	public static final short[] convertToShortArray(long[] value) {
		if (value == null) {
			return null;
		}
		short[] convertedValue = new short[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToShort(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from short to short as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted short value
	 */
	public static final short[] convertToShortArray(short[] value) {
		return value;
	}

	/**
	 * Array conversion method from String to short as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted short value
	 */
	public static final short[] convertToShortArray(String[] value) {
		if (value == null) {
			return null;
		}
		short[] convertedValue = new short[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToShort(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from EnumItem to short as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted short value
	 */
	public static final short[] convertToShortArray(EnumItem[] value) {
		throw conversionNotPossibleException(ValueType.ENUM_ARRAY, ValueType.SHORT_ARRAY);
	}

	/**
	 * Array conversion method from EnumItemSet to short as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted short value
	 */
	public static final short[] convertToShortArray(EnumItemSet[] value) {
		throw conversionNotPossibleException(ValueType.ENUM_SET_ARRAY, ValueType.SHORT_ARRAY);
	}

	/**
	 * Array conversion method from boolean to String as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted String value
	 */
	public static final String[] convertToStringArray(boolean[] value) {
		if (value == null) {
			return null;
		}
		String[] convertedValue = new String[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			// Produces "true" or "false", in lowercase.
			convertedValue[i] = convertToString(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from byte to String as per the JAPC specification.
	 * 
	 * @param value The value to be converted
	 * @return The converted String value
	 */
	public static final String[] convertToStringArray(byte[] value) {
		if (value == null) {
			return null;
		}

		// Returns a shared zero-length instance; having no elements, it has nothing a caller could
		// change.
		if (value.length == 0) {
			return EMPTY_STRING_ARRAY;
		}

		int pos = 0;
		ArrayList<String> result = new ArrayList<String>();

		// Splits on 0 bytes and drops empty segments, whether from consecutive zeros or a leading
		// zero. So a, b, 0, 0, c, 0 gives {"ab", "c"}: a null or "" element written by
		// convertToByteArray(String[]) does not come back.
		for (int i = 0; i < value.length; i++) {
			if (value[i] == 0) {
				if (pos != i) {
					// Segments are decoded with the platform default charset.
					String s = new String(value, pos, i - pos);
					result.add(s);
				}
				// The next segment starts just after the separator.
				pos = i + 1;
			}
		}
		// A final segment without a closing 0 is kept: a, 0, b gives {"a", "b"}.
		if (pos < value.length) {
			String s = new String(value, pos, value.length - pos);
			result.add(s);
		}

		return result.toArray(new String[result.size()]);
	}

	/**
	 * Array conversion method from double to String as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted String value
	 */
	public static final String[] convertToStringArray(double[] value) {
		if (value == null) {
			return null;
		}
		String[] convertedValue = new String[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToString(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from float to String as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted String value
	 */
	public static final String[] convertToStringArray(float[] value) {
		if (value == null) {
			return null;
		}
		String[] convertedValue = new String[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToString(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from int to String as per the JAPC specification.
	 * @param value The value to be converted
	 * @param bitPattern The bit pattern used in the source value
	 * @return The converted String value
	 */
	public static final String[] convertToStringArray(int[] value, BitPattern bitPattern) {
		if (value == null) {
			return null;
		}
		String[] convertedValue = new String[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToString(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from long to String as per the JAPC specification.
	 * @param value The value to be converted
	 * @param bitPattern The bit pattern used in the source value
	 * @return The converted String value
	 */
	public static final String[] convertToStringArray(long[] value, BitPattern bitPattern) {
		if (value == null) {
			return null;
		}
		String[] convertedValue = new String[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToString(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from short to String as per the JAPC specification.
	 * @param value The value to be converted
	 * @param bitPattern The bit pattern used in the source value
	 * @return The converted String value
	 */
	public static final String[] convertToStringArray(short[] value, BitPattern bitPattern) {
		if (value == null) {
			return null;
		}
		String[] convertedValue = new String[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToString(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from EnumItem to String as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted String value
	 */
	public static final String[] convertToStringArray(EnumItem[] value) {
		if (value == null) {
			return null;
		}
		String[] convertedValue = new String[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToString(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from EnumItemSet to String as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted String value
	 */
	public static final String[] convertToStringArray(EnumItemSet[] value) {
		if (value == null) {
			return null;
		}
		String[] convertedValue = new String[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToString(value[i]);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from String to String as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted String value
	 */
	public static final String[] convertToStringArray(String[] value) {
		return value;
	}

	/**
	 * Array conversion method from Object[] to primitive array for the supported
	 * scalar types as per the JAPC specification.
	 * 
	 * @param array The array to be converted
	 * @return The converted value
	 * 
	 * @throws IllegalArgumentException
	 *             if the array is not of a supported scalar type
	 */
	public static final Object convertToPrimitiveArray(Object[] array) {
		if (array == null)
			return null;

		// With no element to inspect, an empty input always yields String[0], whatever type the
		// caller meant.
		if (array.length == 0)
			return new String[0];

		// The target type is taken from the first element only. A later element of another wrapper
		// type raises ClassCastException. A later null raises NullPointerException on unboxing,
		// except in the String branch, where it is copied as null.
		if (array[0] instanceof Boolean) {
			boolean[] bools = new boolean[array.length];
			for (int i = 0; i < bools.length; i++) {
				bools[i] = ((Boolean) array[i]).booleanValue();
			}
			return bools;
		} else if (array[0] instanceof Byte) {
			byte[] bytes = new byte[array.length];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = ((Byte) array[i]).byteValue();
			}
			return bytes;
		} else if (array[0] instanceof Double) {
			double[] doubles = new double[array.length];
			for (int i = 0; i < doubles.length; i++) {
				doubles[i] = ((Double) array[i]).doubleValue();
			}
			return doubles;
		} else if (array[0] instanceof Float) {
			float[] floats = new float[array.length];
			for (int i = 0; i < floats.length; i++) {
				floats[i] = ((Float) array[i]).floatValue();
			}
			return floats;
		} else if (array[0] instanceof Integer) {
			int[] ints = new int[array.length];
			for (int i = 0; i < ints.length; i++) {
				ints[i] = ((Integer) array[i]).intValue();
			}
			return ints;
		} else if (array[0] instanceof Long) {
			long[] longs = new long[array.length];
			for (int i = 0; i < longs.length; i++) {
				longs[i] = ((Long) array[i]).longValue();
			}
			return longs;
		} else if (array[0] instanceof Short) {
			short[] shorts = new short[array.length];
			for (int i = 0; i < shorts.length; i++) {
				shorts[i] = ((Short) array[i]).shortValue();
			}
			return shorts;
		} else if (array[0] instanceof String) {
			String[] strings = new String[array.length];
			for (int i = 0; i < strings.length; i++) {
				strings[i] = (String) array[i];
			}
			return strings;
		}

		// Also reached when the first element is null, because instanceof is false for null.
		throw new IllegalArgumentException("The specified array does not contain Strings nor wrapper objects!");
	}

	/**
	 * Scalar conversion method from boolean to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean convertToBoolean(boolean value) {
		return value;
	}

	/**
	 * Scalar conversion method from byte to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean convertToBoolean(byte value) {
		return (value != 0);
	}

	/**
	 * Scalar conversion method from double to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean convertToBoolean(double value) {
		// -0.0 compares equal to 0.0 and gives false; NaN is unequal to everything and gives true.
		return (value != 0.0);
	}

	/**
	 * Scalar conversion method from float to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean convertToBoolean(float value) {
		// As for double: -0.0f gives false and NaN gives true.
		return (value != 0.0f);
	}

	/**
	 * Scalar conversion method from int to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean convertToBoolean(int value) {
		return (value != 0);
	}

	/**
	 * Scalar conversion method from long to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean convertToBoolean(long value) {
		return (value != 0l);
	}

	/**
	 * Scalar conversion method from short to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean convertToBoolean(short value) {
		return (value != 0);
	}

	/**
	 * Scalar conversion method from String to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean convertToBoolean(String value) {
		// Case-insensitive match against "true" only. Null, "yes", "1" and " true" all give false,
		// and nothing throws.
		return ("true".equalsIgnoreCase(value) || "TRUE".equalsIgnoreCase(value));
	}

	/**
	 * Scalar conversion method from EnumItem to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean convertToBoolean(EnumItem value) {
		throw conversionNotPossibleException(ValueType.ENUM, ValueType.BOOLEAN);
	}

	/**
	 * Scalar conversion method from EnumItemSet to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean convertToBoolean(EnumItemSet value) {
		throw conversionNotPossibleException(ValueType.ENUM_SET, ValueType.BOOLEAN);
	}

	/**
	 * Scalar conversion method from DiscreteFunction to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean convertToBoolean(DiscreteFunction value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION, ValueType.BOOLEAN);
	}

	/**
	 * Scalar conversion method from DiscreteFunctionList to Boolean as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted Boolean value
	 */
	public static final boolean convertToBoolean(DiscreteFunctionList value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION_LIST, ValueType.BOOLEAN);
	}

	/**
	 * Scalar conversion method from byte to byte as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte convertToByte(byte value) {
		return value;
	}

	/**
	 * Scalar conversion method from boolean to byte as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte convertToByte(boolean value) {
		return (value ? (byte) 1 : (byte) 0);
	}

	/**
	 * Scalar conversion method from double to byte as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte convertToByte(double value) {
		// Bounds are inclusive and compared before truncation. So 127.0 and -128.0 pass, but 127.5
		// is rejected even though its cast would be 127. In range, fractions truncate toward zero
		// (-3.9 gives -3). NaN fails both comparisons and casts to 0, while infinities are
		// rejected.
		if (value > Byte.MAX_VALUE || value < Byte.MIN_VALUE) {
			throw new ValueConversionException("The double value " + String.valueOf(value) + " is too big to be converted as a byte");
		} else {
			return (byte) value;
		}
	}

	/**
	 * Scalar conversion method from float to byte as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte convertToByte(float value) {
		// Same rules as convertToByte(double): 127.5f is rejected and NaN gives 0.
		if (value > Byte.MAX_VALUE || value < Byte.MIN_VALUE) {
			throw new ValueConversionException("The float value " + String.valueOf(value) + " is too big to be converted as a byte");
		} else {
			return (byte) value;
		}
	}

	/**
	 * Scalar conversion method from int to byte as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte convertToByte(int value) {
		// Inclusive range: -128 and 127 pass, 128 is rejected.
		if (value > Byte.MAX_VALUE || value < Byte.MIN_VALUE) {
			throw new ValueConversionException("The int value " + String.valueOf(value) + " is too big to be converted as a byte");
		} else {
			return (byte) value;
		}
	}

	/**
	 * Scalar conversion method from long to byte as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte convertToByte(long value) {
		if (value > Byte.MAX_VALUE || value < Byte.MIN_VALUE) {
			throw new ValueConversionException("The long value " + String.valueOf(value) + " is too big to be converted as a byte");
		} else {
			return (byte) value;
		}
	}

	/**
	 * Scalar conversion method from short to byte as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte convertToByte(short value) {
		if (value > Byte.MAX_VALUE || value < Byte.MIN_VALUE) {
			throw new ValueConversionException("The short value " + String.valueOf(value) + " is too big to be converted as a byte");
		} else {
			return (byte) value;
		}
	}

	/**
	 * Scalar conversion method from String to byte as per the JAPC specification. The appropriate
	 * java.lang.NumberFormat exception is transformed to the corresponding JAPC Value exception.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte convertToByte(String value) {
		if (value == null) {
			throw new ValueConversionException(NULL_EXCEPTION_CONVERSION_MSG);
		}

		try {
			// A "0x" anywhere selects base 16, and everything after the first 'x' is parsed:
			// "0x7F" gives 127. Only lowercase "0x" is recognised, so "0X7F" goes to the decimal
			// parse and fails. Base 16 keeps the signed range, so "0x80" (128) is rejected rather
			// than wrapped to -128.
			if (value.indexOf("0x") != (-1)) {
				return Byte.parseByte(value.substring(value.indexOf('x') + 1), 16);
			} else {
				// Byte.parseByte does not trim, so " 5" is rejected.
				return Byte.parseByte(value);
			}
		} catch (NumberFormatException e) {
			// The NumberFormatException is replaced, not chained; only its text survives, inside
			// the new message.
			throw new ValueConversionException(e.toString());
		}
	}

	/**
	 * Scalar conversion method from EnumItem to byte as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte convertToByte(EnumItem value) {
		return convertToByte(value.getCode());
	}

	/**
	 * Scalar conversion method from EnumItemSet to byte as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte convertToByte(EnumItemSet value) {
		// A plain cast keeps the low 8 bits, so asLong() 511 gives -1. convertToByte(EnumItem), by
		// contrast, goes through a convertToByte overload that rejects values outside the byte
		// range.
		return (byte) (value.asLong());
	}

	/**
	 * Scalar conversion method from DiscreteFunction to byte as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte convertToByte(DiscreteFunction value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION, ValueType.BYTE);
	}

	/**
	 * Scalar conversion method from DiscreteFunctionList to byte as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted byte value
	 */
	public static final byte convertToByte(DiscreteFunctionList value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION_LIST, ValueType.BYTE);
	}

	/**
	 * Scalar conversion method from double to double as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted double value
	 */
	public static final double convertToDouble(double value) {
		return value;
	}

	/**
	 * Scalar conversion method from boolean to double as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted double value
	 */
	public static final double convertToDouble(boolean value) {
		return convertToByte(value);
	}

	/**
	 * Scalar conversion method from long type to double type. The long value is widened to a double
	 * as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted double value
	 */
	public static final double convertToDouble(long value) {
		if (Math.abs(value) > Double.MAX_VALUE) {
			throw new ValueConversionException("The long value " + String.valueOf(value) + " is too big to be converted as a double");
		} else {
			// Above 2^53 not every long is a double, so 9007199254740993 becomes
			// 9007199254740992.0.
			return (double) value;
		}
	}

	/**
	 * Scalar conversion method from String to double according to JAPC spec. The
	 * java.lang.NumberFormatException is transformed to a corresponding JAPC Value exception.
	 * @param value The value to be converted
	 * @return The converted double value, or NaN if the given String is null
	 */
	public static final double convertToDouble(String value) {
		// Unlike the other String converters, null yields NaN instead of throwing, so
		// convertToDoubleArray(String[]) turns null elements into NaN.
		if (value == null) {
			return Double.NaN;
		}
		try {
			// Double.parseDouble trims surrounding whitespace and accepts "NaN" and "Infinity". A
			// string such as "0x10", which the integer converters decode as hex, fails here.
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			throw new ValueConversionException(e.toString());
		}
	}

	/**
	 * Scalar conversion method from EnumItem to double as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted double value
	 */
	public static final double convertToDouble(EnumItem value) {
		throw conversionNotPossibleException(ValueType.ENUM, ValueType.DOUBLE);
	}

	/**
	 * Scalar conversion method from EnumItemSet to double as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted double value
	 */
	public static final double convertToDouble(EnumItemSet value) {
		throw conversionNotPossibleException(ValueType.ENUM_SET, ValueType.DOUBLE);
	}

	/**
	 * Scalar conversion method from DiscreteFunction to double as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted double value
	 */
	public static final double convertToDouble(DiscreteFunction value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION, ValueType.DOUBLE);
	}

	/**
	 * Scalar conversion method from DiscreteFunctionList to double as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted double value
	 */
	public static final double convertToDouble(DiscreteFunctionList value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION_LIST, ValueType.DOUBLE);
	}

	/**
	 * Scalar conversion method from boolean to float as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted float value
	 */
	public static final float convertToFloat(boolean value) {
		return convertToByte(value);
	}

	/**
	 * Scalar conversion method from double to float as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted float value
	 */
	public static final float convertToFloat(double value) {
		// Infinities exceed Float.MAX_VALUE and are rejected, while NaN passes as NaN. Values in
		// range round to the nearest float, and magnitudes below the smallest float become zero:
		// 1e-50 gives 0.0f.
		if (Math.abs(value) > Float.MAX_VALUE) {
			throw new ValueConversionException("The double value " + String.valueOf(value)
					+ " is too big to be converted as a float");
		} else {
			return (float) value;
		}
	}

	/**
	 * Scalar conversion method from int to float as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted float value
	 */
	public static final float convertToFloat(int value) {
		if (Math.abs(value) > Float.MAX_VALUE) {
			throw new ValueConversionException("The int value " + String.valueOf(value)
					+ " is too big to be converted as a float");
		} else {
			// Above 2^24 not every int is a float, so 16777217 becomes 16777216.0f.
			return (float) value;
		}
	}

	/**
	 * Scalar conversion method from long to float as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted float value
	 */
	public static final float convertToFloat(long value) {
		if (Math.abs(value) > Float.MAX_VALUE) {
			throw new ValueConversionException("The long value " + String.valueOf(value)
					+ " is too big to be converted as a float");
		} else {
			// Rounds to the nearest float, so large longs lose their low digits: 16777217 becomes
			// 16777216.0f.
			return (float) value;
		}
	}

	/**
	 * Scalar conversion method from String to float as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted float value
	 */
	public static final float convertToFloat(String value) {
		if (value == null) {
			throw new ValueConversionException(NULL_EXCEPTION_CONVERSION_MSG);
		}
		try {
			// Same parsing rules as convertToDouble(String), but here null has already thrown
			// instead of becoming NaN.
			return Float.parseFloat(value);
		} catch (NumberFormatException e) {
			throw new ValueConversionException(e.toString());
		}
	}

	/**
	 * Scalar conversion method from EnumItem to float as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted float value
	 */
	public static final float convertToFloat(EnumItem value) {
		throw conversionNotPossibleException(ValueType.ENUM, ValueType.FLOAT);
	}

	/**
	 * Scalar conversion method from EnumItemSet to float as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted float value
	 */
	public static final float convertToFloat(EnumItemSet value) {
		throw conversionNotPossibleException(ValueType.ENUM_SET, ValueType.FLOAT);
	}

	/**
	 * Scalar conversion method from DiscreteFunction to float as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted float value
	 */
	public static final float convertToFloat(DiscreteFunction value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION, ValueType.FLOAT);
	}

	/**
	 * Scalar conversion method from DiscreteFunctionList to float as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted float value
	 */
	public static final float convertToFloat(DiscreteFunctionList value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION_LIST, ValueType.FLOAT);
	}

	/**
	 * Scalar conversion method from boolean to int as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted int value
	 */
	public static final int convertToInt(boolean value) {
		return convertToByte(value);
	}

	/**
	 * Scalar conversion method from float to int as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted int value
	 */
	public static final int convertToInt(float value) {
		// No range check here. Java narrowing saturates, so 3e9f gives Integer.MAX_VALUE and NaN
		// gives 0, whereas convertToInt(double) throws for out-of-range values.
		return (int) value;
	}

	/**
	 * Scalar conversion method from double to int as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted int value
	 */
	public static final int convertToInt(double value) {
		// Inclusive bounds, compared before truncation, so 2147483647.5 is rejected. NaN passes
		// and casts to 0.
		if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE) {
			throw new ValueConversionException("The double value " + String.valueOf(value)
					+ " is too big to be converted as an int");
		} else {
			return (int) value;
		}
	}

	/**
	 * Scalar conversion method from long to int as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted int value
	 */
	public static final int convertToInt(long value) {
		if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE) {
			throw new ValueConversionException("The long value " + String.valueOf(value)
					+ " is too big to be converted as an int");
		} else {
			return (int) value;
		}
	}

	/**
	 * Scalar conversion method from String to int as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted int value
	 */
	public static final int convertToInt(String value) {
		if (value == null) {
			throw new ValueConversionException(NULL_EXCEPTION_CONVERSION_MSG);
		}

		try {
			// Same hex rule as convertToByte(String). "0x7FFFFFFF" gives Integer.MAX_VALUE, while
			// "0x80000000" exceeds the signed range and is rejected.
			if (value.indexOf("0x") != (-1)) {
				return Integer.parseInt(value.substring(value.indexOf('x') + 1), 16);
			} else {
				return Integer.parseInt(value);
			}
		} catch (NumberFormatException e) {
			throw new ValueConversionException(e.toString());
		}
	}

	/**
	 * Scalar conversion method from EnumItem to int as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted int value
	 */
	public static final int convertToInt(EnumItem value) {
		// Cast without a range check; only the low 32 bits of the code survive.
		return (int) value.getCode();
	}

	/**
	 * Scalar conversion method from EnumItemSet to int as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted int value
	 */
	public static final int convertToInt(EnumItemSet value) {
		// The cast keeps the low 32 bits: 2^32 + 5 gives 5.
		return (int) value.asLong();
	}

	/**
	 * Scalar conversion method from DiscreteFunction to int as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted int value
	 */
	public static final int convertToInt(DiscreteFunction value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION, ValueType.INT);
	}

	/**
	 * Scalar conversion method from DiscreteFunctionList to int as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted int value
	 */
	public static final int convertToInt(DiscreteFunctionList value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION_LIST, ValueType.INT);
	}

	/**
	 * Scalar conversion method from boolean to long as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted long value
	 */
	public static final long convertToLong(boolean value) {
		return convertToByte(value);
	}

	/**
	 * Scalar conversion method from float to long as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted long value
	 */
	public static final long convertToLong(float value) {
		// Narrowing saturates without a check: 1e20f gives Long.MAX_VALUE and NaN gives 0.
		return (long) value;
	}

	/**
	 * Scalar conversion method from long to long as per the JAPC specification. This is in fact a
	 * method stub, as no conversion is needed.
	 * @param value The value to be converted
	 * @return The converted long value
	 */
	public static final long convertToLong(long value) {
		return value;
	}

	/**
	 * Scalar conversion method from double to long as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted long value
	 */
	public static final long convertToLong(double value) {
		// Narrowing saturates without a check: 1e20 gives Long.MAX_VALUE, -1e20 gives
		// Long.MIN_VALUE and NaN gives 0.
		return (long) value;
	}

	/**
	 * Scalar conversion method from String to long as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted long value
	 */
	public static final long convertToLong(String value) {
		if (value == null) {
			throw new ValueConversionException(NULL_EXCEPTION_CONVERSION_MSG);
		}

		try {
			// Same hex rule. "0xFFFFFFFFFFFFFFFF" is rejected because it exceeds Long.MAX_VALUE;
			// it is not read as -1.
			if (value.indexOf("0x") != (-1)) {
				return Long.parseLong(value.substring(value.indexOf('x') + 1), 16);
			} else {
				return Long.parseLong(value);
			}
		} catch (NumberFormatException e) {
			throw new ValueConversionException(e.toString());
		}
	}

	/**
	 * Scalar conversion method from EnumItem to long as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted long value
	 */
	public static final long convertToLong(EnumItem value) {
		return convertToLong(value.getCode());
	}

	/**
	 * Scalar conversion method from EnumItemSet to long as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted long value
	 */
	public static final long convertToLong(EnumItemSet value) {
		return convertToLong(value.asLong());
	}

	/**
	 * Scalar conversion method from DiscreteFunction to long as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted long value
	 */
	public static final long convertToLong(DiscreteFunction value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION, ValueType.LONG);
	}

	/**
	 * Scalar conversion method from DiscreteFunctionList to long as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted long value
	 */
	public static final long convertToLong(DiscreteFunctionList value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION_LIST, ValueType.LONG);
	}

	/**
	 * Scalar conversion method from boolean to short as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted short value
	 */
	public static final short convertToShort(boolean value) {
		return convertToByte(value);
	}

	/**
	 * Scalar conversion method from int to short as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted short value
	 */
	public static final short convertToShort(int value) {
		// Inclusive range: 32767 passes and 32768 is rejected.
		if (value > Short.MAX_VALUE || value < Short.MIN_VALUE) {
			throw new ValueConversionException("The int value " + String.valueOf(value)
					+ " is too big to be converted as an short");
		} else {
			return (short) value;
		}
	}

	/**
	 * Scalar conversion method from long to short as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted short value
	 */
	public static final short convertToShort(long value) {
		if (value > Short.MAX_VALUE || value < Short.MIN_VALUE) {
			throw new ValueConversionException("The long value " + String.valueOf(value)
					+ " is too big to be converted as an short");
		} else {
			return (short) value;
		}

	}

	/**
	 * Scalar conversion method from float to short as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted short value
	 */
	public static final short convertToShort(float value) {
		// Same inclusive, check-before-truncation rule as convertToByte(double): 32767.5f is
		// rejected, -3.9f gives -3 and NaN gives 0.
		if (value > Short.MAX_VALUE || value < Short.MIN_VALUE) {
			throw new ValueConversionException("The float value " + String.valueOf(value)
					+ " is too big to be converted as an short");
		} else {
			return (short) value;
		}
	}

	/**
	 * Scalar conversion method from double to short as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted short value
	 */
	public static final short convertToShort(double value) {
		// Same rule as the float overload: 32768.0 is rejected and NaN gives 0.
		if (value > Short.MAX_VALUE || value < Short.MIN_VALUE) {
			throw new ValueConversionException("The double value " + String.valueOf(value)
					+ " is too big to be converted as an short");
		} else {
			return (short) value;
		}
	}

	/**
	 * Scalar conversion method from String to short as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted short value
	 */
	public static final short convertToShort(String value) {
		if (value == null) {
			throw new ValueConversionException(NULL_EXCEPTION_CONVERSION_MSG);
		}

		try {
			// Same hex rule. "0x7FFF" gives 32767 and "0xFFFF" (65535) is rejected.
			if (value.indexOf("0x") != (-1)) {
				return Short.parseShort(value.substring(value.indexOf('x') + 1), 16);
			} else {
				return Short.parseShort(value);
			}
		} catch (NumberFormatException e) {
			throw new ValueConversionException(e.toString());
		}
	}

	/**
	 * Scalar conversion method from EnumItem to short as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted short value
	 */
	public static final short convertToShort(EnumItem value) {
		// Goes through a convertToShort overload that rejects codes outside the short range.
		return convertToShort(value.getCode());
	}

	/**
	 * Scalar conversion method from EnumItemSet to short as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted short value
	 */
	public static final short convertToShort(EnumItemSet value) {
		// A plain cast keeps the low 16 bits: 65537 gives 1.
		return (short) (value.asLong());
	}

	/**
	 * Scalar conversion method from DiscreteFunction to short as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted short value
	 */
	public static final short convertToShort(DiscreteFunction value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION, ValueType.SHORT);
	}

	/**
	 * Scalar conversion method from DiscreteFunctionList to short as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted short value
	 */
	public static final short convertToShort(DiscreteFunctionList value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION_LIST, ValueType.SHORT);
	}

	/**
	 * Scalar conversion method from boolean to String as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted String value
	 */
	public static final String convertToString(boolean value) {
		return String.valueOf(value);
	}

	/**
	 * Scalar conversion method from byte to String as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted String value
	 */
	public static final String convertToString(byte value) {
		return String.valueOf(value);
	}

	/**
	 * Scalar conversion method from int to String as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted String value
	 */
	public static final String convertToString(int value) {
		return String.valueOf(value);
	}

	/**
	 * Scalar conversion method from long to String as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted String value
	 */
	public static final String convertToString(long value) {
		return String.valueOf(value);
	}

	/**
	 * Conversion method from long to String using a format pattern as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @param formatPattern The formate pattern
	 * @return The converted String value
	 */
	public static String convertToString(long value, String formatPattern) {
		// Patterns with neither "@" nor "0x", including null, fall back to plain decimal. A
		// pattern containing both is treated as a date pattern because the date test runs first.
		if (!isDateFormatPattern(formatPattern) && !isHexFormatPattern(formatPattern)) {
			return convertToString(value);
		}
		// Converters are cached per pattern string. Two threads may both miss and build one each,
		// in which case the later put replaces the earlier; both format identically.
		ToStringConverter converter = toStringConverterMap.get(formatPattern);
		if (converter == null) {
			if (isDateFormatPattern(formatPattern)) {
				// Construction parses the pattern and throws ValueConversionException if it is
				// malformed. Nothing is then cached, so every later call with that pattern fails
				// the same way.
				converter = new ToDateStringConverter(formatPattern);
			} else {
				// Every hex pattern behaves alike, because the text around "0x" is ignored: "0x"
				// and "val 0x" give identical output.
				converter = new ToHexStringConverter();
			}
			toStringConverterMap.put(formatPattern, converter);
		}
		return converter.convertToString(value);
	}

	/**
	 * Scalar conversion method from short to String as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted String value
	 */
	public static final String convertToString(short value) {
		return String.valueOf(value);
	}

	/**
	 * Scalar conversion method from float to String as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted String value
	 */
	public static final String convertToString(float value) {
		// String.valueOf gives the shortest form that parses back to the same float, switching to
		// exponent form for large and small magnitudes: 1e10f gives "1.0E10".
		return String.valueOf(value);
	}

	/**
	 * Scalar conversion method from double to String as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted String value
	 */
	public static final String convertToString(double value) {
		return String.valueOf(value);
	}

	/**
	 * Scalar conversion method from String to String as per the JAPC specification. This is in fact
	 * a method stub as no conversion is necessary.
	 * @param value The value to be converted
	 * @return The converted String value
	 */
	public static final String convertToString(String value) {
		return value;
	}

	/**
	 * Scalar conversion method from EnumItem to String as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted String value
	 */
	public static final String convertToString(EnumItem value) {
		return value.getString();
	}

	/**
	 * Scalar conversion method from EnumItemSet to String as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted String value
	 */
	public static final String convertToString(EnumItemSet value) {
		return value.toString();
	}

	/**
	 * Scalar conversion method from DiscreteFunction to String as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted String value
	 */
	public static final String convertToString(DiscreteFunction value) {
		return value.toString();
	}

	/**
	 * Scalar conversion method from DiscreteFunctionList to String as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted String value
	 */
	public static final String convertToString(DiscreteFunctionList value) {
		return value.toString();
	}

	/**
	 * Conversion method from byte[] to String as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted string
	 */
	public static final String convertToString(byte[] value) {
		// Decoding stops at the first 0 byte, so h, i, 0, x gives "hi", and an array starting with
		// 0 gives "". With no 0 present, the whole array is decoded with the platform default
		// charset.
		if (value == null)
			return null;
		if (value.length == 0)
			return "";

		for (int i = 0; i < value.length; i++)
			if (value[i] == 0)
				return new String(value, 0, i);

		return new String(value);
	}

	/**
	 * Scalar conversion method to EnumItem is not possible as per the JAPC specification from
	 * boolean.
	 * @param value The value to be converted
	 * @return The converted EnumItem value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from boolean to EnumItem is not possible, an appropriate exception is
	 *             thrown
	 */
	public static final EnumItem convertToEnumItem(boolean value) {
		throw conversionNotPossibleException(ValueType.BOOLEAN, ValueType.ENUM);
	}

	/**
	 * Scalar conversion method from byte to EnumItem as per the JAPC specification for a given
	 * EnumType.
	 * @param value The value to be converted
	 * @param enumType The given EnumType
	 * @return The converted EnumItem value
	 */
	public static final EnumItem convertToEnumItem(byte value, EnumType enumType) {
		// byte widens to long, and ValueType.BYTE is passed separately so that an error names the
		// caller's type, not LONG.
		return convertToEnumItem(value, ValueType.BYTE, enumType);
	}

	/**
	 * Scalar conversion method from int to EnumItem as per the JAPC specification for a given
	 * EnumType.
	 * @param value The value to be converted
	 * @param enumType The given EnumType
	 * @return The converted EnumItem value
	 */
	public static final EnumItem convertToEnumItem(int value, EnumType enumType) {
		return convertToEnumItem(value, ValueType.INT, enumType);
	}

	/**
	 * Scalar conversion method from long to EnumItem as per the JAPC specification for a given
	 * EnumType.
	 * @param value The value to be converted
	 * @param enumType The given EnumType
	 * @return The converted EnumItem value
	 */
	public static final EnumItem convertToEnumItem(long value, EnumType enumType) {
		return convertToEnumItem(value, ValueType.LONG, enumType);
	}

	/**
	 * Scalar conversion method from short to EnumItem as per the JAPC specification for a given
	 * EnumType.
	 * @param value The value to be converted
	 * @param enumType The given EnumType
	 * @return The converted EnumItem value
	 */
	public static final EnumItem convertToEnumItem(short value, EnumType enumType) {
		return convertToEnumItem(value, ValueType.SHORT, enumType);
	}

	/**
	 * Scalar conversion method to EnumItem is not possible as per the JAPC specification from float.
	 * @param value The value to be converted
	 * @return The converted EnumItem value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from float to EnumItem is not possible, an appropriate exception is
	 *             thrown
	 */
	public static final EnumItem convertToEnumItem(float value) {
		throw conversionNotPossibleException(ValueType.FLOAT, ValueType.ENUM);
	}

	/**
	 * Scalar conversion method to EnumItem is not possible as per the JAPC specification from
	 * double.
	 * @param value The value to be converted
	 * @return The converted EnumItem value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from double to EnumItem is not possible, an appropriate exception is
	 *             thrown
	 */
	public static final EnumItem convertToEnumItem(double value) {
		throw conversionNotPossibleException(ValueType.DOUBLE, ValueType.ENUM);
	}

	/**
	 * Scalar conversion method from String to EnumItem as per the JAPC specification for a given
	 * EnumType.
	 * @param value The value to be converted
	 * @param enumType The given EnumType
	 * @return The converted EnumItem value
	 */
	public static final EnumItem convertToEnumItem(String value, EnumType enumType) {
		// Without an enum type there is nothing to look the name up in, so the call fails as an
		// unsupported conversion.
		if (enumType == null) {
			throw conversionNotPossibleException(ValueType.STRING, ValueType.ENUM);
		}
		try {
			return enumType.valueOf(value);
		} catch (IllegalArgumentException e) {
			throw new ValueConversionException(e.getMessage(), e);
		}
	}

	/**
	 * Scalar conversion method from EnumItem to EnumItem as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted EnumItem value
	 */
	public static final EnumItem convertToEnumItem(EnumItem value) {
		return value;
	}

	/**
	 * Scalar conversion method from EnumItemSet to EnumItem is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted EnumItem value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from EnumItemSet to EnumItem is not possible, an appropriate exception
	 *             is thrown
	 */
	public static final EnumItem convertToEnumItem(EnumItemSet value) {
		throw conversionNotPossibleException(ValueType.ENUM_SET, ValueType.ENUM);
	}

	/**
	 * Scalar conversion method from DiscreteFunction to EnumItem is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted EnumItem value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from DiscreteFunction to EnumItem is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final EnumItem convertToEnumItem(DiscreteFunction value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION, ValueType.ENUM);
	}

	/**
	 * Scalar conversion method from DiscreteFunctionList to EnumItem is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted EnumItem value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from DiscreteFunctionList to EnumItem is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final EnumItem convertToEnumItem(DiscreteFunctionList value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION_LIST, ValueType.ENUM);
	}

	/**
	 * Scalar conversion method to EnumItemSet is not possible as per the JAPC specification from
	 * boolean.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet value
	 * 
	 * @throws ValueConversionException
	 *             Conversion to EnumItemSet type is not possible, an appropriate exception is
	 *             thrown
	 */
	public static final EnumItemSet convertToEnumItemSet(boolean value) {
		throw conversionNotPossibleException(ValueType.BOOLEAN, ValueType.ENUM_SET);
	}

	/**
	 * Scalar conversion method from byte to EnumItemSet as per the JAPC specification for a given
	 * enum type.
	 * @param value The value to be converted
	 * @param enumType The given enum type
	 * @return The converted EnumItemSet value
	 */
	public static final EnumItemSet convertToEnumItemSet(byte value, EnumType enumType) {
		return convertToEnumItemSet(value, ValueType.BYTE, enumType);
	}

	/**
	 * Scalar conversion method from int to EnumItemSet as per the JAPC specification for a given
	 * enum type.
	 * @param value The value to be converted
	 * @param enumType The given enum type
	 * @return The converted EnumItemSet value
	 */
	public static final EnumItemSet convertToEnumItemSet(int value, EnumType enumType) {
		return convertToEnumItemSet(value, ValueType.INT, enumType);
	}

	/**
	 * Scalar conversion method from long to EnumItemSet as per the JAPC specification for a given
	 * enum type.
	 * @param value The value to be converted
	 * @param enumType The given enum type
	 * @return The converted EnumItemSet value
	 */
	public static final EnumItemSet convertToEnumItemSet(long value, EnumType enumType) {
		return convertToEnumItemSet(value, ValueType.LONG, enumType);
	}

	/**
	 * Scalar conversion method from short to EnumItemSet as per the JAPC specification for a given
	 * enum type.
	 * @param value The value to be converted
	 * @param enumType The given enum type
	 * @return The converted EnumItemSet value
	 */
	public static final EnumItemSet convertToEnumItemSet(short value, EnumType enumType) {
		return convertToEnumItemSet(value, ValueType.SHORT, enumType);
	}

	/**
	 * Scalar conversion method to EnumItemSet is not possible as per the JAPC specification from
	 * float.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet value
	 * 
	 * @throws ValueConversionException
	 *             Conversion to EnumItemSet type is not possible, an appropriate exception is
	 *             thrown
	 */
	public static final EnumItemSet convertToEnumItemSet(float value) {
		throw conversionNotPossibleException(ValueType.FLOAT, ValueType.ENUM_SET);
	}

	/**
	 * Scalar conversion method to EnumItemSet is not possible as per the JAPC specification from
	 * double.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet value
	 * 
	 * @throws ValueConversionException
	 *             Conversion to EnumItemSet type is not possible, an appropriate exception is
	 *             thrown
	 */
	public static final EnumItemSet convertToEnumItemSet(double value) {
		throw conversionNotPossibleException(ValueType.DOUBLE, ValueType.ENUM_SET);
	}

	/**
	 * Scalar conversion method from String to EnumItemSet is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from String to EnumItemSet is not possible, an appropriate exception
	 *             is thrown
	 */
	public static final EnumItemSet convertToEnumItemSet(String value) {
		throw conversionNotPossibleException(ValueType.STRING, ValueType.ENUM_SET);
	}

	/**
	 * Scalar conversion method from EnumItem to EnumItemSet is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from EnumItem to EnumItemSet is not possible, an appropriate exception
	 *             is thrown
	 */
	public static final EnumItemSet convertToEnumItemSet(EnumItem value) {
		throw conversionNotPossibleException(ValueType.ENUM, ValueType.ENUM_SET);
	}

	/**
	 * Scalar conversion method from EnumItemSet to EnumItemSet as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet value
	 */
	public static final EnumItemSet convertToEnumItemSet(EnumItemSet value) {
		return value;
	}

	/**
	 * Scalar conversion method from DiscreteFunction to EnumItemSet is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from DiscreteFunction to EnumItemSet is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final EnumItemSet convertToEnumItemSet(DiscreteFunction value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION, ValueType.ENUM_SET);
	}

	/**
	 * Scalar conversion method from DiscreteFunctionList to EnumItemSet is not possible as per the
	 * JAPC specification.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from DiscreteFunctionList to EnumItemSet is not possible, an
	 *             appropriate exception is thrown
	 */
	public static final EnumItemSet convertToEnumItemSet(DiscreteFunctionList value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION_LIST, ValueType.ENUM_SET);
	}

	/**
	 * Scalar conversion method from boolean to DiscreteFunction is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunction value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from boolean to DiscreteFunction is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final DiscreteFunction convertToDiscreteFunction(boolean value) {
		throw conversionNotPossibleException(ValueType.BOOLEAN, ValueType.DISCRETE_FUNCTION);
	}

	/**
	 * Scalar conversion method from byte to DiscreteFunction is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunction value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from byte to DiscreteFunction is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final DiscreteFunction convertToDiscreteFunction(byte value) {
		throw conversionNotPossibleException(ValueType.BYTE, ValueType.DISCRETE_FUNCTION);
	}

	/**
	 * Scalar conversion method from double to DiscreteFunction is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunction value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from double to DiscreteFunction is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final DiscreteFunction convertToDiscreteFunction(double value) {
		throw conversionNotPossibleException(ValueType.DOUBLE, ValueType.DISCRETE_FUNCTION);
	}

	/**
	 * Scalar conversion method from float to DiscreteFunction is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunction value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from float to DiscreteFunction is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final DiscreteFunction convertToDiscreteFunction(float value) {
		throw conversionNotPossibleException(ValueType.FLOAT, ValueType.DISCRETE_FUNCTION);
	}

	/**
	 * Scalar conversion method from int to DiscreteFunction is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunction value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from int to DiscreteFunction is not possible, an appropriate exception
	 *             is thrown
	 */
	public static final DiscreteFunction convertToDiscreteFunction(int value) {
		throw conversionNotPossibleException(ValueType.INT, ValueType.DISCRETE_FUNCTION);
	}

	/**
	 * Scalar conversion method from long to DiscreteFunction is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunction value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from long to DiscreteFunction is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final DiscreteFunction convertToDiscreteFunction(long value) {
		throw conversionNotPossibleException(ValueType.LONG, ValueType.DISCRETE_FUNCTION);
	}

	/**
	 * Scalar conversion method from short to DiscreteFunction is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunction value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from short to DiscreteFunction is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final DiscreteFunction convertToDiscreteFunction(short value) {
		throw conversionNotPossibleException(ValueType.SHORT, ValueType.DISCRETE_FUNCTION);
	}

	/**
	 * Scalar conversion method from String to DiscreteFunction is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunction value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from String to DiscreteFunction is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final DiscreteFunction convertToDiscreteFunction(String value) {
		throw conversionNotPossibleException(ValueType.STRING, ValueType.DISCRETE_FUNCTION);
	}

	/**
	 * Scalar conversion method from EnumItem to DiscreteFunction is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunction value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from EnumItem to DiscreteFunction is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final DiscreteFunction convertToDiscreteFunction(EnumItem value) {
		throw conversionNotPossibleException(ValueType.ENUM, ValueType.DISCRETE_FUNCTION);
	}

	/**
	 * Scalar conversion method from EnumItemSet to DiscreteFunction is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunction value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from EnumItemSet to DiscreteFunction is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final DiscreteFunction convertToDiscreteFunction(EnumItemSet value) {
		throw conversionNotPossibleException(ValueType.ENUM_SET, ValueType.DISCRETE_FUNCTION);
	}

	/**
	 * Scalar conversion method from DiscreteFunctionList to DiscreteFunction is not possible as per
	 * the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunction value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from DiscreteFunctionList to DiscreteFunction is not possible, an
	 *             appropriate exception is thrown
	 */
	public static final DiscreteFunction convertToDiscreteFunction(DiscreteFunctionList value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION_LIST, ValueType.DISCRETE_FUNCTION);
	}

	/**
	 * Conversion method from double[] to DiscreteFunction. The array holds the x/y pairs of the
	 * function points one after the other.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunction value
	 * 
	 * @throws ValueConversionException
	 *             if the array length is odd
	 */
	public static final DiscreteFunction convertToDiscreteFunction(double[] value) {
		// Each point needs an x and a y, so an odd length cannot be split into pairs. A null array
		// fails here with NullPointerException on value.length.
		if (isOdd(value.length)) {
			throw new ValueConversionException("Invalid array size for function: must be even, but was: "
					+ value.length);
		}
		// No count prefix in this form. Example: {0, 1, 5, 6} becomes the points (0, 1) and (5,
		// 6).
		return convertToDiscreteFunction(value, 0, value.length / 2);
	}

	private static boolean isOdd(int length) {
		return length % 2 == 1;
	}

	/**
	 * Scalar conversion method to DiscreteFunctionList is not possible as per the JAPC specification
	 * from boolean.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunctionList value
	 * 
	 * @throws ValueConversionException
	 *             Conversion to DiscreteFunctionList type is not possible, an appropriate exception
	 *             is thrown
	 */
	public static final DiscreteFunctionList convertToDiscreteFunctionList(boolean value) {
		throw conversionNotPossibleException(ValueType.BOOLEAN, ValueType.DISCRETE_FUNCTION_LIST);
	}

	/**
	 * Scalar conversion method to DiscreteFunctionList is not possible as per the JAPC specification
	 * from byte.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunctionList value
	 * 
	 * @throws ValueConversionException
	 *             Conversion to DiscreteFunctionList type is not possible, an appropriate exception
	 *             is thrown
	 */
	public static final DiscreteFunctionList convertToDiscreteFunctionList(byte value) {
		throw conversionNotPossibleException(ValueType.BYTE, ValueType.DISCRETE_FUNCTION_LIST);
	}

	/**
	 * Scalar conversion method to DiscreteFunctionList is not possible as per the JAPC specification
	 * from double.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunctionList value
	 * 
	 * @throws ValueConversionException
	 *             Conversion to DiscreteFunctionList type is not possible, an appropriate exception
	 *             is thrown
	 */
	public static final DiscreteFunctionList convertToDiscreteFunctionList(double value) {
		throw conversionNotPossibleException(ValueType.DOUBLE, ValueType.DISCRETE_FUNCTION_LIST);
	}

	/**
	 * Scalar conversion method to DiscreteFunctionList is not possible as per the JAPC specification
	 * from float.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunctionList value
	 * 
	 * @throws ValueConversionException
	 *             Conversion to DiscreteFunctionList type is not possible, an appropriate exception
	 *             is thrown
	 */
	public static final DiscreteFunctionList convertToDiscreteFunctionList(float value) {
		throw conversionNotPossibleException(ValueType.FLOAT, ValueType.DISCRETE_FUNCTION_LIST);
	}

	/**
	 * Scalar conversion method to DiscreteFunctionList is not possible as per the JAPC specification
	 * from int.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunctionList value
	 * 
	 * @throws ValueConversionException
	 *             Conversion to DiscreteFunctionList type is not possible, an appropriate exception
	 *             is thrown
	 */
	public static final DiscreteFunctionList convertToDiscreteFunctionList(int value) {
		throw conversionNotPossibleException(ValueType.INT, ValueType.DISCRETE_FUNCTION_LIST);
	}

	/**
	 * Scalar conversion method from long to DiscreteFunctionList is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunctionList value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from long to DiscreteFunctionList is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final DiscreteFunctionList convertToDiscreteFunctionList(long value) {
		throw conversionNotPossibleException(ValueType.LONG, ValueType.DISCRETE_FUNCTION_LIST);
	}

	/**
	 * Scalar conversion method from short to DiscreteFunctionList is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunctionList value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from short to DiscreteFunctionList is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final DiscreteFunctionList convertToDiscreteFunctionList(short value) {
		throw conversionNotPossibleException(ValueType.SHORT, ValueType.DISCRETE_FUNCTION_LIST);
	}

	/**
	 * Scalar conversion method from String to DiscreteFunctionList is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunctionList value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from String to DiscreteFunctionList is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final DiscreteFunctionList convertToDiscreteFunctionList(String value) {
		throw conversionNotPossibleException(ValueType.STRING, ValueType.DISCRETE_FUNCTION_LIST);
	}

	/**
	 * Scalar conversion method from EnumItem to DiscreteFunctionList is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunctionList value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from EnumItem to DiscreteFunctionList is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final DiscreteFunctionList convertToDiscreteFunctionList(EnumItem value) {
		throw conversionNotPossibleException(ValueType.ENUM, ValueType.DISCRETE_FUNCTION_LIST);
	}

	/**
	 * Scalar conversion method from EnumItemSet to DiscreteFunctionList is not possible as per the
	 * JAPC specification.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunctionList value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from EnumItemSet to DiscreteFunctionList is not possible, an
	 *             appropriate exception is thrown
	 */
	public static final DiscreteFunctionList convertToDiscreteFunctionList(EnumItemSet value) {
		throw conversionNotPossibleException(ValueType.ENUM_SET, ValueType.DISCRETE_FUNCTION_LIST);
	}

	/**
	 * Scalar conversion method from DiscreteFunction to DiscreteFunctionList as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted DiscreteFunctionList value
	 */
	public static final DiscreteFunctionList convertToDiscreteFunctionList(DiscreteFunction value) {
		return InternalDiscreteFunctionFactory.newDiscreteFunctionList(value);
	}

	/**
	 * Converts a double array to a discrete function list. The number of functions must be provided
	 * at the beginning of the double array, each function being preceded by its number of points.
	 * @param src the double array representing the discrete function list
	 * @return the converted DiscreteFunctionList
	 * 
	 * @throws ValueConversionException if the functions declared in the value array don't match the
	 *             actual number of decoded real functions
	 */
	public static final DiscreteFunctionList convertToDiscreteFunctionList(double[] src) {
		// The count is read only when the array has more than one element, so {} and {5} both
		// decode as zero functions. The cast to int truncates toward zero, so a stored 2.9
		// declares two functions.
		int functionsNumber = src.length > 1 ? (int) src[0] : 0;
		List<DiscreteFunction> fs = new ArrayList<DiscreteFunction>(functionsNumber);
		// With a declared count of zero the rest of the array is never read: {0, 1, 4, 5} yields
		// an empty list without complaint.
		if (functionsNumber > 0) {
			int functionSize;
			int srcPos = 1; // start from the second element...
			// Decoding runs until the array is used up, not until the declared count is reached. A
			// surplus or shortfall is caught only by the size comparison after the loop. Example:
			// {2, 1, 0, 0, 1, 5, 6} holds two one-point entries and passes; {1, 1, 0, 0, 1, 5, 6}
			// also decodes two entries and is then rejected.
			while (srcPos < src.length) {
				// Each entry starts with its own point count, also truncated by the int cast. That
				// many x/y pairs follow it.
				functionSize = (int) src[srcPos++];
				fs.add(convertToDiscreteFunction(src, srcPos, functionSize));
				// Skip exactly the pairs the helper consumed, so srcPos lands on the next entry's
				// count slot.
				srcPos += functionSize * 2;
			}
		}
		DiscreteFunctionList fl = DomainValueFactory.newDiscreteFunctionList(fs
				.toArray(new DiscreteFunction[fs.size()]));
		// This is the only place the declared count is enforced. Functions already built are
		// discarded when it throws.
		if (fl.size() != functionsNumber)
			throw new ValueConversionException("The number of functions declared (" + functionsNumber
					+ ") doesn't match the number of functions decoded (" + fl.size() + ").");
		return fl;
	}

	/**
	 * Reads pointsNumber interleaved pairs from srcStartPos: x at even offsets and y at odd
	 * offsets relative to the start.
	 */
	private static DiscreteFunction convertToDiscreteFunction(double[] src, int srcStartPos, int pointsNumber) {
		// Bounds are checked before any read, so a truncated entry raises ValueConversionException
		// rather than ArrayIndexOutOfBoundsException. The reported index, srcStartPos - 1, is that
		// of the entry's count slot. Example: in {1, 3, 0, 0} the count 3 sits at index 1 and
		// needs 6 values from index 2, but only 2 remain.
		if (srcStartPos + (pointsNumber * 2) > src.length) {
			throw new ValueConversionException("Invalid function length (" + pointsNumber + ") at array index "
					+ (srcStartPos - 1));
		}
		double[] x = new double[pointsNumber];
		double[] y = new double[pointsNumber];
		int srcPos = srcStartPos;
		for (int i = 0; i < pointsNumber; i++) {
			x[i] = src[srcPos++];
			y[i] = src[srcPos++];
		}
		return DomainValueFactory.newDiscreteFunction(x, y);
	}

	/**
	 * Creates a new ValueConversionException with the appropriate message
	 * @param sourceType The type to be converted from
	 * @param destType The type to be converted to
	 * @return An instance of ValueConversionException used for throwing
	 */
	public static final ValueConversionException conversionNotPossibleException(ValueType sourceType, ValueType destType) {
		// The stack trace is captured when this object is built, so its top frame is this method,
		// followed by the converter that throws it.
		return new ValueConversionException("Can't convert value of type " + sourceType + " to " + destType);
	}

	/**
	 * Scalar conversion method from long to EnumItem as per the JAPC specification for a given
	 * EnumType.
	 * @param value The value to be converted
	 * @param sourceType The type of the value provided for conversion
	 * @param enumType The given EnumType
	 * @return The converted EnumItem value
	 */
	private static final EnumItem convertToEnumItem(long value, ValueType sourceType, EnumType enumType) {
		// sourceType is used only for the error message. The numeric value has already been
		// widened to long by the public overloads.
		if (enumType == null) {
			throw conversionNotPossibleException(sourceType, ValueType.ENUM);
		}
		try {
			return enumType.valueOf(value);
		} catch (IllegalArgumentException e) {
			// A rejected code surfaces as ValueConversionException, with the lookup's exception as
			// its cause.
			throw new ValueConversionException(e.getMessage(), e);
		}
	}

	/**
	 * Scalar conversion method from long to EnumItemSet as per the JAPC specification for a given
	 * enum type.
	 * @param value The value to be converted
	 * @param sourceType The type of the value that was provided for conversion
	 * @param enumType The given enum type
	 * @return The converted EnumItemSet value
	 */
	private static final EnumItemSet convertToEnumItemSet(long value, ValueType sourceType, EnumType enumType) {
		if (enumType == null) {
			throw conversionNotPossibleException(sourceType, ValueType.ENUM_SET);
		}
		try {
			// An IllegalArgumentException from EnumItemSetImpl is rethrown as
			// ValueConversionException with that cause.
			return new EnumItemSetImpl(enumType, value);
		} catch (IllegalArgumentException e) {
			throw new ValueConversionException(e.getMessage(), e);
		}
	}

	/**
	 * Scalar conversion method to EnumItem[] is not possible as per the JAPC specification from
	 * boolean.
	 * @param value The value to be converted
	 * @return The converted EnumItem array
	 * 
	 * @throws ValueConversionException
	 *             Conversion to EnumItem[] is not possible, an appropriate exception is thrown
	 */
	public static final EnumItem[] convertToEnumItemArray(boolean value) {
		throw conversionNotPossibleException(ValueType.BOOLEAN, ValueType.ENUM_ARRAY);
	}

	/**
	 * Scalar conversion method from byte to EnumItem[] as per the JAPC specification for a given
	 * EnumType.
	 * @param value The value to be converted
	 * @param enumType The given EnumType
	 * @return The converted EnumItem array of one element
	 */
	public static final EnumItem[] convertToEnumItemArray(byte value, EnumType enumType) {
		// Always one element. A failed lookup propagates instead of producing an empty array.
		return new EnumItem[] { convertToEnumItem(value, ValueType.BYTE, enumType) };
	}

	/**
	 * Scalar conversion method from int to EnumItem[] as per the JAPC specification for a given
	 * EnumType.
	 * @param value The value to be converted
	 * @param enumType The given EnumType
	 * @return The converted EnumItem array of one element
	 */
	public static final EnumItem[] convertToEnumItemArray(int value, EnumType enumType) {
		return new EnumItem[] { convertToEnumItem(value, ValueType.INT, enumType) };
	}

	/**
	 * Scalar conversion method from long to EnumItem[] as per the JAPC specification for a given
	 * EnumType.
	 * @param value The value to be converted
	 * @param enumType The given EnumType
	 * @return The converted EnumItem array of one element
	 */
	public static final EnumItem[] convertToEnumItemArray(long value, EnumType enumType) {
		return new EnumItem[] { convertToEnumItem(value, ValueType.LONG, enumType) };
	}

	/**
	 * Scalar conversion method from short to EnumItem[] as per the JAPC specification for a given
	 * EnumType.
	 * @param value The value to be converted
	 * @param enumType The given EnumType
	 * @return The converted EnumItem array of one element
	 */
	public static final EnumItem[] convertToEnumItemArray(short value, EnumType enumType) {
		return new EnumItem[] { convertToEnumItem(value, ValueType.SHORT, enumType) };
	}

	/**
	 * Scalar conversion method to EnumItem[] is not possible as per the JAPC specification from
	 * float.
	 * @param value The value to be converted
	 * @return The converted EnumItem array
	 * 
	 * @throws ValueConversionException
	 *             Conversion to EnumItem[] is not possible, an appropriate exception is thrown
	 */
	public static final EnumItem[] convertToEnumItemArray(float value) {
		throw conversionNotPossibleException(ValueType.FLOAT, ValueType.ENUM_ARRAY);
	}

	/**
	 * Scalar conversion method to EnumItem[] is not possible as per the JAPC specification from
	 * double.
	 * @param value The value to be converted
	 * @return The converted EnumItem array
	 * 
	 * @throws ValueConversionException
	 *             Conversion to EnumItem[] is not possible, an appropriate exception is thrown
	 */
	public static final EnumItem[] convertToEnumItemArray(double value) {
		throw conversionNotPossibleException(ValueType.DOUBLE, ValueType.ENUM_ARRAY);
	}

	/**
	 * Scalar conversion method from String to EnumItem[] is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted EnumItem array
	 * 
	 * @throws ValueConversionException
	 *             Conversion from String to EnumItem[] is not possible, an appropriate exception is
	 *             thrown
	 */
	public static final EnumItem[] convertToEnumItemArray(String value) {
		throw conversionNotPossibleException(ValueType.STRING, ValueType.ENUM_ARRAY);
	}

	/**
	 * Scalar conversion method from EnumItem to EnumItem[] as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted EnumItem array of one element
	 */
	public static final EnumItem[] convertToEnumItemArray(EnumItem value) {
		// No null check, so null gives a one-element array holding null.
		return new EnumItem[] { value };
	}

	/**
	 * Scalar conversion method from EnumItem[] to EnumItem[] as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted EnumItem array
	 */
	public static final EnumItem[] convertToEnumItemArray(EnumItem[] value) {
		return value;
	}

	/**
	 * Scalar conversion method from EnumItemSet to EnumItem[] as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted EnumItem array
	 */
	public static final EnumItem[] convertToEnumItemArray(EnumItemSet value) {
		if (value == null)
			return null;

		List<EnumItem> list = new ArrayList<EnumItem>();
		// Items are copied in the set's iteration order. An empty set gives an empty array.
		for (Iterator<EnumItem> it = value.iterator(); it.hasNext();) {
			list.add(it.next());
		}
		return list.toArray(new EnumItem[0]);
	}

	/**
	 * Scalar conversion method from EnumItemSet[] to EnumItem[] is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted EnumItem array
	 * 
	 * @throws ValueConversionException
	 *             Conversion from EnumItemSet[] to EnumItem[] is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final EnumItem[] convertToEnumItemArray(EnumItemSet[] value) {
		throw conversionNotPossibleException(ValueType.ENUM_SET_ARRAY, ValueType.ENUM_ARRAY);
	}

	/**
	 * Scalar conversion method from DiscreteFunction to EnumItem[] is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted EnumItem array
	 * 
	 * @throws ValueConversionException
	 *             Conversion from DiscreteFunction to EnumItem[] is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final EnumItem[] convertToEnumItemArray(DiscreteFunction value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION, ValueType.ENUM_ARRAY);
	}

	/**
	 * Scalar conversion method from DiscreteFunctionList to EnumItem[] is not possible as per the
	 * JAPC specification.
	 * @param value The value to be converted
	 * @return The converted EnumItem array
	 * 
	 * @throws ValueConversionException
	 *             Conversion from DiscreteFunctionList to EnumItem[] is not possible, an
	 *             appropriate exception is thrown
	 */
	public static final EnumItem[] convertToEnumItemArray(DiscreteFunctionList value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION_LIST, ValueType.ENUM_ARRAY);
	}

	/**
	 * Array conversion method from boolean[] to EnumItem[] is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted EnumItem[] value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from boolean[] to EnumItem[] type is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final EnumItem[] convertToEnumItemArray(boolean[] value) {
		throw conversionNotPossibleException(ValueType.BOOLEAN_ARRAY, ValueType.ENUM_ARRAY);
	}

	/**
	 * Array conversion method from byte[] to EnumItem[] as per the JAPC specification for a given
	 * EnumType.
	 * @param value The value to be converted
	 * @param enumType The given EnumType
	 * @return The converted EnumItem[] value
	 */
	public static final EnumItem[] convertToEnumItemArray(byte[] value, EnumType enumType) {
		if (value == null) {
			return null;
		}
		EnumItem[] convertedValue = new EnumItem[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			// Each element is looked up on its own. A null enumType throws on the first element,
			// so an empty array with a null enumType still returns an empty array.
			convertedValue[i] = convertToEnumItem(value[i], enumType);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from double[] to EnumItem[] is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted EnumItem[] value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from double[] to EnumItem[] type is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final EnumItem[] convertToEnumItemArray(double[] value) {
		throw conversionNotPossibleException(ValueType.DOUBLE_ARRAY, ValueType.ENUM_ARRAY);
	}

	/**
	 * Array conversion method from float[] to EnumItem[] is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted EnumItem[] value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from float[] to EnumItem[] type is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final EnumItem[] convertToEnumItemArray(float[] value) {
		throw conversionNotPossibleException(ValueType.FLOAT_ARRAY, ValueType.ENUM_ARRAY);
	}

	/**
	 * Array conversion method from int[] to EnumItem[] as per the JAPC specification for a given
	 * EnumType.
	 * @param value The value to be converted
	 * @param enumType The given EnumType
	 * @return The converted EnumItem[] value
	 */
	public static final EnumItem[] convertToEnumItemArray(int[] value, EnumType enumType) {
		if (value == null) {
			return null;
		}
		EnumItem[] convertedValue = new EnumItem[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToEnumItem(value[i], enumType);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from long[] to EnumItem[] as per the JAPC specification for a given
	 * EnumType.
	 * @param value The value to be converted
	 * @param enumType The given EnumType
	 * @return The converted EnumItem[] value
	 */
	public static final EnumItem[] convertToEnumItemArray(long[] value, EnumType enumType) {
		if (value == null) {
			return null;
		}
		EnumItem[] convertedValue = new EnumItem[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToEnumItem(value[i], enumType);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from short[] to EnumItem[] as per the JAPC specification for a given
	 * EnumType.
	 * @param value The value to be converted
	 * @param enumType The given EnumType
	 * @return The converted EnumItem[] value
	 */
	public static final EnumItem[] convertToEnumItemArray(short[] value, EnumType enumType) {
		if (value == null) {
			return null;
		}
		EnumItem[] convertedValue = new EnumItem[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToEnumItem(value[i], enumType);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from String[] to EnumItem[] as per the JAPC specification for a given
	 * EnumType.
	 * @param value The value to be converted
	 * @param enumType The given EnumType
	 * @return The converted EnumItem[] value
	 */
	public static final EnumItem[] convertToEnumItemArray(String[] value, EnumType enumType) {
		if (value == null) {
			return null;
		}
		EnumItem[] convertedValue = new EnumItem[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToEnumItem(value[i], enumType);
		}
		return convertedValue;
	}

	/**
	 * Scalar conversion method to EnumItemSet[] is not possible as per the JAPC specification from
	 * boolean.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet array
	 * 
	 * @throws ValueConversionException
	 *             Conversion to EnumItemSet[] is not possible, an appropriate exception is thrown
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(boolean value) {
		throw conversionNotPossibleException(ValueType.BOOLEAN, ValueType.ENUM_SET_ARRAY);
	}

	/**
	 * Scalar conversion method from byte to EnumItemSet[] as per the JAPC specification for a given
	 * enum type.
	 * @param value The value to be converted
	 * @param enumType The given enum type
	 * @return The converted EnumItemSet array of one element
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(byte value, EnumType enumType) {
		return new EnumItemSet[] { convertToEnumItemSet(value, ValueType.BYTE, enumType) };
	}

	/**
	 * Scalar conversion method from int to EnumItemSet[] as per the JAPC specification for a given
	 * enum type.
	 * @param value The value to be converted
	 * @param enumType The given enum type
	 * @return The converted EnumItemSet array of one element
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(int value, EnumType enumType) {
		return new EnumItemSet[] { convertToEnumItemSet(value, ValueType.INT, enumType) };
	}

	/**
	 * Scalar conversion method from long to EnumItemSet[] as per the JAPC specification for a given
	 * enum type.
	 * @param value The value to be converted
	 * @param enumType The given enum type
	 * @return The converted EnumItemSet array of one element
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(long value, EnumType enumType) {
		return new EnumItemSet[] { convertToEnumItemSet(value, ValueType.LONG, enumType) };
	}

	/**
	 * Scalar conversion method from short to EnumItemSet[] as per the JAPC specification for a given
	 * enum type.
	 * @param value The value to be converted
	 * @param enumType The given enum type
	 * @return The converted EnumItemSet array of one element
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(short value, EnumType enumType) {
		return new EnumItemSet[] { convertToEnumItemSet(value, ValueType.SHORT, enumType) };
	}

	/**
	 * Scalar conversion method to EnumItemSet[] is not possible as per the JAPC specification from
	 * float.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet array
	 * 
	 * @throws ValueConversionException
	 *             Conversion to EnumItemSet[] is not possible, an appropriate exception is thrown
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(float value) {
		throw conversionNotPossibleException(ValueType.FLOAT, ValueType.ENUM_SET_ARRAY);
	}

	/**
	 * Scalar conversion method to EnumItemSet[] is not possible as per the JAPC specification from
	 * double.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet array
	 * 
	 * @throws ValueConversionException
	 *             Conversion to EnumItemSet[] is not possible, an appropriate exception is thrown
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(double value) {
		throw conversionNotPossibleException(ValueType.DOUBLE, ValueType.ENUM_SET_ARRAY);
	}

	/**
	 * Scalar conversion method from String to EnumItemSet[] is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet array
	 * 
	 * @throws ValueConversionException
	 *             Conversion from String to EnumItemSet[] is not possible, an appropriate exception
	 *             is thrown
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(String value) {
		throw conversionNotPossibleException(ValueType.STRING, ValueType.ENUM_SET_ARRAY);
	}

	/**
	 * Scalar conversion method from EnumItemSet to EnumItemSet[] as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet array of one element
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(EnumItemSet value) {
		return new EnumItemSet[] { value };
	}

	/**
	 * Scalar conversion method from EnumItem to EnumItemSet[] is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet array
	 * 
	 * @throws ValueConversionException
	 *             Conversion from EnumItem to EnumItemSet[] is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(EnumItem value) {
		throw conversionNotPossibleException(ValueType.ENUM, ValueType.ENUM_SET_ARRAY);
	}

	/**
	 * Scalar conversion method from DiscreteFunction to EnumItemSet[] is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet array
	 * 
	 * @throws ValueConversionException
	 *             Conversion from DiscreteFunction to EnumItemSet[] is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(DiscreteFunction value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION, ValueType.ENUM_SET_ARRAY);
	}

	/**
	 * Scalar conversion method from DiscreteFunctionList to EnumItemSet[] is not possible as per the
	 * JAPC specification.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet array
	 * 
	 * @throws ValueConversionException
	 *             Conversion from DiscreteFunctionList to EnumItemSet[] is not possible, an
	 *             appropriate exception is thrown
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(DiscreteFunctionList value) {
		throw conversionNotPossibleException(ValueType.DISCRETE_FUNCTION_LIST, ValueType.ENUM_SET_ARRAY);
	}

	/**
	 * Array conversion method from boolean[] to EnumItemSet[] is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet[] value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from boolean[] to EnumItemSet[] type is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(boolean[] value) {
		throw conversionNotPossibleException(ValueType.BOOLEAN_ARRAY, ValueType.ENUM_SET_ARRAY);
	}

	/**
	 * Array conversion method from byte[] to EnumItemSet[] as per the JAPC specification for a given
	 * enum type.
	 * @param value The value to be converted
	 * @param enumType The given enum type
	 * @return The converted EnumItemSet[] value
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(byte[] value, EnumType enumType) {
		if (value == null) {
			return null;
		}
		EnumItemSet[] convertedValue = new EnumItemSet[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			// Elements are converted in order; the first one that fails aborts the whole
			// conversion.
			convertedValue[i] = convertToEnumItemSet(value[i], ValueType.BYTE, enumType);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from double[] to EnumItemSet[] is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet[] value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from double[] to EnumItemSet[] type is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(double[] value) {
		throw conversionNotPossibleException(ValueType.DOUBLE_ARRAY, ValueType.ENUM_SET_ARRAY);
	}

	/**
	 * Array conversion method from float[] to EnumItemSet[] is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet[] value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from float[] to EnumItemSet[] type is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(float[] value) {
		throw conversionNotPossibleException(ValueType.FLOAT_ARRAY, ValueType.ENUM_SET_ARRAY);
	}

	/**
	 * Array conversion method from EnumItemSet[] to EnumItemSet[] as per the JAPC specification.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet array
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(EnumItemSet[] value) {
		return value;
	}

	/**
	 * Array conversion method from EnumItem[] to EnumItemSet[] is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet array
	 * 
	 * @throws ValueConversionException
	 *             Conversion from EnumItem[] to EnumItemSet[] is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(EnumItem[] value) {
		throw conversionNotPossibleException(ValueType.ENUM_ARRAY, ValueType.ENUM_SET_ARRAY);
	}

	/**
	 * Array conversion method from int[] to EnumItemSet[] as per the JAPC specification for a given
	 * enum type.
	 * @param value The value to be converted
	 * @param enumType The given enum type
	 * @return The converted EnumItemSet[] value
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(int[] value, EnumType enumType) {
		if (value == null) {
			return null;
		}
		EnumItemSet[] convertedValue = new EnumItemSet[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToEnumItemSet(value[i], ValueType.INT, enumType);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from long[] to EnumItemSet[] as per the JAPC specification for a given
	 * enum type.
	 * @param value The value to be converted
	 * @param enumType The given enum type
	 * @return The converted EnumItemSet[] value
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(long[] value, EnumType enumType) {
		if (value == null) {
			return null;
		}
		EnumItemSet[] convertedValue = new EnumItemSet[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToEnumItemSet(value[i], ValueType.LONG, enumType);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from short[] to EnumItemSet[] as per the JAPC specification for a given
	 * enum type.
	 * @param value The value to be converted
	 * @param enumType The given enum type
	 * @return The converted EnumItemSet[] value
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(short[] value, EnumType enumType) {
		if (value == null) {
			return null;
		}
		EnumItemSet[] convertedValue = new EnumItemSet[value.length];
		for (int i = 0; i < convertedValue.length; i++) {
			convertedValue[i] = convertToEnumItemSet(value[i], ValueType.SHORT, enumType);
		}
		return convertedValue;
	}

	/**
	 * Array conversion method from String[] to EnumItemSet[] is not possible as per the JAPC
	 * specification.
	 * @param value The value to be converted
	 * @return The converted EnumItemSet[] value
	 * 
	 * @throws ValueConversionException
	 *             Conversion from String[] to EnumItemSet[] type is not possible, an appropriate
	 *             exception is thrown
	 */
	public static final EnumItemSet[] convertToEnumItemSetArray(String[] value) {
		throw conversionNotPossibleException(ValueType.STRING_ARRAY, ValueType.ENUM_SET_ARRAY);
	}

	private static boolean isDateFormatPattern(String formatPattern) {
		// A plain substring test: any '@' makes the pattern a date pattern.
		return formatPattern != null && formatPattern.contains("@");
	}

	private static boolean isHexFormatPattern(String formatPattern) {
		// A plain substring test: lowercase "0x" anywhere counts.
		return formatPattern != null && formatPattern.contains("0x");
	}

	/**
	 * Base for the per-pattern converters cached in toStringConverterMap. The pattern is kept so
	 * subclasses can read it during and after construction.
	 */
	abstract static class ToStringConverter {

		private final String formatPattern;

		/**
		 * Private, so only the nested subclasses in this class can extend it.
		 */
		private ToStringConverter(String formatPattern) {
			this.formatPattern = formatPattern;
		}

		public final String getFormatPattern() {
			return formatPattern;
		}

		public abstract String convertToString(long value);

	}

	/**
	 * Formats a long as a date using a pattern of the form "exponent@SimpleDateFormat pattern".
	 */
	static class ToDateStringConverter extends ToStringConverter {

		private final SimpleDateFormat simpleDateFormat;

		private final double dateFormatCoeff;

		private ToDateStringConverter(String formatPattern) {
			super(formatPattern);
			try {
				// The text before '@' is a base-10 exponent: "-6@HH:mm:ss" scales by 10^-6 and
				// "3@yyyy" by 1000. An empty or non-integer prefix makes parseInt throw, and that
				// exception is rewrapped below.
				dateFormatCoeff = Math.pow(10,
						Integer.parseInt(getFormatPattern().substring(0, getFormatPattern().indexOf("@"))));
				String format = getFormatPattern().substring(getFormatPattern().indexOf("@") + 1);
				// US symbols fix month and weekday names to English regardless of the default
				// locale. The time zone is the JVM default.
				simpleDateFormat = new SimpleDateFormat(format, new DateFormatSymbols(Locale.US));
			} catch (RuntimeException ex) {
				// Wraps any RuntimeException from parsing, including IllegalArgumentException from
				// an invalid SimpleDateFormat pattern.
				throw new ValueConversionException("Illegal date format pattern: " + formatPattern, ex);
			}
		}

		@Override
		public String convertToString(long value) {
			// The scaled value is passed as a Number, which DateFormat truncates to long and
			// treats as milliseconds since the epoch. Example with exponent -6: 1500000000 becomes
			// 1500.0, i.e. 1.5 s after the epoch. Zero and negative values print "-".
			synchronized (simpleDateFormat) {
				return value > 0 ? simpleDateFormat.format(Double.valueOf(value * dateFormatCoeff)) : "-";
			}
		}

	}

	/**
	 * Its output never depends on the pattern. getFormatPattern returns "0x", not the map key it
	 * was cached under.
	 */
	static class ToHexStringConverter extends ToStringConverter {

		private ToHexStringConverter() {
			super("0x");
		}

		@Override
		public String convertToString(long value) {
			// Long.toHexString prints negatives in two's complement and adds no leading zeros: -1
			// gives "0xFFFFFFFFFFFFFFFF" and 255 gives "0xFF".
			StringBuilder sb = new StringBuilder("0x");
			sb.append(Long.toHexString(value).toUpperCase());
			return sb.toString();
		}

	}

}
