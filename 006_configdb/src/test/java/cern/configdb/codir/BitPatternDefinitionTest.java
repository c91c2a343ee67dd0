/*
 * Builds BitPatternDefinition objects from FESA type and value text, or directly through the
 * builder, and checks the masks, values, labels, priority messages and label setting they give for
 * bit enums and plain enums.
 */
package cern.configdb.codir;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BitPatternDefinitionTest {

    /**
     * Wraps FESA type and value text in a Property with a fixed device class, property name and
     * version, which is the input getBitPatternDefinition reads.
     */
    private static Property fesaProperty(String type, String values) {
        ControlDeviceClass.ControlDeviceClassBuilder cls = new ControlDeviceClass.ControlDeviceClassBuilder();
        cls.setDeviceClassName("PSBeamStop");
        Property.PropertyBuilder builder = new Property.PropertyBuilder();
        builder.setDeviceClass(cls.build());
        builder.setPropertyName("Status#state");
        builder.setVersion("2.1.0");
        builder.setFesaTyp(type);
        builder.setFesaVal(values);
        return builder.build();
    }

    @Test
    void bitEnumTextInBothSyntaxesSetsOneBitPerLabel() throws Exception {
        // The legacy form writes a bit as bN=LABEL and the other form as LABEL=N; b0 and b3 give
        // values 1 and 8, and both forms must give the same masks.
        BitPatternDefinition legacy = BitPatternDefinition.getBitPatternDefinition(fesaProperty("BIT_ENUM_16", "b0=READY b3=FAULT"));
        BitPatternDefinition named = BitPatternDefinition.getBitPatternDefinition(fesaProperty("BIT_ENUM_32", "READY=0 FAULT=3,ERROR"));
        assertArrayEquals(new long[] { 1, 8 }, legacy.getValues());
        assertArrayEquals(legacy.getMasks(), named.getMasks());
        assertTrue(named.isBitEnum());
        assertEquals(210, named.getTrm());
        // 0b1011 has bits 0, 1 and 3 set; bit 1 has no label, so only READY and FAULT are listed.
        assertEquals("READY,FAULT", named.getTrueLabels(0b1011));
        assertEquals("FAULT", named.getPriorityMessage(0b1001).getLabel());
        // With bits 0 and 3 both set, the named form, where FAULT is marked ERROR, gives FAULT,
        // while the legacy form without that suffix gives READY.
        assertEquals("READY", legacy.getPriorityMessage(0b1001).getLabel());
        assertSame(DeviceMessage.MESSAGE_NONE, named.getPriorityMessage(0b0110));
        // Setting FAULT in 0b0110 adds bit 3 and keeps bits 1 and 2, giving 0b1110.
        assertEquals(0b1110, named.setLabelValue("FAULT", 0b0110));
        assertThrows(NoSuchDataException.class,
                () -> BitPatternDefinition.getBitPatternDefinition(fesaProperty("BIT_ENUM_16", "X")));
    }

    @Test
    void enumTextMatchesTheWholeValue() throws Exception {
        BitPatternDefinition mode = BitPatternDefinition.getBitPatternDefinition(fesaProperty("ENUM", "OFF=0 ON=1,WARNING STANDBY=2"));
        assertFalse(mode.isBitEnum());
        assertEquals("ON", mode.getTrueMessage(1, 0).getLabel());
        assertEquals(Enum.COLOR_WARNING, mode.getTrueMessage(1, 0).getColor());
        assertEquals("", mode.getTrueLabels(3));
        // STANDBY replaces the 5 with 2, while bit 32 above it is kept.
        assertEquals(0x100000002L, mode.setLabelValue("STANDBY", 0x100000005L));
        assertThrows(NoSuchDataException.class, () -> mode.setLabelValue("UNKNOWN", 0));
        assertThrows(NoSuchDataException.class,
                () -> BitPatternDefinition.getBitPatternDefinition(fesaProperty("ENUM", "OFF=zero")));
    }

    @Test
    void infoNamesTheGroupOfEachRow() {
        BitPatternDefinition.BitPatternDefinitionBuilder builder = new BitPatternDefinition.BitPatternDefinitionBuilder();
        builder.setGroupNos(new int[] { 1, 1, 5 });
        builder.setLabels(new String[] { "ON", "OFF", "FAULT" });
        builder.setMasks(new long[] { 3, 3, 4 });
        builder.setValues(new long[] { 1, 2, 4 });
        builder.setPriorities(new short[] { 2, 4, 7 });
        BitPatternDefinition definition = builder.build();
        // Group numbers 1, 1 and 5 form two groups; index 1 is the second group, number 5, and its
        // only message is FAULT.
        assertEquals(2, definition.getGroupCount());
        assertEquals("FAULT", definition.getGroupMessages(1)[0].getLabel());
        assertTrue(definition.getInfo(true).contains("Group=5   Prio=7"), definition.getInfo(true));
    }
}
