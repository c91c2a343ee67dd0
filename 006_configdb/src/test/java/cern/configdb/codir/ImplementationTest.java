/*
 * Checks the implementation number derived from a device class category and from a device, and how
 * TreatmentCodeParser reads treatment-code text.
 */
package cern.configdb.codir;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ImplementationTest {

    private static ControlDeviceClass category(String category) {
        ControlDeviceClass.ControlDeviceClassBuilder builder = new ControlDeviceClass.ControlDeviceClassBuilder();
        builder.setCategory(category);
        return builder.build();
    }

    @Test
    void theClassCategoryGivesTheImplementationNumber() {
        String[] categories = { "CV", "GM", "FESA", "SL", "BISCOTO", "HARDWARE", "VIRTUAL", "XXX", "fesa" };
        // CV and GM share 2; an unknown category and lowercase "fesa" both give 9, so the match is
        // case-sensitive.
        int[] numbers = { 2, 2, 1, 3, 4, 5, 6, 9, 9 };
        for (int i = 0; i < categories.length; i++) {
            assertEquals(numbers[i], category(categories[i]).getImplementation(), categories[i]);
        }
        ControlDevice.ControlDeviceBuilder device = new ControlDevice.ControlDeviceBuilder();
        // A device with no class gives 0; once it has a FESA class it takes that class's 1.
        assertEquals(0, device.build().getImplementation());
        device.setCls(category("FESA"));
        assertEquals(1, device.build().getImplementation());
    }

    @Test
    void treatmentCodesParseAsHexDecimalOrFirstOfAList() {
        assertEquals(16, TreatmentCodeParser.parseTrm("0x000010"));
        assertEquals(6, TreatmentCodeParser.parseTrm("6,2,1"));
        assertEquals(0, TreatmentCodeParser.parseTrm(""));
        assertEquals(-1, TreatmentCodeParser.parseTrm("abc"));
        // 0xFFFFFFFF is valid hex but exceeds Integer.MAX_VALUE, and it gives -1 just as
        // unreadable text does; a comma list gives its first entry.
        assertEquals(-1, TreatmentCodeParser.parseTrm("0xFFFFFFFF"));
    }
}
