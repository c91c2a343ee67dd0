/*
 * Declares typed access to one simple value: single-value, indexed, whole-array and slice getters
 * for each component type, matching setters, and 2D, enum-set and discrete-function forms. The
 * ValueType from getValueType gives the shape: its component type, and whether it is a scalar, a
 * 1D array or a 2D array. Unit, range and status travel with the value.
 */
package cern.japc;

/**
 * A single typed value: a scalar, a 1D or 2D array, or a discrete function (list), with its unit,
 * range and status. It is also a map with one entry: any name addresses the value itself.
 * Each getter converts the value to the requested type, or throws {@link ValueConversionException}.
 */
public interface SimpleParameterValue extends MapParameterValue {
	/** Minimum or maximum of a value that has no range. */
	double NO_MIN_MAX_VALUE = Double.NaN;

	/**
	 * The view reads the flat data row by row, so a 2D value of 2 rows and 3 columns has its
	 * second row at flat indexes 3 to 5.
	 */
	Array2D getArray2D();

	boolean getBoolean();

	boolean getBoolean(int index);

	boolean[] getBooleans();

	/**
	 * Slice getters return length elements starting at startIndex of the flat data.
	 */
	boolean[] getBooleans(int startIndex, int length);

	byte getByte();

	byte getByte(int index);

	byte[] getBytes();

	byte[] getBytes(int startIndex, int length);

	int getColumnCount();

	DiscreteFunction getDiscreteFunction();

	DiscreteFunctionList getDiscreteFunctionList();

	double getDouble();

	double getDouble(int index);

	double[] getDoubles();

	double[] getDoubles(int startIndex, int length);

	EnumItem getEnumItem();

	EnumItem getEnumItem(int index);

	EnumItem[] getEnumItems();

	EnumItem[] getEnumItems(int startIndex, int length);

	/**
	 * A set needs an enum type whose item codes each have a single bit set; its asLong is the OR
	 * of the codes, so codes 1 and 4 give 5.
	 */
	EnumItemSet getEnumItemSet();

	EnumItemSet getEnumItemSet(int index);

	EnumItemSet[] getEnumItemSets();

	EnumItemSet[] getEnumItemSets(int startIndex, int length);

	float getFloat();

	float getFloat(int index);

	float[] getFloats();

	float[] getFloats(int startIndex, int length);

	int getInt();

	int getInt(int index);

	int[] getInts();

	int[] getInts(int startIndex, int length);

	/**
	 * A scalar has length 1; for a 2D array, getRowCount and getColumnCount give its shape.
	 */
	int getLength();

	long getLong();

	long getLong(int index);

	long[] getLongs();

	long[] getLongs(int startIndex, int length);

	/**
	 * With no range these return NaN (NO_MIN_MAX_VALUE); test with Double.isNaN, because a ==
	 * comparison with NaN is always false.
	 */
	double getMaxValue();

	double getMinValue();

	Object getObject();

	Object getObject(int index);

	int getRowCount();

	short getShort();

	short getShort(int index);

	short[] getShorts();

	short[] getShorts(int startIndex, int length);

	String getString();

	String getString(int index);

	String[] getStrings();

	String[] getStrings(int startIndex, int length);

	String getUnit();

	SimpleValueStatus getValueStatus();

	ValueType getValueType();

	double getXMaxValue();

	double getXMinValue();

	String getXUnit();

	double getYMaxValue();

	double getYMinValue();

	String getYUnit();

	/**
	 * Setters throw on a value made immutable; makeMutable returns this value or a mutable copy,
	 * so its result must be used.
	 */
	void setBoolean(boolean value);

	void setBoolean(int index, boolean value);

	void setBooleans(boolean[] value);

	/**
	 * The flat array is paired with the dimensions array, and an Array2D view then reads the data
	 * row by row.
	 */
	void setBooleans2D(boolean[] value, int[] dimensions);

	void setByte(byte value);

	void setByte(int index, byte value);

	void setBytes(byte[] value);

	void setBytes2D(byte[] value, int[] dimensions);

	void setDiscreteFunction(DiscreteFunction value);

	void setDiscreteFunctionList(DiscreteFunctionList value);

	void setDouble(double value);

	void setDouble(int index, double value);

	void setDoubles(double[] value);

	void setDoubles2D(double[] value, int[] dimensions);

	void setEnumItem(EnumItem value);

	void setEnumItem(int index, EnumItem value);

	void setEnumItems(EnumItem[] value);

	void setEnumItems2D(EnumItem[] value, int[] dimensions);

	void setEnumItemSet(EnumItemSet value);

	void setEnumItemSet(int index, EnumItemSet value);

	void setEnumItemSets(EnumItemSet[] value);

	void setEnumItemSets2D(EnumItemSet[] value, int[] dimensions);

	void setFloat(float value);

	void setFloat(int index, float value);

	void setFloats(float[] value);

	void setFloats2D(float[] value, int[] dimensions);

	void setInt(int index, int value);

	void setInt(int value);

	void setInts(int[] value);

	void setInts2D(int[] value, int[] dimensions);

	void setLong(int index, long value);

	void setLong(long value);

	void setLongs(long[] value);

	void setLongs2D(long[] value, int[] dimensions);

	void setObject(Object obj);

	void setObjects2D(Object obj, int[] dimensions);

	void setShort(int index, short value);

	void setShort(short value);

	void setShorts(short[] value);

	void setShorts2D(short[] value, int[] dimensions);

	void setString(String value);

	void setString(int index, String value);

	void setStrings(String[] value);

	void setStrings2D(String[] value, int[] dimensions);

	/**
	 * A status built without an argument holds the word 0, which means no status was given.
	 */
	void setValueStatus(SimpleValueStatus svs);
}
