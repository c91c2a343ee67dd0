package cern.configdb.codir;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.abdata.Alarms;
import cern.configdb.codir.domain.spi.CodirFacadeImpl;
import cern.configdb.codir.domain.spi.VirtualPropertyDAOImpl;
import cern.configdb.codir.domain.spi.VirtualPropertyFieldDAOImpl;
import cern.configdb.service.AcceleratorService;
import cern.configdb.service.DeviceMessageService;
import stubs.configdb.ConfigdbServer;

/** The device directory jobs of the configdb client, run against the stand-in. */
public class CodirJobsTest {

    @BeforeAll
    static void startServer() throws Exception {
        ConfigdbServer.startLocal();
    }

    public static String output(Runnable program) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            program.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    @Test
    void serviceLookupReachesTheServerOfTheLocalEnvironment() throws Exception {
        assertEquals("CPS-TG", ServiceLocator.getService(AcceleratorService.class).getAcceleratorByName("CPS").getTimingSystem());
        assertEquals("PR.TRAFO1", ConfigdbController.createController().getControlDeviceService()
                .getControlDevice("PR.TRAFO1").getDeviceName());
    }

    @Test
    void workSetMainPrintsTheClassesMetaPropertiesAndDevices() {
        String out = output(() -> WorkSet.main(new String[0]));
        assertTrue(out.contains("class: POW; meta property: AQN/AQN-MA[Acquisition]"), out);
        assertTrue(out.contains("PR.TRAFO1\nPR.TRAFO2\n"), out);
    }

    @Test
    void devicesTheirRelationsAcceleratorAndCycleDependence() throws Exception {
        assertArrayEquals(new String[] { "PR.TRAFO2", "PR.TRAFO1" },
                ControlDevice.getDeviceNames("accelerator = 'CPS' AND installed_version.version = '1.2' AND mbno > 6", "devicename DESC"));
        ControlDevice[] devices = ControlDevice.getControlDevices("fecname LIKE 'cfv-363%'", " classname, install_classversion, devicename ");
        assertEquals(4, devices.length);

        ControlDevice trafo = ControlDevice.getControlDevice("PR.TRAFO1");
        assertEquals(2, trafo.getImplementation());
        assertArrayEquals(new String[] { "SUPPLY", "WATCH" }, trafo.getRoles());
        assertEquals("POWREF1", trafo.getRelatedDevices("SUPPLY")[1].getDeviceName());
        assertEquals(2, trafo.getRelatedDeviceParam("SUPPLY", "POWREF1"));
        assertEquals("CPS-TG", trafo.getTimingSystem());
        assertTrue(trafo.isCycleDependent());
        assertFalse(ControlDevice.getControlDevice("PR.TRAFO2").isCycleDependent());

        ControlDevice stopper = ControlDevice.getControlDevice("PSB.STOP1");
        assertEquals(1, stopper.getImplementation());
        assertEquals("PSB-LOCAL", stopper.getTimingSystem());
        assertTrue(stopper.isCycleDependent());
        assertEquals("PSB", stopper.getAccelerator().getAcceleratorName());
    }

    @Test
    void parameterValuesAndPropertyDescriptors() throws Exception {
        ControlDevice trafo = ControlDevice.getControlDevice("PR.TRAFO1");
        assertEquals("8", trafo.getParameterValue("#AQNTRM"));
        assertEquals("0.25", trafo.getParameterValue("#TOLA"));
        assertEquals("0.25", trafo.getParameterValue("*TOL_ABS"));
        assertEquals("plain", trafo.getParameterValue("plain"));
        assertEquals("AQN", trafo.getDevicePropertyNames()[0]);

        DeviceAtomicProperty aqn = trafo.getDeviceAtomicProperty("AQN");
        assertEquals(Enum.TYPE_DOUBLE, aqn.getValType());
        assertEquals(0, aqn.getDimCount());
        assertEquals(120.5, aqn.getValMax());
        assertEquals("A", aqn.getValUnits());
        assertFalse(aqn.isWritable());
        assertTrue(aqn.isCycleDependent());
        assertEquals("AQN", trafo.getDeviceAtomicProperty("CCV").getCAProperty().getName());

        ControlDevice stopper = ControlDevice.getControlDevice("PSB.STOP1");
        assertEquals("42.5", stopper.getParameterValue("*position"));
        DeviceCompositeProperty acquisition = stopper.getDeviceCompositeProperty("Acquisition");
        assertArrayEquals(new String[] { "Acquisition#position", "Acquisition#mode" }, acquisition.getComposition(false));
        assertArrayEquals(new String[] { "selector" }, acquisition.getFilterItems());
        assertEquals(12, stopper.getFilterItem("selector").getValType());
        assertEquals("position", stopper.getDeviceAtomicProperty("Acquisition#position").getFieldName());
        assertThrows(NoSuchDataException.class, () -> stopper.getDeviceAtomicProperty("Acquisition"));
    }

    @Test
    void classesAndMetaProperties() throws Exception {
        ControlDeviceClass pow = ControlDeviceClass.getControlDeviceClass("POW");
        assertEquals("1.2", pow.getVersionString());
        assertEquals("STAQ", pow.getStatusPropertyName());
        assertEquals("CCSACT", pow.getControlPropertyName());
        assertEquals("RST", pow.getResetPropertyName());
        assertTrue(pow.isImplementationOf("actuator"));
        MetaProperty[] knobs = pow.getMetaProperties((short) 4);
        assertEquals("CCV", knobs[0].getPropertyName());
        assertEquals("CCSACT", knobs[1].getPropertyName());
        assertEquals(0.5, Arrays.stream(pow.getMetaProperties()).filter(m -> m.getPropertyName().equals("AQN"))
                .findFirst().get().getTolerance(null));
        MetaProperty ccv = knobs[0];
        assertThrows(TooManyValuesException.class, () -> ccv.getTolerance(null));
        assertEquals("TOLA", ccv.getTolPropertyName());

        assertArrayEquals(new String[] { "POW" }, ControlDeviceClass.getDeviceClassNamesByFec("cfv-363-trafo"));
        assertArrayEquals(new String[] { "PSBeamStop" }, ControlDeviceClass.getControlDeviceClassNames("category = 'FESA'"));
    }

    @Test
    void bitPatternsFromTheServiceAndFromEnumTextAndMessages() throws Exception {
        BitPatternDefinition status = ControlDevice.getControlDevice("PR.TRAFO1").getDeviceAtomicProperty("STAQ")
                .getBitPatternDefinition();
        assertEquals(1, status.getTrm());
        assertEquals("ON,WARNING", status.getTrueLabels(0b1001));
        assertEquals("FAULT", status.getPriorityMessage(0b1110).getLabel());
        assertEquals("WARNING", status.getTrueMessage(0b1000, 1).getLabel());
        assertTrue(status.getInfo(true).contains("Group=2   Prio=7"));

        BitPatternDefinition mode = ControlDevice.getControlDevice("PSB.STOP1").getDeviceAtomicProperty("Acquisition#mode")
                .getBitPatternDefinition();
        assertEquals(210, mode.getTrm());
        assertEquals("IN", mode.getPriorityMessage(1).getLabel());
        assertEquals(Enum.COLOR_WARNING, mode.getPriorityMessage(1).getColor());

        DeviceMessage trip = ServiceLocator.getService(DeviceMessageService.class).getDeviceMessage(1, 10);
        assertEquals("Converter tripped. Check the interlocks", trip.getShortMessage());
        assertTrue(trip.getInfo(true).startsWith("Converter tripped\nCategory     = POW"));
        DeviceMessage.DeviceMessageBuilder missing = new DeviceMessage.DeviceMessageBuilder();
        missing.setLevel(9);
        missing.setMessno(999);
        assertTrue(missing.build().getInfo(true).startsWith("Exception for message 9/999"));
    }

    @Test
    void workingSetsAndAccelerators() throws Exception {
        assertArrayEquals(new String[] { "CPS:REF", "CPS:TRAFO", "PSB:STOP" }, WorkSet.getWorkSetNames());
        assertArrayEquals(new String[] { "CPS:TRAFO" }, WorkSet.getWorkSetNamesForDevice("PR.TRAFO1"));
        assertArrayEquals(new String[] { "POWREF1", "POWREF2", "PSB.STOP1" },
                WorkSet.getDeviceNamesForWorkSets(new String[] { "CPS:REF", "PSB:STOP" }));
        assertArrayEquals(new String[] { "CPS:TRAFO" },
                WorkSet.getWorkSetNamesForProcesses("CPS-OPER", new String[] { "TRAFOS", "REFS" }, true));

        WorkSet trafos = WorkSet.getWorkSetByName("CPS:TRAFO");
        assertEquals(2, trafos.getTotalDeviceCount());
        DeviceGroup group = trafos.getDeviceGroup(0);
        assertEquals("Transformers", group.getTitle());
        assertEquals(12, group.getDeviceClassVersion());
        assertEquals("AQN-MA", group.getAllMetaProperties()[0]);

        WorkSet query = WorkSet.getWorkSetByQuery("accelerator IN ('CPS', 'PSB')");
        assertEquals(2, query.getGroupCount());
        assertArrayEquals(new String[] { "POWREF1", "POWREF2", "PR.TRAFO1", "PR.TRAFO2" }, query.getDeviceGroup(0).getDeviceNames());
        assertEquals("PSBeamStop", query.getDeviceGroup(1).getDeviceClassName());

        assertArrayEquals(new String[] { "CPS", "LN3", "PSB" }, Accelerator.getAcceleratorNames(false));
        assertEquals(4, Accelerator.getAcceleratorNames(true).length);
        assertArrayEquals(new String[] { "cfv-363-ref", "cfv-363-trafo" }, Accelerator.getAccelerator("CPS").getFecNames());
    }

    @Test
    void alarmTextsFollowTheAlarmCode() {
        assertEquals("PR.TRAFO1 converter trip", Alarms.getAlarmMessage((1 << 28) | 1234));
        assertEquals("FAULT", Alarms.getAlarmCategoryLabel(Alarms.getAlarmCategory((3 << 16) | 1234)));
        assertEquals("Operation degraded", Alarms.getAlarmCategoryDescription(2));
    }

    @Test
    void unknownDataAndBadQueriesEndInTheMappedExceptions() throws Exception {
        assertThrows(NoSuchDataException.class, () -> ControlDevice.isFesaDeviceCycleDependent("NO.SUCH"));
        assertThrows(NoSuchDataException.class, () -> ControlDeviceClass.getControlDeviceClass("NOCLASS", "1"));
        assertThrows(NoSuchDataException.class, () -> ControlDevice.getDeviceNames("devicename = 'NO.SUCH'", null));
        NoSuchDataException empty = assertThrows(NoSuchDataException.class, () -> WorkSet.getWorkSetByQuery("mbno < 0"));
        assertEquals("No devices found for WorkSet query mbno < 0", empty.getMessage());
        assertThrows(NoSuchDataException.class, () -> WorkSet.getWorkSetNames("NONE:%"));
        assertThrows(NoSuchDataException.class, () -> Accelerator.getAccelerator("NOACC"));
        assertNull(ControlDevice.getControlDevice("NO.SUCH"));

        assertThrows(BadQueryException.class, () -> ControlDevice.getControlDevices("no_column = 1", null));
        assertThrows(BadQueryException.class, () -> WorkSet.getWorkSetByQuery("devicename = "));
        assertThrows(BadQueryException.class, () -> ControlDeviceClass.getControlDeviceClassNames("category = = 1"));

        // a server failure without an SQL cause reaches the caller instead of reading as "not found"
        assertThrows(UnsupportedOperationException.class, () -> new VirtualPropertyDAOImpl().getVirtualProperty("POW", "AQN"));
        assertThrows(UnsupportedOperationException.class, () -> new VirtualPropertyFieldDAOImpl().getVirtualPropertyField("POW", "AQN", "value"));
        assertThrows(UnsupportedOperationException.class, () -> new CodirFacadeImpl().getVirtualProperty("POW", "AQN"));
        assertThrows(UnsupportedOperationException.class, () -> new CodirFacadeImpl().getVirtualPropertyField("POW", "AQN", "value"));
    }
}
