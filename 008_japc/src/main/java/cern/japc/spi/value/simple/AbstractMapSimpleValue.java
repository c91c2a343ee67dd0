/*
 * Presents a single stored value through the name-keyed, map-style API of SimpleParameterValue, as
 * if it were a map holding exactly one entry. Every method that takes a name ignores it and
 * forwards to the unnamed overload with the same remaining arguments, so reads and writes always
 * reach the one underlying value. getNames, size, get and remove describe that one-entry view: a
 * single name, a size of one, the object itself, and no removal. put copies another simple value
 * into this one by testing its ValueType against each supported type in turn and calling the
 * matching setter. For 2D types it rebuilds the shape from the source's row and column counts.
 */
package cern.japc.spi.value.simple;

import cern.japc.Array2D;
import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.SimpleParameterValue;
import cern.japc.Type;
import cern.japc.ValueConversionException;
import cern.japc.ValueType;
import cern.japc.spi.value.core.ParameterValueImpl;

import java.io.Serializable;

/**
 * Declared abstract, so only subclasses are instantiated. This class declares no instance fields,
 * so its serialized and cloned state consists only of what the superclass and subclasses hold.
 */
public abstract class AbstractMapSimpleValue extends ParameterValueImpl implements SimpleParameterValue, Serializable,
        Cloneable {

    /**
     * Fixed stream version for Java serialization. If it changes, instances serialized under the
     * old value fail to deserialize with InvalidClassException.
     */
    private static final long                      serialVersionUID   = 5858383922298841085L;

    /**
     * The single entry name that getNames reports. It is a protected static array, so one array
     * object is shared by every instance and subclass.
     */
    protected static final String[]                VALUE_STRING_ARRAY = { "value" };

    /**
     * constructs a simple value
     */
    public AbstractMapSimpleValue() {
        // Passing Type.SIMPLE to the superclass classifies every instance as a simple value, even
        // though this class also answers the map-style methods.
        super(Type.SIMPLE);
    }

    /**
     * convert immutable value to mutable object type
     */
    public AbstractMapSimpleValue makeMutable() {
        // Narrows the return type so callers need no cast. If the superclass result is not an
        // AbstractMapSimpleValue, this cast throws ClassCastException.
        return (AbstractMapSimpleValue) super.makeMutable();
    }

    // get methods

    public SimpleParameterValue get(String name) {
        // The name is not checked, so any string, including null or a name other than "value",
        // yields this same object. Changes made through the returned reference therefore change
        // this value directly.
        return this;
    }

    public boolean getBoolean(String name, int rowIndex) {
        // Like every name-taking getter below, this discards the name and forwards the remaining
        // arguments unchanged. For example, getBoolean("x", 2) and getBoolean("value", 2) both
        // return getBoolean(2).
        return getBoolean(rowIndex);
    }

    public boolean getBoolean(String name) {
        return getBoolean();
    }

    public boolean[] getBooleans(String name, int startRowIndex, int rowCount) {
        // The start index and row count pass through untouched. Any bounds checking, or the result
        // for a count of zero, is whatever the unnamed ranged overload does.
        return getBooleans(startRowIndex, rowCount);
    }

    public boolean[] getBooleans(String name) {
        return getBooleans();
    }

    public byte getByte(String name, int rowIndex) {
        return getByte(rowIndex);
    }

    public byte getByte(String name) {
        return getByte();
    }

    public byte[] getBytes(String name, int startRowIndex, int rowCount) {
        return getBytes(startRowIndex, rowCount);
    }

    public byte[] getBytes(String name) {
        return getBytes();
    }

    public double getDouble(String name, int rowIndex) {
        return getDouble(rowIndex);
    }

    public double getDouble(String name) {
        return getDouble();
    }

    public double[] getDoubles(String name, int startRowIndex, int rowCount) {
        return getDoubles(startRowIndex, rowCount);
    }

    public double[] getDoubles(String name) {
        return getDoubles();
    }

    public float getFloat(String name, int rowIndex) {
        return getFloat(rowIndex);
    }

    public float getFloat(String name) {
        return getFloat();
    }

    public float[] getFloats(String name, int startRowIndex, int rowCount) {
        return getFloats(startRowIndex, rowCount);
    }

    public float[] getFloats(String name) {
        return getFloats();
    }

    public int getInt(String name, int rowIndex) {
        return getInt(rowIndex);
    }

    public int getInt(String name) {
        return getInt();
    }

    public int[] getInts(String name, int startRowIndex, int rowCount) {
        return getInts(startRowIndex, rowCount);
    }

    public int[] getInts(String name) {
        return getInts();
    }

    public int getLength(String name) {
        // Reports the length of the one stored value, whatever name is asked for.
        return getLength();
    }

    public long getLong(String name, int rowIndex) {
        return getLong(rowIndex);
    }

    public long getLong(String name) {
        return getLong();
    }

    public long[] getLongs(String name, int startRowIndex, int rowCount) {
        return getLongs(startRowIndex, rowCount);
    }

    public long[] getLongs(String name) {
        return getLongs();
    }

    public double getMaxValue(String name) {
        // The min/max limits, and the X/Y units and ranges below, are single properties of the one
        // value. Every name maps to the same limits.
        return getMaxValue();
    }

    public double getMinValue(String name) {
        return getMinValue();
    }

    public String getXUnit(String name) {
        return getXUnit();
    }

    public double getXMinValue(String name) {
        return getXMinValue();
    }

    public double getXMaxValue(String name) {
        return getXMaxValue();
    }

    public String getYUnit(String name) {
        return getYUnit();
    }

    public double getYMinValue(String name) {
        return getYMinValue();
    }

    public double getYMaxValue(String name) {
        return getYMaxValue();
    }

    public String[] getNames() {
        // Only "value" is listed, but no lookup compares against it. A name missing from this
        // array still reads and writes the stored value.
        return VALUE_STRING_ARRAY;
    }

    public Object getObject(String name) {
        // Both getObject overloads follow the same pattern, returning the stored value (or one row
        // of it) as an Object regardless of name.
        return getObject();
    }

    public Object getObject(String name, int rowIndex) {
        return getObject(rowIndex);
    }

    public short getShort(String name, int rowIndex) {
        return getShort(rowIndex);
    }

    public short getShort(String name) {
        return getShort();
    }

    public short[] getShorts(String name, int startRowIndex, int rowCount) {
        return getShorts(startRowIndex, rowCount);
    }

    public short[] getShorts(String name) {
        return getShorts();
    }

    public String getString(String name, int rowIndex) {
        return getString(rowIndex);
    }

    public String getString(String name) {
        return getString();
    }

    public String[] getStrings(String name, int startRowIndex, int rowCount) {
        return getStrings(startRowIndex, rowCount);
    }

    public String[] getStrings(String name) {
        return getStrings();
    }

    public EnumItem getEnumItem(String name) {
        return getEnumItem();
    }

    public EnumItemSet getEnumItemSet(String name) {
        return getEnumItemSet();
    }

    public DiscreteFunction getDiscreteFunction(String name) {
        return getDiscreteFunction();
    }

    public DiscreteFunctionList getDiscreteFunctionList(String name) {
        return getDiscreteFunctionList();
    }

    public EnumItem[] getEnumItems(String name) {
        return getEnumItems();
    }

    public EnumItemSet[] getEnumItemSets(String name) {
        return getEnumItemSets();
    }

    public int getRowCount(String name) {
        // Row and column counts describe the shape of the single stored value. These are the same
        // counts that put reads from another value to rebuild a 2D shape.
        return getRowCount();
    }

    public int getColumnCount(String name) {
        return getColumnCount();
    }

    public Array2D getArray2D(String name) {
        return getArray2D();
    }

    public String getUnit(String name) {
        return getUnit();
    }

    public ValueType getValueType(String name) {
        // Reports the type of the one stored value. put uses the same method on its argument to
        // choose which setter to call.
        return getValueType();
    }

    public void put(String name, SimpleParameterValue item) {
        // A null item is ignored without error, and the current value stays as it was.
        if (item == null) {
            return;
        }
        // Each branch calls exactly one setter and returns at once, so at most one assignment
        // happens per call. For example, an item of type DOUBLE_ARRAY_2D with 2 rows and 3 columns
        // leads to setDoubles2D(item.getDoubles(), new int[] {2, 3}).
        ValueType valueType = item.getValueType();
        if (valueType == ValueType.BOOLEAN) {
            // Scalar types copy through the plain single-value getter and setter pair.
            setBoolean(item.getBoolean());
            return;
        }
        if (valueType == ValueType.BOOLEAN_ARRAY) {
            // One-dimensional array types copy the whole array through the array getter and
            // setter, with no dimensions passed.
            setBooleans(item.getBooleans());
            return;
        }
        if (valueType == ValueType.BOOLEAN_ARRAY_2D) {
            // The dimensions array is always built in the order {rowCount, columnCount}. Every 2D
            // branch below relies on the same order.
            setBooleans2D(item.getBooleans(),
                    new int[] { item.getRowCount(), item.getColumnCount() });
            return;
        }
        if (valueType == ValueType.BYTE) {
            setByte(item.getByte());
            return;
        }
        if (valueType == ValueType.BYTE_ARRAY) {
            setBytes(item.getBytes());
            return;
        }
        if (valueType == ValueType.BYTE_ARRAY_2D) {
            setBytes2D(item.getBytes(),
                    new int[] { item.getRowCount(), item.getColumnCount() });
            return;
        }
        if (valueType == ValueType.DOUBLE) {
            setDouble(item.getDouble());
            return;
        }
        if (valueType == ValueType.DOUBLE_ARRAY) {
            setDoubles(item.getDoubles());
            return;
        }
        if (valueType == ValueType.DOUBLE_ARRAY_2D) {
            setDoubles2D(item.getDoubles(),
                    new int[] { item.getRowCount(), item.getColumnCount() });
            return;
        }
        if (valueType == ValueType.FLOAT) {
            setFloat(item.getFloat());
            return;
        }
        if (valueType == ValueType.FLOAT_ARRAY) {
            setFloats(item.getFloats());
            return;
        }
        if (valueType == ValueType.FLOAT_ARRAY_2D) {
            setFloats2D(item.getFloats(),
                    new int[] { item.getRowCount(), item.getColumnCount() });
            return;
        }
        if (valueType == ValueType.INT) {
            setInt(item.getInt());
            return;
        }
        if (valueType == ValueType.INT_ARRAY) {
            setInts(item.getInts());
            return;
        }
        if (valueType == ValueType.INT_ARRAY_2D) {
            setInts2D(item.getInts(),
                    new int[] { item.getRowCount(), item.getColumnCount() });
            return;
        }
        if (valueType == ValueType.LONG) {
            setLong(item.getLong());
            return;
        }
        if (valueType == ValueType.LONG_ARRAY) {
            setLongs(item.getLongs());
            return;
        }
        if (valueType == ValueType.LONG_ARRAY_2D) {
            setLongs2D(item.getLongs(),
                    new int[] { item.getRowCount(), item.getColumnCount() });
            return;
        }
        if (valueType == ValueType.SHORT) {
            setShort(item.getShort());
            return;
        }
        if (valueType == ValueType.SHORT_ARRAY) {
            setShorts(item.getShorts());
            return;
        }
        if (valueType == ValueType.SHORT_ARRAY_2D) {
            setShorts2D(item.getShorts(),
                    new int[] { item.getRowCount(), item.getColumnCount() });
            return;
        }
        if (valueType == ValueType.STRING) {
            setString(item.getString());
            return;
        }
        if (valueType == ValueType.STRING_ARRAY) {
            setStrings(item.getStrings());
            return;
        }
        if (valueType == ValueType.STRING_ARRAY_2D) {
            setStrings2D(item.getStrings(),
                    new int[] { item.getRowCount(), item.getColumnCount() });
            return;
        }
        if (valueType == ValueType.ENUM) {
            // Enum items and enum item sets follow the same scalar, array and 2D pattern as the
            // primitive and String types above.
            setEnumItem(item.getEnumItem());
            return;
        }
        if (valueType == ValueType.ENUM_ARRAY) {
            setEnumItems(item.getEnumItems());
            return;
        }
        if (valueType == ValueType.ENUM_ARRAY_2D) {
            setEnumItems2D(item.getEnumItems(),
                    new int[] { item.getRowCount(), item.getColumnCount() });
            return;
        }
        if (valueType == ValueType.ENUM_SET) {
            setEnumItemSet(item.getEnumItemSet());
            return;
        }
        if (valueType == ValueType.ENUM_SET_ARRAY) {
            setEnumItemSets(item.getEnumItemSets());
            return;
        }
        if (valueType == ValueType.ENUM_SET_ARRAY_2D) {
            setEnumItemSets2D(item.getEnumItemSets(),
                    new int[] { item.getRowCount(), item.getColumnCount() });
            return;
        }
        if (valueType == ValueType.DISCRETE_FUNCTION) {
            // The discrete function types are matched only in the two forms tested here, with no
            // array or 2D branch.
            setDiscreteFunction(item.getDiscreteFunction());
            return;
        }
        if (valueType == ValueType.DISCRETE_FUNCTION_LIST) {
            setDiscreteFunctionList(item.getDiscreteFunctionList());
            return;
        }

        // Any ValueType not matched above ends here, including a null returned by getValueType,
        // since each comparison is by reference. No setter has run at that point, so this value is
        // unchanged when ValueConversionException is thrown.
        throw new ValueConversionException("ValueType is unknown type="
                + valueType);
    }

    public SimpleParameterValue remove(String name) {
        // The name is ignored and nothing is removed: the stored value stays in place and the
        // result is always null.
        return null;
    }

    // set methods

    public void setBoolean(String name, boolean value) {
        // Like every name-taking setter below, this discards the name and writes through the
        // unnamed overload. Writing under any name therefore replaces the one stored value.
        setBoolean(value);
    }

    public void setBoolean(String name, int rowIndex, boolean value) {
        // The row index is forwarded unchanged, so bounds handling is whatever the unnamed indexed
        // setter does.
        setBoolean(rowIndex, value);
    }

    public void setBooleans(String name, boolean[] value) {
        setBooleans(value);
    }

    public void setBooleans2D(String name, boolean[] values, int[] dimensions) {
        // The values array and dimensions pass straight through. The same {rows, columns} order
        // that put builds applies when callers supply dimensions directly.
        setBooleans2D(values, dimensions);
    }

    public void setByte(String name, byte value) {
        setByte(value);
    }

    public void setByte(String name, int rowIndex, byte value) {
        setByte(rowIndex, value);
    }

    public void setBytes(String name, byte[] value) {
        setBytes(value);
    }

    public void setBytes2D(String name, byte[] values, int[] dimensions) {
        setBytes2D(values, dimensions);
    }

    public void setDouble(String name, double value) {
        setDouble(value);
    }

    public void setDouble(String name, int rowIndex, double value) {
        setDouble(rowIndex, value);
    }

    public void setDoubles(String name, double[] values) {
        setDoubles(values);
    }

    public void setDoubles2D(String name, double[] values, int[] dimensions) {
        setDoubles2D(values, dimensions);
    }

    public void setFloat(String name, float value) {
        setFloat(value);
    }

    public void setFloat(String name, int rowIndex, float value) {
        setFloat(rowIndex, value);
    }

    public void setFloats(String name, float[] values) {
        setFloats(values);
    }

    public void setFloats2D(String name, float[] values, int[] dimensions) {
        setFloats2D(values, dimensions);
    }

    public void setInt(String name, int rowIndex, int value) {
        setInt(rowIndex, value);
    }

    public void setInt(String name, int value) {
        setInt(value);
    }

    public void setInts(String name, int[] values) {
        setInts(values);
    }

    public void setInts2D(String name, int[] values, int[] dimensions) {
        setInts2D(values, dimensions);
    }

    public void setLong(String name, int rowIndex, long value) {
        setLong(rowIndex, value);
    }

    public void setLong(String name, long value) {
        setLong(value);
    }

    public void setLongs(String name, long[] values) {
        setLongs(values);
    }

    public void setLongs2D(String name, long[] values, int[] dimensions) {
        setLongs2D(values, dimensions);
    }

    public void setObject(String name, Object object) {
        // The Object is forwarded as given; how it is interpreted is left to the unnamed
        // setObject.
        setObject(object);
    }

    public void setObjects2D(String name, Object objects, int[] dimensions) {
        // The objects are passed as a single Object rather than a typed array, together with their
        // dimensions, both forwarded unchanged.
        setObjects2D(objects, dimensions);
    }

    public void setShort(String name, int rowIndex, short value) {
        setShort(rowIndex, value);
    }

    public void setShort(String name, short value) {
        setShort(value);
    }

    public void setShorts(String name, short[] values) {
        setShorts(values);
    }

    public void setShorts2D(String name, short[] values, int[] dimensions) {
        setShorts2D(values, dimensions);
    }

    public void setString(String name, int rowIndex, String value) {
        setString(rowIndex, value);
    }

    public void setString(String name, String value) {
        setString(value);
    }

    public void setStrings(String name, String[] values) {
        setStrings(values);
    }

    public void setStrings2D(String name, String[] values, int[] dimensions) {
        setStrings2D(values, dimensions);
    }

    public void setEnumItem(String name, EnumItem item) {
        // Enum setters forward the item, array or set as given, with no check here for null items.
        setEnumItem(item);
    }

    public void setEnumItems(String name, EnumItem[] items) {
        setEnumItems(items);
    }

    public void setEnumItems2D(String name, EnumItem[] items, int[] dimensions) {
        setEnumItems2D(items, dimensions);
    }

    public void setEnumItemSet(String name, EnumItemSet itemSet) {
        setEnumItemSet(itemSet);
    }

    public void setEnumItemSets(String name, EnumItemSet[] itemSets) {
        setEnumItemSets(itemSets);
    }

    public void setEnumItemSets2D(String name, EnumItemSet[] itemSets,
            int[] dimensions) {
        setEnumItemSets2D(itemSets, dimensions);
    }

    public void setDiscreteFunction(String name,
            DiscreteFunction discreteFunction) {
        // Discrete function setters forward their argument unchanged, just like the other setters.
        setDiscreteFunction(discreteFunction);
    }

    public void setDiscreteFunctionList(String name,
            DiscreteFunctionList discreteFunctionList) {
        setDiscreteFunctionList(discreteFunctionList);
    }

    public int size() {
        // Always one, matching the single name listed by getNames and the single value that every
        // name reaches.
        return 1;
    }

}
