/*
 * Tests for simple parameter values, one behaviour per test. They check typing by the setter used,
 * conversion between types and its range errors, format patterns, and 2D arrays given as flat data
 * plus dimensions. They also check equality and hashing, cloning, freezing, and the Java
 * serialization round trip. Values are built either directly as SimpleParameterValueImpl or
 * through SimpleParameterValueFactory with a value type and no descriptor.
 */
package cern.japc.spi.value;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.japc.Array2D;
import cern.japc.MapParameterValue;
import cern.japc.SimpleParameterValue;
import cern.japc.Type;
import cern.japc.ValueConversionException;
import cern.japc.ValueType;
import cern.japc.factory.SimpleParameterValueFactory;
import cern.japc.spi.value.simple.AbstractSimpleValue;
import cern.japc.spi.value.simple.DoubleArrayValue;
import cern.japc.spi.value.simple.FloatArrayValue;
import cern.japc.spi.value.simple.FloatValue;
import cern.japc.spi.value.simple.IntValue;
import cern.japc.spi.value.simple.LongValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class SimpleValuesTest {

	@Test
	void valuesOfEachTypeAreSetReadCopiedAndFrozen() throws Exception {
		// The value starts untyped, and setInts fixes its type as INT_ARRAY.
		SimpleParameterValue v = new SimpleParameterValueImpl();
		v.setInts(new int[] { 1, 2, 3 });
		assertEquals(ValueType.INT_ARRAY, v.getValueType());
		// getDoubles widens each int element, so 1, 2, 3 becomes 1.0, 2.0, 3.0.
		assertArrayEquals(new double[] { 1, 2, 3 }, v.getDoubles());
		// toString shows the type, then the length after a colon, then the elements joined by ",
		// ".
		assertEquals("(INT_ARRAY:3) -> 1, 2, 3", v.toString());

		SimpleParameterValue copy = (SimpleParameterValue) v.clone();
		// The clone owns its array: writing 9 at index 0 leaves v's element at 1. This clone is
		// the one serialized below.
		copy.setInt(0, 9);
		assertEquals(1, v.getInt(0));
		// The copy constructor yields a value equal to the original.
		assertEquals(v, new SimpleParameterValueImpl(v));

		v.makeImmutable();
		assertThrows(RuntimeException.class, () -> v.setInt(0, 5));
		// Unfreezing returns a new object, not v, and that object accepts writes while v stays
		// frozen.
		SimpleParameterValue mutable = (SimpleParameterValue) v.makeMutable();
		assertNotSame(v, mutable);
		mutable.setInt(0, 5);
		assertEquals(5, mutable.getInt(0));

		for (ValueType t : new ValueType[] { ValueType.BOOLEAN, ValueType.BYTE_ARRAY, ValueType.STRING, ValueType.DISCRETE_FUNCTION }) {
			// With a null descriptor, the factory still gives a value of the requested type, for
			// scalar, array, string and function types.
			assertEquals(t, SimpleParameterValueFactory.newValue(t, null).getValueType());
		}
		SimpleParameterValue s = SimpleParameterValueFactory.newValue(ValueType.STRING, null);
		s.setString("x");
		assertEquals("x", s.getString());

		// values travel in serialized form (JMS object messages)
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(copy);
		Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// The round trip keeps the clone's elements, including the 9 written into it earlier.
		assertArrayEquals(new int[] { 9, 2, 3 }, ((SimpleParameterValue) back).getInts());
	}

	@Test
	void simpleValuesAreOneEntryMaps() {
		AbstractSimpleValue v = (AbstractSimpleValue) SimpleParameterValueFactory.newValue(ValueType.INT, null);
		// A simple value is itself a MapParameterValue that holds exactly one entry.
		MapParameterValue map = v;
		// put under any name replaces the single value: get with any name returns v, the only name
		// is "value", and getInt becomes 7.
		map.put("any", new IntValue(7));
		assertSame(v, map.get("x"));
		assertArrayEquals(new String[] { "value" }, map.getNames());
		assertEquals(7, v.getInt());
		assertEquals(Type.SIMPLE, v.getType());
	}

	@Test
	void conversionsWithinRangeAndErrorsOutside() {
		SimpleParameterValue v = new SimpleParameterValueImpl();
		// A value with no type has nothing to convert, so getInt throws.
		assertThrows(ValueConversionException.class, v::getInt);
		v.setDouble(3.7);
		// Double to int truncates, so 3.7 gives 3. The same 3.7 reads as the string "3.7" and as
		// true.
		assertEquals(3, v.getInt());
		assertEquals("3.7", v.getString());
		assertTrue(v.getBoolean());

		SimpleParameterValue big = new SimpleParameterValueImpl();
		big.setInt(300);
		// 300 fits in a short but lies outside a byte's range of -128 to 127, so getByte throws
		// with "too big" in its message.
		assertEquals((short) 300, big.getShort());
		ValueConversionException e = assertThrows(ValueConversionException.class, big::getByte);
		assertTrue(e.getMessage().contains("too big"), e.getMessage());

		SimpleParameterValue text = new SimpleParameterValueImpl();
		text.setString("0x1F");
		// Strings parse with a hex prefix, so "0x1F" gives 31. Text that is not a number, such as
		// "abc", fails.
		assertEquals(31, text.getInt());
		text = new SimpleParameterValueImpl();
		text.setString("abc");
		assertThrows(ValueConversionException.class, text::getLong);

		LongValue hex = new LongValue();
		hex.setLong(255L);
		// The "0x" pattern renders the long 255 as hex, giving "0xFF".
		hex.setFormatPattern("0x");
		assertEquals("0xFF", hex.getString());
		FloatValue formatted = new FloatValue();
		formatted.setFloat(1.5f);
		formatted.setFormatPattern("0.0");
		assertEquals("1.5", formatted.getString());
		formatted.setFormatPattern("0.00");
		// Decimal patterns pad with zeros: 1.5 renders as "1.5" under "0.0" and as "1.50" under
		// "0.00".
		assertEquals("1.50", formatted.getString());

		SimpleParameterValue array = new SimpleParameterValueImpl();
		array.setStrings(new String[] { "1", "2" });
		// Each string element is parsed to a long, but a string array cannot become a discrete
		// function.
		assertArrayEquals(new long[] { 1, 2 }, array.getLongs());
		assertThrows(ValueConversionException.class, array::getDiscreteFunction);
	}

	@Test
	void array2DGivesRowsAndElements() {
		SimpleParameterValue v = SimpleParameterValueFactory.newValue(ValueType.INT_ARRAY_2D, null);
		// The flat data is laid out by rows under dimensions {2, 3}: two rows of three, with row 1
		// holding 4, 5, 6.
		v.setInts2D(new int[] { 1, 2, 3, 4, 5, 6 }, new int[] { 2, 3 });
		assertEquals(ValueType.INT_ARRAY_2D, v.getValueType());
		assertEquals("(INT_ARRAY_2D:2x3) -> [1, 2, 3], [4, 5, 6]", v.toString());
		Array2D a = v.getArray2D();
		assertEquals(ValueType.INT, a.getInternalComponentType());
		assertArrayEquals(new int[][] { { 1, 2, 3 }, { 4, 5, 6 } }, a.getIntArray2D());
		assertArrayEquals(new double[] { 4, 5, 6 }, a.getDoubleRow(1));
		assertEquals(6, a.getInt(1, 2));
		// With only rows 0 and 1, asking for row 2 throws IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> a.getInt(2, 0));
	}

	@Test
	void equalArraysHashAlike() {
		DoubleArrayValue d1 = new DoubleArrayValue(), d2 = new DoubleArrayValue();
		d1.setDoubles(new double[] { 1.5, 2 });
		d2.setDoubles(new double[] { 1.5, 2 });
		// Arrays with equal contents make equal values and equal hash codes. Float arrays that
		// differ in an element are unequal.
		assertEquals(d1, d2);
		assertEquals(d1.hashCode(), d2.hashCode());
		FloatArrayValue f1 = new FloatArrayValue(), f2 = new FloatArrayValue();
		f1.setFloats(new float[] { 1.5f });
		f2.setFloats(new float[] { 1.5f });
		assertEquals(f1.hashCode(), f2.hashCode());
		f2.setFloats(new float[] { 2.5f });
		assertNotEquals(f1, f2);
	}
}
