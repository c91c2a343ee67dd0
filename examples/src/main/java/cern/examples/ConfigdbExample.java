/*
 * Walks through the configuration database client on a local server started by
 * ConfigdbServer.startLocal. It reads device PR.TRAFO1 with its parameters and two atomic
 * properties, decodes a status bit pattern, lists device groups of a queried work set, splits an
 * alarm code, and loads a console configuration and a program definition. All lookups run between
 * startLocal and stop, and the finally block stops the server even when a lookup throws.
 */
package cern.examples;

import cern.configdb.codir.BitPatternDefinition;
import cern.configdb.codir.ControlDevice;
import cern.configdb.codir.DeviceAtomicProperty;
import cern.configdb.codir.DeviceGroup;
import cern.configdb.codir.WorkSet;
import cern.configdb.codir.abdata.Alarms;
import cern.configdb.consman.OpConfig;
import cern.configdb.consman.OpConfigProcess;
import cern.configdb.consman.ProgDef;
import stubs.configdb.ConfigdbServer;

/**
 * Looks up devices, their properties and working sets, alarm texts and console programs in the
 * configuration database, served by the stand-in started in this process.
 */
public class ConfigdbExample {

    public static void main(String[] args) throws Exception {
        ConfigdbServer server = ConfigdbServer.startLocal();
        try {
            ControlDevice trafo = ControlDevice.getControlDevice("PR.TRAFO1");
            System.out.println(trafo.getInfo(true));
            // Parameter names are passed with their leading '#', as the device stores them.
            System.out.println("AQNTRM = " + trafo.getParameterValue("#AQNTRM") + ", TOLA = " + trafo.getParameterValue("#TOLA")
                    + ", status property = " + trafo.getStatusPropertyName());

            DeviceAtomicProperty aqn = trafo.getDeviceAtomicProperty("AQN");
            System.out.println("AQN: " + aqn.getValTitle() + " in " + aqn.getValUnits() + ", max " + aqn.getValMax()
                    + ", cycle dependent " + aqn.isCycleDependent());
            BitPatternDefinition status = trafo.getDeviceAtomicProperty("STAQ").getBitPatternDefinition();
            // 0b1001 has bits 0 and 3 set; getTrueLabels names the labels of the set bits, and
            // getPriorityMessage picks a single message for the same pattern.
            System.out.println("STAQ 0b1001 = " + status.getTrueLabels(0b1001) + ", priority "
                    + status.getPriorityMessage(0b1001).getLabel());

            // The condition is a SQL WHERE fragment, so column names such as
            // installed_version.version must match the server's query.
            WorkSet query = WorkSet.getWorkSetByQuery("accelerator = 'CPS' AND installed_version.version = '1.2'");
            for (int i = 0; i < query.getGroupCount(); i++) {
                DeviceGroup group = query.getDeviceGroup(i);
                System.out.println("group " + group.getDeviceClassName() + ": " + String.join(", ", group.getDeviceNames()));
            }

            // Packs 3 into the bits from 16 up and 1234 into the low 16 bits: 3 × 65536 + 1234 =
            // 197842; getAlarmCategory is then applied to the packed code.
            int alarmCode = (3 << 16) | 1234;
            System.out.println("alarm category " + Alarms.getAlarmCategory(alarmCode) + " = "
                    + Alarms.getAlarmCategoryLabel(Alarms.getAlarmCategory(alarmCode)));

            OpConfig config = new OpConfig("CPS-OPER");
            for (OpConfigProcess process : config.getProcesses()) {
                // Prints only the first working set of each process.
                System.out.println("process " + process.getName() + ": " + process.getOpWorkSets()[0].getWorkSetName());
            }
            ProgDef knob = ProgDef.getProgDef("Knob", "-dev PR.TRAFO1");
            // getFullCommand builds the command line for the named platform, and logLaunch records
            // a launch, printing the log entry it returns.
            System.out.println("launch " + knob.getFullCommand("Linux") + " (log entry " + knob.logLaunch() + ")");
        } finally {
            server.stop();
        }
    }
}
