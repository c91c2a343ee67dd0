/*
 * Presents the flat, row-major data of a SimpleParameterValue as a grid whose row and column
 * counts come from a two-element dimensions array. Every element, row and whole-grid getter works
 * out an offset into that data and reads through spv, so the grid holds no values of its own and
 * reflects whatever spv returns at the time of the call. Single-element and row getters first
 * check their indexes against the dimensions, while the 1D getters hand back spv's data in one
 * piece. getArray1D picks the 1D getter that matches the component type reported by
 * getInternalComponentType.
 */
package cern.japc.spi.value.simple;

import cern.accsoft.commons.util.Assert;
import cern.japc.Array2D;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.SimpleParameterValue;
import cern.japc.ValueType;

import java.io.Serializable;

/**
 * Two-dimensional view on the data of a SimpleParameterValue, stored row by row.
 * 
 * @see Array2D
 */
public class Array2DImpl implements Array2D, Serializable {
	
	private static final long serialVersionUID = 870501128331709490L;

	/** The original SimpleParameterValue - all getters are implemented based on this parameter */
	private final SimpleParameterValue spv;

	/** The dimensions information about the 2d-array (dim1 and dim2) */
	private final int[] dimensions;

	/***********************************************************************************************
	 * Creates the 2D-Array based on the SimpleParameterValue and dimensions information.
	 * 
	 * @param spv the SimpleParameterValue which serves as a data source for the 2D-Array
	 * @param dimensions the dimensions information
	 */
	public Array2DImpl(SimpleParameterValue spv, int[] dimensions) {
		// The dimensions array must have exactly two entries, rows then columns; this check comes
		// first because the next assertion reads both entries.
		Assert.isTrue(dimensions.length == 2, "Wrong dimensions information about 2d-array");
		// The array is stored as passed in, and the row and column counts are read from it on
		// every call.
		this.dimensions = dimensions;
		// The data may be longer than rows times columns but not shorter: with dimensions {2, 3},
		// spv needs at least 6 elements; any elements past the sixth are never reached by the
		// element, row and 2D getters, though the 1D getters still return them.
		Assert.isTrue(dimensions[0] * dimensions[1] <= spv.getLength(),
				"Dimensions information isn't agree with the data (dim1*dim2 is more than the length of the data)");
		this.spv = spv;
	}

	// **********************************************************************************************
	// Single element getters for 2D arrays
	// **********************************************************************************************
	/**
	 * {@inheritDoc}
	 */
	public boolean getBoolean(int rowNumber, int columnNumber) {
		checkRowAndColumnNumbers(rowNumber, columnNumber);
		// Row-major offset, row times column count plus column: with dimensions {2, 3}, element
		// (1, 2) reads spv index 1 * 3 + 2 = 5. Every other single-element getter uses the same
		// formula, and any conversion to the requested type is left to spv.
		return spv.getBoolean(rowNumber * dimensions[1] + columnNumber);
	}

	/**
	 * {@inheritDoc}
	 */
	public byte getByte(int rowNumber, int columnNumber) {
		checkRowAndColumnNumbers(rowNumber, columnNumber);
		return spv.getByte(rowNumber * dimensions[1] + columnNumber);
	}

	/**
	 * {@inheritDoc}
	 */
	public double getDouble(int rowNumber, int columnNumber) {
		checkRowAndColumnNumbers(rowNumber, columnNumber);
		return spv.getDouble(rowNumber * dimensions[1] + columnNumber);
	}

	/**
	 * {@inheritDoc}
	 */
	public float getFloat(int rowNumber, int columnNumber) {
		checkRowAndColumnNumbers(rowNumber, columnNumber);
		return spv.getFloat(rowNumber * dimensions[1] + columnNumber);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getInt(int rowNumber, int columnNumber) {
		checkRowAndColumnNumbers(rowNumber, columnNumber);
		return spv.getInt(rowNumber * dimensions[1] + columnNumber);
	}

	/**
	 * {@inheritDoc}
	 */
	public long getLong(int rowNumber, int columnNumber) {
		checkRowAndColumnNumbers(rowNumber, columnNumber);
		return spv.getLong(rowNumber * dimensions[1] + columnNumber);
	}

	/**
	 * {@inheritDoc}
	 */
	public short getShort(int rowNumber, int columnNumber) {
		checkRowAndColumnNumbers(rowNumber, columnNumber);
		return spv.getShort(rowNumber * dimensions[1] + columnNumber);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getString(int rowNumber, int columnNumber) {
		checkRowAndColumnNumbers(rowNumber, columnNumber);
		return spv.getString(rowNumber * dimensions[1] + columnNumber);
	}

	// **********************************************************************************************
	// single row getters:
	// **********************************************************************************************
	/**
	 * {@inheritDoc}
	 */
	public boolean[] getBooleanRow(int rowNumber) {
		checkRowNumber(rowNumber);
		// A row is the run of dimensions[1] elements starting at rowNumber * dimensions[1]; with
		// dimensions {2, 3}, row 1 is getBooleans(3, 3), which covers spv indexes 3 to 5. Only the
		// row index is checked, since the column count fixes the row length.
		return spv.getBooleans(rowNumber * dimensions[1], dimensions[1]);
	}

	/**
	 * {@inheritDoc}
	 */
	public byte[] getByteRow(int rowNumber) {
		checkRowNumber(rowNumber);
		return spv.getBytes(rowNumber * dimensions[1], dimensions[1]);
	}

	/**
	 * {@inheritDoc}
	 */
	public double[] getDoubleRow(int rowNumber) {
		checkRowNumber(rowNumber);
		return spv.getDoubles(rowNumber * dimensions[1], dimensions[1]);
	}

	/**
	 * {@inheritDoc}
	 */
	public float[] getFloatRow(int rowNumber) {
		checkRowNumber(rowNumber);
		return spv.getFloats(rowNumber * dimensions[1], dimensions[1]);
	}

	/**
	 * {@inheritDoc}
	 */
	public int[] getIntRow(int rowNumber) {
		checkRowNumber(rowNumber);
		return spv.getInts(rowNumber * dimensions[1], dimensions[1]);
	}

	/**
	 * {@inheritDoc}
	 */
	public long[] getLongRow(int rowNumber) {
		checkRowNumber(rowNumber);
		return spv.getLongs(rowNumber * dimensions[1], dimensions[1]);
	}

	/**
	 * {@inheritDoc}
	 */
	public short[] getShortRow(int rowNumber) {
		checkRowNumber(rowNumber);
		return spv.getShorts(rowNumber * dimensions[1], dimensions[1]);
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] getStringRow(int rowNumber) {
		checkRowNumber(rowNumber);
		return spv.getStrings(rowNumber * dimensions[1], dimensions[1]);
	}

	// **********************************************************************************************
	// 1D arrays for getters:
	// **********************************************************************************************
	/**
	 * {@inheritDoc}
	 */
	public boolean[] getBooleans() {
		// Returns spv's data in one piece without reshaping, so its length is spv's length, which
		// can exceed rows times columns.
		return spv.getBooleans();
	}

	/**
	 * {@inheritDoc}
	 */
	public byte[] getBytes() {
		return spv.getBytes();
	}

	/**
	 * {@inheritDoc}
	 */
	public double[] getDoubles() {
		return spv.getDoubles();
	}

	/**
	 * {@inheritDoc}
	 */
	public float[] getFloats() {
		return spv.getFloats();
	}

	/**
	 * {@inheritDoc}
	 */
	public int[] getInts() {
		return spv.getInts();
	}

	/**
	 * {@inheritDoc}
	 */
	public long[] getLongs() {
		return spv.getLongs();
	}

	/**
	 * {@inheritDoc}
	 */
	public short[] getShorts() {
		return spv.getShorts();
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] getStrings() {
		return spv.getStrings();
	}

	/**
	 * {@inheritDoc}
	 */
	public EnumItem[] getEnumItems() {
		return spv.getEnumItems();
	}

	/**
	 * {@inheritDoc}
	 */
	public EnumItemSet[] getEnumItemSets() {
		return spv.getEnumItemSets();
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getArray1D() {
		// Dispatches on the internal component type to the matching 1D getter; enum component
		// types have no branch here and, like any other unlisted type, reach the
		// IllegalStateException.
		ValueType compType = getInternalComponentType();
		if (ValueType.BOOLEAN.equals(compType))
			return getBooleans();
		if (ValueType.BYTE.equals(compType))
			return getBytes();
		if (ValueType.DOUBLE.equals(compType))
			return getDoubles();
		if (ValueType.FLOAT.equals(compType))
			return getFloats();
		if (ValueType.INT.equals(compType))
			return getInts();
		if (ValueType.LONG.equals(compType))
			return getLongs();
		if (ValueType.SHORT.equals(compType))
			return getShorts();
		if (ValueType.STRING.equals(compType))
			return getStrings();
		// else
		throw new IllegalStateException("Unsupported internal component type: " + compType);
	}

	// **********************************************************************************************
	// 2D arrays for getters:
	// **********************************************************************************************
	/**
	 * {@inheritDoc}
	 */
	public boolean[][] getBooleanArray2D() {
		// Builds a jagged array: the outer array has one slot per row, and each slot gets its own
		// row fetched from spv with the same offset rule as getBooleanRow. With zero rows the
		// result is an empty outer array and spv is not read. The other 2D getters follow this
		// same loop.
		boolean[][] result = new boolean[dimensions[0]][];
		for (int i = 0; i < dimensions[0]; i++)
			result[i] = spv.getBooleans(i * dimensions[1], dimensions[1]);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public byte[][] getByteArray2D() {
		byte[][] result = new byte[dimensions[0]][];
		for (int i = 0; i < dimensions[0]; i++)
			result[i] = spv.getBytes(i * dimensions[1], dimensions[1]);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public double[][] getDoubleArray2D() {
		double[][] result = new double[dimensions[0]][];
		for (int i = 0; i < dimensions[0]; i++)
			result[i] = spv.getDoubles(i * dimensions[1], dimensions[1]);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public float[][] getFloatArray2D() {
		float[][] result = new float[dimensions[0]][];
		for (int i = 0; i < dimensions[0]; i++)
			result[i] = spv.getFloats(i * dimensions[1], dimensions[1]);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public int[][] getIntArray2D() {
		int[][] result = new int[dimensions[0]][];
		for (int i = 0; i < dimensions[0]; i++)
			result[i] = spv.getInts(i * dimensions[1], dimensions[1]);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public long[][] getLongArray2D() {
		long[][] result = new long[dimensions[0]][];
		for (int i = 0; i < dimensions[0]; i++)
			result[i] = spv.getLongs(i * dimensions[1], dimensions[1]);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public short[][] getShortArray2D() {
		short[][] result = new short[dimensions[0]][];
		for (int i = 0; i < dimensions[0]; i++)
			result[i] = spv.getShorts(i * dimensions[1], dimensions[1]);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public String[][] getStringArray2D() {
		String[][] result = new String[dimensions[0]][];
		for (int i = 0; i < dimensions[0]; i++)
			result[i] = spv.getStrings(i * dimensions[1], dimensions[1]);
		return result;
	}

	// **********************************************************************************************
	// Different metainformation:
	// **********************************************************************************************
	/**
	 * {@inheritDoc}
	 */
	public ValueType getInternalComponentType() {
		// The component type is derived from spv's current value type on every call rather than
		// stored, so getArray1D always dispatches on what spv reports now.
		return ValueType.getInternalComponentType(spv.getValueType());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Example: dimensions {2, 3} give "2D Array (2,3)".
		return "2D Array (" + getRowCount() + "," + getColumnCount() + ")";
	}

	/**
	 * {@inheritDoc}
	 */
	public int getRowCount() {
		return dimensions[0];
	}

	/**
	 * {@inheritDoc}
	 */
	public int getColumnCount() {
		return dimensions[1];
	}

	/***********************************************************************************************
	 * Checks if the row index is in the right range: less than the dimension.
	 * 
	 * @param rowNumber the index to check
	 */
	private void checkRowNumber(int rowNumber) {
		// Compares only against the row count; the Assert call fails when rowNumber is equal to or
		// greater than dimensions[0], for example row 2 with dimensions {2, 3}.
		Assert.isTrue(rowNumber < dimensions[0], "The row number requested is out of range");
	}

	/***********************************************************************************************
	 * Checks if the row and column indexes are in the right range: less than the appropriate
	 * dimensions.
	 * 
	 * @param rowNumber the row index to check
	 * @param columnNumber the column index to check
	 */
	private void checkRowAndColumnNumbers(int rowNumber, int columnNumber) {
		checkRowNumber(rowNumber);
		// The row check runs first, so a call with both indexes too large reports the row message.
		Assert.isTrue(columnNumber < dimensions[1], "The column number requested is out of range");
	}

	/**
	 * {@inheritDoc}
	 */
	public EnumItem getEnumItem(int rowNumber, int columnNumber) {
		checkRowAndColumnNumbers(rowNumber, columnNumber);
		// Enum items use the same row-major offset as the primitive element getters.
		return spv.getEnumItem(rowNumber * dimensions[1] + columnNumber);
	}

	/**
	 * {@inheritDoc}
	 */
	public EnumItemSet getEnumItemSet(int rowNumber, int columnNumber) {
		checkRowAndColumnNumbers(rowNumber, columnNumber);
		return spv.getEnumItemSet(rowNumber * dimensions[1] + columnNumber);
	}

	/**
	 * {@inheritDoc}
	 */
	public EnumItem[] getEnumItemRow(int rowNumber) {
		checkRowNumber(rowNumber);
		// An enum item row is the same slice of dimensions[1] entries starting at rowNumber *
		// dimensions[1] as a primitive row.
		return spv.getEnumItems(rowNumber * dimensions[1], dimensions[1]);
	}

	/**
	 * {@inheritDoc}
	 */
	public EnumItemSet[] getEnumItemSetRow(int rowNumber) {
		checkRowNumber(rowNumber);
		return spv.getEnumItemSets(rowNumber * dimensions[1], dimensions[1]);
	}

	/**
	 * {@inheritDoc}
	 */
	public EnumItem[][] getEnumItemArray2D() {
		// Same per-row loop as the primitive 2D getters, with each row read through
		// spv.getEnumItems.
		EnumItem[][] result = new EnumItem[dimensions[0]][];
		for (int i = 0; i < dimensions[0]; i++)
			result[i] = spv.getEnumItems(i * dimensions[1], dimensions[1]);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public EnumItemSet[][] getEnumItemSetArray2D() {
		EnumItemSet[][] result = new EnumItemSet[dimensions[0]][];
		for (int i = 0; i < dimensions[0]; i++)
			result[i] = spv.getEnumItemSets(i * dimensions[1], dimensions[1]);
		return result;
	}

}
