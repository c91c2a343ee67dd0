/*
 * Checks enum types in the registry and the values built on them: items found by code and label,
 * item sets kept as bit masks of the codes, and scalar, array and set values that take codes or
 * labels. The registry is cleared after each test because a type name can be registered only once.
 */
package cern.japc.spi.value;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.EnumType;
import cern.japc.EnumTypeBitSize;
import cern.japc.ValueConversionException;
import cern.japc.spi.value.simple.EnumArrayValue;
import cern.japc.spi.value.simple.EnumSetArrayValue;
import cern.japc.spi.value.simple.EnumSetValue;
import cern.japc.spi.value.simple.EnumValue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EnumValuesTest {

	/**
	 * Pairs codes with labels by position, so codes 1, 2, 4 become ON, OFF, STBY; at most four
	 * codes, one per label.
	 */
	private static EnumType register(String name, long... codes) {
		HashSet<EnumItemData> items = new HashSet<>();
		String[] labels = { "ON", "OFF", "STBY", "FAULT" };
		for (int i = 0; i < codes.length; i++) {
			items.add(new EnumItemData(codes[i], labels[i]));
		}
		// The type name joins the device and the name, so DEV and state give DEV:state:no_version
		// as looked up below.
		return EnumerationRegistry.registerEnumType(EnumerationRegistry.createEnumTypeName("DEV", name), EnumTypeBitSize.BYTE, items);
	}

	@AfterEach
	void clear() {
		EnumerationRegistry.clearAll();
	}

	@Test
	void enumTypesFindItemsByCodeAndLabel() {
		EnumType type = register("state", 1, 2, 4);
		assertSame(type, EnumerationRegistry.getEnumType("DEV:state:no_version"));
		assertEquals("OFF", type.valueOf(2).getString());
		assertEquals(4, type.valueOf("STBY").getCode());
		assertEquals(Arrays.asList("ON", "OFF", "STBY"), type.valueStrings());
		// Codes 1, 2 and 4 are distinct single bits, so the type can back an item set; with codes
		// 1, 2, 3 it cannot, as 3 is 1|2.
		assertTrue(type.isApplicableToEnumItemSet());
		assertThrows(IllegalArgumentException.class, () -> type.valueOf(3));
		// A second type under an existing name is refused.
		assertThrows(IllegalArgumentException.class, () -> register("state", 1));
		assertThrows(IllegalArgumentException.class, () -> EnumerationRegistry.getEnumTypeNotNull("DEV:none:no_version"));
		assertFalse(register("counted", 1, 2, 3).isApplicableToEnumItemSet());
	}

	@Test
	void itemSetsAreBitSets() {
		EnumType type = register("state", 1, 2, 4);
		// Mask 5|8 is 13, but no item has bit 8; only ON (1) and STBY (4) are kept, so asLong
		// gives 5.
		EnumItemSet set = new EnumItemSetImpl(type, 5 | 8);
		assertEquals("[ON, STBY]", set.toString());
		assertEquals(5, set.asLong());
		// The clone is independent: adding OFF (2) makes it 7 while the original stays 5.
		EnumItemSet copy = set.clone();
		copy.add(type.valueOf("OFF"));
		assertEquals(7, copy.asLong());
		assertEquals(5, set.asLong());
		assertTrue(copy.containsAll(set));
		Iterator<EnumItem> items = copy.iterator();
		// The iterator yields ON first; removing it through the set and again through the iterator
		// changes the mask only once, leaving 2|4 = 6.
		copy.remove(items.next());
		items.remove();
		assertEquals(6, copy.asLong());
		// Returns true because the set changed: 5 loses ON and becomes 4, STBY alone.
		assertTrue(set.removeAll(type.valueOf(1)));
		assertEquals("[STBY]", set.toString());
		// An item of another type is refused even with the same code.
		assertThrows(IllegalArgumentException.class, () -> set.add(register("other", 1).valueOf(1)));
		// A type with overlapping codes cannot form an item set.
		assertThrows(IllegalArgumentException.class, () -> new EnumItemSetImpl(register("counted", 1, 2, 3), 1));
	}

	@Test
	void enumValuesTakeCodesAndLabels() {
		EnumType type = register("state", 1, 2, 4);
		EnumValue value = new EnumValue(type);
		// Code 2 reads back as OFF and label STBY as code 4; a code with no item, such as 3,
		// throws.
		value.setInt(2);
		assertEquals("OFF", value.getString());
		value.setString("STBY");
		assertEquals(4, value.getLong());
		assertThrows(RuntimeException.class, () -> value.setInt(3));

		EnumArrayValue array = new EnumArrayValue(type);
		// Each scalar setter writes element 0, so only the last, code 2 (OFF), shows there.
		array.setInt(2);
		array.setLong(4L);
		array.setShort((short) 1);
		array.setByte((byte) 2);
		assertEquals("OFF", array.getEnumItem(0).getString());
		array.setInts(new int[] { 1, 4 });
		assertArrayEquals(new String[] { "ON", "STBY" }, array.getStrings());
		// A boolean cannot become an enum item; the conversion error names BOOLEAN.
		ValueConversionException e = assertThrows(ValueConversionException.class, () -> array.setBoolean(0, true));
		assertTrue(e.getMessage().contains("BOOLEAN"), e.getMessage());

		EnumSetValue setValue = new EnumSetValue(type);
		// 6 is 2|4, so the set holds OFF and STBY.
		setValue.setLong(6L);
		assertEquals("[OFF, STBY]", setValue.getEnumItemSet().toString());

		EnumSetArrayValue setArray = new EnumSetArrayValue(type);
		setArray.setInt(3);
		// As with the array above, the last scalar setter wins: mask 5 (ON|STBY) replaces 3
		// (ON|OFF).
		setArray.setLong(5L);
		assertEquals(5, setArray.getEnumItemSet(0).asLong());
		// A double cannot become an item set.
		assertThrows(ValueConversionException.class, () -> setArray.setDouble(0, 1.0));
	}
}
