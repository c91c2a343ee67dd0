package cern.configdb.codir.refdata;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cern.configdb.codir.CodirJobsTest;
import cern.configdb.codir.NoSuchDataException;
import stubs.configdb.ConfigdbServer;

/** The reference and archive jobs of the configdb client, run against the stand-in. */
class RefDataJobsTest {

    @BeforeAll
    static void startServer() throws Exception {
        ConfigdbServer.startLocal();
    }

    @Test
    void refTestMainWritesReadsBackAndUpdatesTheArchive() {
        String printed = CodirJobsTest.output(() -> RefTest.main(new String[0]));
        assertFalse(printed.contains("exception"), printed);
        assertTrue(printed.contains("Values read:  11111111  22222222  33333333"), printed);
        assertTrue(printed.contains("Archive 1199 updated to description: Test dummy"), printed);
    }

    @Test
    void referenceValuesItemsAndParameterNames() throws Exception {
        RefData.writeReferenceValue(3, "PR.TRAFO2", "CCV", new float[] { 1.5f }, false);
        assertArrayEquals(new float[] { 1.5f }, (float[]) RefData.readReferenceValue(3, "PR.TRAFO2", "CCV"));
        assertEquals(Set.of("PR.TRAFO2/CCV"), RefData.getReferenceParameterNames("CPS", 3));
        assertThrows(NoSuchDataException.class, () -> RefData.readReferenceValue(4, "PR.TRAFO2", "CCV"));
        assertThrows(NoSuchDataException.class, () -> RefData.writeReferenceValue(3, "NO.SUCH", "CCV", 1.0));

        RefData.writeValues(7, new String[] { "gain", "offset" }, new Object[] { 2.0, "x" });
        assertArrayEquals(new Object[] { "x", null }, RefData.readValues(7, new String[] { "offset", "none" }));

        assertEquals(Set.of("PR.TRAFO1/CCV", "PR.TRAFO1/CCSACT", "PR.TRAFO2/CCV", "PR.TRAFO2/CCSACT"),
                RefData.getReferenceParameterNames("CPS-OPER", null, new String[] { "TRAFOS" }, true, true, null));
        assertEquals(Set.of("PR.TRAFO1/CCSACT", "PR.TRAFO2/CCSACT"),
                RefData.getReferenceParameterNames(null, new String[] { "CPS:TRAFO" }, null, false, false, "N"));
        assertNull(RefData.getReferenceParameterNames("CPS-OPER", null, new String[] { "NONE" }, false, false, null));
    }

    @Test
    void archivesAreCreatedFilledUpdatedResetAndDeleted() throws Exception {
        int id = ArchiveDescription.createArchive("PSB", "PSB.USER1", "PSB-A", "Before MD", true);
        RefData.writeArchiveValue(id, "PSB.STOP1", "Acquisition", new int[] { 4 });
        assertArrayEquals(new int[] { 4 }, (int[]) RefData.readArchiveValue(id, "PSB.STOP1", "Acquisition"));
        ArchiveDescription archive = ArchiveDescription.getArchiveDescriptions("PSB")[0];
        assertEquals("PSB-A", archive.getName());
        assertTrue(archive.isProtected());
        assertArrayEquals(new String[] { "PSB.STOP1/Acquisition" }, archive.getDevicePropertyNames());

        archive.updateProtection(false);
        assertFalse(ArchiveDescription.getArchiveDescription(id).isProtected());
        archive.resetArchive("PSB.USER2", "After MD");
        assertEquals("PSB.USER2", ArchiveDescription.getArchiveDescription(id).getPlsUser());
        assertThrows(NoSuchDataException.class, () -> RefData.readArchiveValue(id, "PSB.STOP1", "Acquisition"));

        ArchiveDescription.deleteArchive(id);
        assertThrows(NoSuchDataException.class, () -> ArchiveDescription.getArchiveDescription(id));
        assertThrows(NoSuchDataException.class, () -> ArchiveDescription.getArchiveDescriptions("PSB"));
        assertThrows(RuntimeException.class, () -> RefData.writeArchiveValue(id, "PSB.STOP1", "Acquisition", 1));
    }
}
