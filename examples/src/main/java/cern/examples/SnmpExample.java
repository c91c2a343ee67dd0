/*
 * Brings up configdb, directory and SNMP agent servers in process, then reads one SNMP parameter
 * through JAPC and takes two polled updates. Setup order matters: the directory list and the
 * polling period are set as system properties, and the agent is bound in the directory, all before
 * the factory makes the parameter. Teardown stops the subscription, then the agent, directory and
 * configdb servers, and exits.
 */
package cern.examples;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cern.cmw.directory.client.ServerInfo;
import cern.japc.AcquiredParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.SubscriptionHandle;
import cern.japc.directory.client.DirectoryLocator;
import cern.japc.ext.snmp.spi.core.SubscriptionManager;
import cern.japc.factory.ParameterFactory;
import stubs.configdb.ConfigdbServer;
import stubs.directory.DirectoryServer;
import stubs.snmp.SnmpAgent;

/**
 * Starts the configdb, directory and SNMP agent stand-ins, binds the agent as the server of SNMP.AGENT1 in the
 * directory, then reads the SNMP parameter SNMP.AGENT1/STATUS through the JAPC factory and subscribes to it
 * (polled every second here). Argument: the agent's UDP port (default 16161).
 */
public class SnmpExample {

    public static void main(String[] args) throws Exception {
        ConfigdbServer configdb = ConfigdbServer.startLocal();
        DirectoryServer directory = DirectoryServer.start(0);
        // Points the directory client at the server just started; DirectoryLocator.get() below and
        // the SNMP extension read this property.
        System.setProperty("cmw.directory.client.serverList", directory.getServerList());
        SnmpAgent agent = SnmpAgent.start(args.length > 0 ? Integer.parseInt(args[0]) : SnmpAgent.DEFAULT_PORT);
        // Binds server SNMP_SRV1 at the agent's target, so the lookup for SNMP.AGENT1 ends at the
        // agent.
        DirectoryLocator.get().bind(ServerInfo.createSNMP("SNMP_SRV1", agent.getTarget()));
        // Sets 1000 ms as the polling period; it must be set before the subscription below is
        // created.
        System.setProperty(SubscriptionManager.POLLING_PERIOD_PROPERTY, "1000");

        Parameter parameter = ParameterFactory.newInstance().newParameter("snmp://default/SNMP.AGENT1/STATUS");
        print("get", parameter.getValue(null));

        BlockingQueue<AcquiredParameterValue> updates = new LinkedBlockingQueue<>();
        // Values go into a queue and are printed by the main thread; errors are printed at once
        // with their description.
        SubscriptionHandle handle = parameter.createSubscription(null, new ParameterValueListener() {
            @Override
            public void valueReceived(String parameterName, AcquiredParameterValue value) {
                updates.add(value);
            }

            @Override
            public void exceptionOccured(String parameterName, String description, ParameterException exception) {
                System.out.println("subscription error: " + description + ": " + exception);
            }
        });
        handle.startMonitoring();
        // Takes two updates, allowing 10 seconds for each, so the 1-second polling gives a wide
        // margin.
        for (int i = 0; i < 2; i++) {
            AcquiredParameterValue update = updates.poll(10, TimeUnit.SECONDS);
            if (update == null) {
                System.out.println("no update");
            } else {
                print("update", update);
            }
        }
        handle.stopMonitoring();

        agent.stop();
        directory.stop();
        configdb.stop();
        // the extension's SNMP transport and polling threads run for the life of the process
        System.exit(0);
    }

    /**
     * The cast expects the parameter's value to be a map, as the SNMP descriptor builds it; each
     * field is printed through its toString.
     */
    private static void print(String what, AcquiredParameterValue value) {
        MapParameterValue map = (MapParameterValue) value.getValue();
        // getAcqStampMillis gives the acquisition stamp in milliseconds.
        System.out.println(what + " " + value.getParameterName() + " at " + value.getHeader().getAcqStampMillis() + " ms:");
        for (String name : map.getNames()) {
            System.out.println("  " + name + " = " + map.get(name));
        }
    }
}
