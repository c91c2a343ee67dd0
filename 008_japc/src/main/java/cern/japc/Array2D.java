package cern.japc;

/**
 * Two-dimensional view of the data of a simple value, stored row by row: single elements, rows,
 * the flat data and the whole 2D array, in each component type.
 */
public interface Array2D {
	int getRowCount();

	int getColumnCount();

	/**
	 * @return the type of the elements
	 */
	ValueType getInternalComponentType();

	/**
	 * @return the flat data as an array of the component type
	 */
	Object getArray1D();

	boolean getBoolean(int rowNumber, int columnNumber);

	byte getByte(int rowNumber, int columnNumber);

	double getDouble(int rowNumber, int columnNumber);

	float getFloat(int rowNumber, int columnNumber);

	int getInt(int rowNumber, int columnNumber);

	long getLong(int rowNumber, int columnNumber);

	short getShort(int rowNumber, int columnNumber);

	String getString(int rowNumber, int columnNumber);

	boolean[] getBooleanRow(int rowNumber);

	byte[] getByteRow(int rowNumber);

	double[] getDoubleRow(int rowNumber);

	float[] getFloatRow(int rowNumber);

	int[] getIntRow(int rowNumber);

	long[] getLongRow(int rowNumber);

	short[] getShortRow(int rowNumber);

	String[] getStringRow(int rowNumber);

	boolean[] getBooleans();

	byte[] getBytes();

	double[] getDoubles();

	float[] getFloats();

	int[] getInts();

	long[] getLongs();

	short[] getShorts();

	String[] getStrings();

	EnumItem[] getEnumItems();

	EnumItemSet[] getEnumItemSets();

	boolean[][] getBooleanArray2D();

	byte[][] getByteArray2D();

	double[][] getDoubleArray2D();

	float[][] getFloatArray2D();

	int[][] getIntArray2D();

	long[][] getLongArray2D();

	short[][] getShortArray2D();

	String[][] getStringArray2D();

	EnumItem getEnumItem(int rowNumber, int columnNumber);

	EnumItemSet getEnumItemSet(int rowNumber, int columnNumber);

	EnumItem[] getEnumItemRow(int rowNumber);

	EnumItemSet[] getEnumItemSetRow(int rowNumber);

	EnumItem[][] getEnumItemArray2D();

	EnumItemSet[][] getEnumItemSetArray2D();
}
