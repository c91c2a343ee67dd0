/*
 * Checks how Alarms reads an int alarm code: a category from bit 16 upward, flags at bits 28 and
 * 30, and an id.
 */
package cern.configdb.codir.abdata;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AlarmsTest {

    @Test
    void theAlarmCodeCarriesCategoryFlagsAndId() {
        int warning = (2 << 16) | 77;
        assertEquals(2, Alarms.getAlarmCategory(warning));
        assertTrue(Alarms.isWARNING(warning));
        assertFalse(Alarms.isOK(warning) || Alarms.isFAULT(warning));
        assertTrue(Alarms.isOK(1 << 16));
        assertTrue(Alarms.isFAULT(63 << 16));
        // With all bits set the category is 0x3F, so the category field is six bits wide.
        assertEquals(0x3F, Alarms.getAlarmCategory(0xFFFFFFFF));

        int flagged = (1 << 30) | (1 << 28) | 77;
        assertTrue(Alarms.isMaskedAlarm(flagged));
        assertTrue(Alarms.isAknowledgedAlarm(flagged));
        assertFalse(Alarms.isMaskedAlarm(warning) || Alarms.isAknowledgedAlarm(warning));
        assertEquals(77, Alarms.getAlarmID(flagged));
        // The id drops the flag bits but keeps the category bits, so the warning's id is its whole
        // code.
        assertEquals((2 << 16) | 77, Alarms.getAlarmID(warning));
    }
}
