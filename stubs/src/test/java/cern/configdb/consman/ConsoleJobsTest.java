package cern.configdb.consman;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cern.configdb.codir.NoSuchDataException;
import stubs.configdb.ConfigdbServer;

/** The console manager jobs of the configdb client, run against the stand-in. */
class ConsoleJobsTest {

    @BeforeAll
    static void startServer() throws Exception {
        ConfigdbServer.startLocal();
    }

    @Test
    void opConfigItsProcessesWorkingSetsAndMenus() throws Exception {
        assertArrayEquals(new String[] { "CPS-OPER" }, OpConfig.getOpConfigs());
        OpConfig config = new OpConfig("CPS-OPER");
        assertEquals("CPS", config.getAcceleratorName());
        OpConfigProcess refs = config.getProcesses()[0];
        assertEquals("REFS", refs.getName());
        assertEquals("CPS:REF", refs.getOpWorkSets()[0].getWorkSetName());
        assertTrue(refs.getOpWorkSets()[0].isLog());

        List<MenuNode> menus = config.getApplicMenus("Linux");
        assertEquals("Power", menus.get(0).getText());
        MenuNode display = menus.get(0).getChildren().get(0);
        assertTrue(display.isLeaf());
        assertEquals("TrafoDisplay", display.getProgDef().getApplicName());
        assertThrows(NoSuchDataException.class, () -> config.getApplicMenus("Windows"));

        OpWorkSet trafos = OpWorkSet.getOpWorkSets("CPS-OPER", "TRAFOS")[0];
        assertEquals(1, trafos.getwSetNo());
        assertEquals(2, trafos.getWorkSet().getTotalDeviceCount());
        assertEquals(2, OpWorkSet.getOpWorkSets("CPS:REF")[0].getwSetNo());
    }

    @Test
    void programDefinitionsCommandsLaunchLogToolsActionsAndEntities() throws Exception {
        ProgDef knob = ProgDef.getProgDef("Knob", "-dev PR.TRAFO1");
        assertEquals("/usr/local/bin/knob -dev PR.TRAFO1", knob.getFullCommand("Linux"));
        assertEquals("/usr/bin/trafo-display -ws CPS:TRAFO", ProgDef.getProgDef("TrafoDisplay", null).getFullCommand("Linux"));
        int first = knob.logLaunch();
        assertEquals(first + 1, knob.logLaunch());
        ProgDef[] power = ProgDef.getProgDefs("CPS-OPER", "Power");
        assertEquals(2, power.length);
        assertTrue(power[1].equals(knob));

        assertEquals("/usr/bin/xterm", MenuTool.getMenuTool("xterm", "Linux").getToolExe());
        assertEquals("emacs $FILE", MenuAction.getAction("EDIT"));
        assertEquals("PS Complex", Entity.getEntity("CPS"));
    }

    @Test
    void unknownEntriesEndInNoSuchDataException() {
        NoSuchDataException opConfig = assertThrows(NoSuchDataException.class, () -> new OpConfig("NOCONF"));
        assertEquals("OpConfig NOCONF not found.", opConfig.getMessage());
        assertThrows(NoSuchDataException.class, () -> OpWorkSet.getOpWorkSets("NOWSET"));
        assertThrows(NoSuchDataException.class, () -> ProgDef.getProgDef("Knob", "-other"));
        assertThrows(NoSuchDataException.class, () -> MenuTool.getMenuTool("xterm", "Windows"));
        assertThrows(NoSuchDataException.class, () -> MenuAction.getAction("NOACTION"));
        assertThrows(NoSuchDataException.class, () -> Entity.getEntity("NOSYMBOL"));
    }
}
