/*
 * Tests for map parameter values and for descriptors that shape new simple values. The first test
 * builds a map from parallel name and value arrays, grows it with typed setters, and checks the
 * order of its names, how it renders, removal, clones, and freezing. The second test creates a
 * simple value from a DOUBLE descriptor and checks the type and defaults it takes on.
 */
package cern.japc.spi.value;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.japc.MapParameterValue;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.Type;
import cern.japc.ValueType;
import cern.japc.factory.MapParameterValueFactory;
import cern.japc.factory.ParameterValueFactory;
import cern.japc.factory.SimpleParameterValueFactory;
import cern.japc.spi.value.simple.IntValue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MapValuesTest {

	@Test
	void mapValuesHoldNamedSimpleValues() {
		IntValue i = new IntValue();
		i.setInt(3);
		// The names and values arrays pair up by index. The stored entry is the very instance i,
		// as the assertSame on removal shows.
		MapParameterValue map = MapParameterValueFactory.newValue(new String[] { "i" }, new SimpleParameterValue[] { i });
		map.setString("s", "x");
		map.setBooleans("b", new boolean[] { true });
		assertEquals(Type.MAP, map.getType());
		// Names keep insertion order: the entry from the constructor comes first, then those from
		// each setter call.
		assertArrayEquals(new String[] { "i", "s", "b" }, map.getNames());
		assertEquals("x", map.get("s").getString());
		// Each entry renders as name=value in that same order, so the one-element boolean array
		// renders as true.
		assertEquals("{i=3, s=x, b=true}", map.getString());
		// remove hands back the stored instance itself, and the name then reads as null.
		assertSame(i, map.remove("i"));
		assertNull(map.get("i"));

		// Setting s on the clone leaves the original at "x", so the clone does not share its entry
		// values.
		MapParameterValue copy = (MapParameterValue) map.clone();
		copy.setString("s", "y");
		assertEquals("x", map.get("s").getString());

		map.makeImmutable();
		// Freezing covers both the map's own setters and the values it holds. The test only
		// requires some RuntimeException.
		assertThrows(RuntimeException.class, () -> map.setString("s", "z"));
		assertThrows(RuntimeException.class, () -> map.get("s").setString("z"));
		// makeMutable gives a separate copy: writing "z" through it leaves the frozen map's entry
		// at "x".
		MapParameterValue mutable = (MapParameterValue) map.makeMutable();
		mutable.get("s").setString("z");
		assertEquals("x", map.get("s").getString());

		Map<String, SimpleParameterValue> entries = new LinkedHashMap<>();
		entries.put("a", i);
		assertSame(i, ParameterValueFactory.newParameterValue(entries).get("a"));
		// One name with zero values is rejected, because the two arrays must have equal lengths.
		assertThrows(IllegalArgumentException.class, () -> new MapParameterValueImpl(new String[] { "a" }, new SimpleParameterValue[0]));
	}

	@Test
	void descriptorsShapeNewValues() {
		// The anonymous subclass only supplies the value type, and that type drives the value
		// factory below.
		SimpleDescriptorSupport d = new SimpleDescriptorSupport() {
			@Override
			public ValueType getValueType() {
				return ValueType.DOUBLE;
			}
		};
		d.setName("dev/prop");
		MapDescriptorImpl map = new MapDescriptorImpl(Map.of("v", d));
		assertSame(d, map.get("v"));
		// A simple descriptor answers get with itself for any name, as a one-entry map would.
		assertSame(d, d.get("anything"));
		assertEquals(Type.SIMPLE, d.getType());
		SimpleParameterValue value = SimpleParameterValueFactory.newValue((SimpleDescriptor) d);
		assertEquals(ValueType.DOUBLE, value.getValueType());
		// With no limits set on the descriptor, the new value's minimum reads as NaN.
		assertTrue(Double.isNaN(value.getMinValue()));
		assertEquals("", value.getUnit());
	}
}
