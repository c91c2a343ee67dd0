/*
 * Checks SNMP parameters created by the parameter factory end to end, against a local configdb
 * server, a directory server and an SNMP agent started once for the class. Device SNMP.AGENT1
 * takes its descriptor from configdb and its address from the directory. The tests cover
 * descriptors, reading scalars and tables, polled subscriptions, refused set, a timeout against a
 * UDP port nobody answers, and an unbound device. Errors are checked by searching the messages of
 * the whole cause chain.
 */
package cern.japc.ext.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import cern.cmw.directory.client.ServerInfo;
import cern.japc.AcquiredParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.SubscriptionHandle;
import cern.japc.ValueType;
import cern.japc.directory.client.DirectoryLocator;
import cern.japc.ext.snmp.spi.core.SubscriptionManager;
import cern.japc.factory.ParameterFactory;
import cern.japc.factory.ParameterValueFactory;
import stubs.configdb.ConfigdbServer;
import stubs.directory.DirectoryServer;
import stubs.snmp.SnmpAgent;

/**
 * The SNMP parameter jobs through the factory, against the configdb, directory and SNMP agent stand-ins. The polling
 * period and the agent timeout are set short in the pom.
 */
@Timeout(30)
class SnmpParameterTest {

    /**
     * Shared by all tests and stopped in stopStandIns.
     */
    private static DirectoryServer directory;

    private static SnmpAgent agent;

    @BeforeAll
    static void startStandIns() throws Exception {
        // The directory's server list is put in a system property before DirectoryLocator is used,
        // so lookups and binds go to this directory.
        ConfigdbServer.startLocal();
        // Port 0 lets each server pick a free port, so parallel runs do not clash.
        directory = DirectoryServer.start(0);
        System.setProperty("cmw.directory.client.serverList", directory.getServerList());
        agent = SnmpAgent.start(0);
        // Binds server SNMP_SRV1 to the agent's actual target address.
        DirectoryLocator.get().bind(ServerInfo.createSNMP("SNMP_SRV1", agent.getTarget()));
    }

    @AfterAll
    static void stopStandIns() throws Exception {
        // Stopped in reverse order of starting.
        agent.stop();
        directory.stop();
    }

    private static Parameter newParameter(String device) throws ParameterException {
        return ParameterFactory.newInstance().newParameter("snmp://default/" + device + "/STATUS");
    }

    /**
     * Joins the message of e and each cause, one per line, so assertions can match text raised
     * deep in the chain; a null message appears as "null".
     */
    private static String causes(Throwable e) {
        StringBuilder messages = new StringBuilder();
        for (Throwable t = e; t != null; t = t.getCause()) {
            messages.append(t.getMessage()).append('\n');
        }
        return messages.toString();
    }

    @Test
    void createsParameterWithDescriptorsFromConfigdb() throws Exception {
        SnmpParameter parameter = (SnmpParameter) newParameter("SNMP.AGENT1");
        assertEquals("SNMP.AGENT1/STATUS", parameter.getName());
        assertFalse(parameter.getParameterDescriptor().isWritable());
        assertEquals(ValueType.INT, parameter.getValueDescriptor().get("ifNumber").getValueType());
        assertEquals(ValueType.STRING_ARRAY, parameter.getValueDescriptor().get("ifDescr").getValueType());
        // The field's description holds its OID.
        assertEquals("1.3.6.1.4.1.2021.10.1.6.1", parameter.getValueDescriptor().get("load").getDescription());
    }

    @Test
    void getReadsScalarsAndTables() throws Exception {
        Parameter parameter = newParameter("SNMP.AGENT1");
        MapParameterValue first = (MapParameterValue) parameter.getValue(null).getValue();
        // Read twice so the counter check below can compare two separate reads.
        MapParameterValue second = (MapParameterValue) parameter.getValue(null).getValue();

        assertTrue(first.get("descr").getString().startsWith("SNMP agent stand-in"));
        assertEquals(ValueType.STRING, first.get("upTime").getValueType());
        assertEquals(ValueType.FLOAT, first.get("load").getValueType());
        // one GET and a walk per array field each time
        assertEquals(ValueType.LONG, first.get("inPkts").getValueType());
        // The counter must grow between the two reads, which shows each getValue queries the agent
        // again rather than reusing a result.
        assertTrue(second.get("inPkts").getLong() > first.get("inPkts").getLong());
        // ifNumber is the table's row count, and each array field must have that many entries.
        int rows = first.get("ifNumber").getInt();
        assertTrue(rows > 0);
        assertEquals(rows, first.get("ifDescr").getStrings().length);
        assertEquals(rows, first.get("ifMtu").getInts().length);
    }

    @Test
    void subscriptionIsPolledUntilStopped() throws Exception {
        // Integer.getInteger returns null when the property is unset, and unboxing it into a long
        // would then throw, so this test needs the property set.
        long period = Integer.getInteger(SubscriptionManager.POLLING_PERIOD_PROPERTY);
        BlockingQueue<Object> updates = new LinkedBlockingQueue<>();
        SubscriptionHandle handle = newParameter("SNMP.AGENT1").createSubscription(null, new ParameterValueListener() {
            @Override
            public void valueReceived(String parameterName, AcquiredParameterValue value) {
                updates.add(value);
            }

            @Override
            public void exceptionOccured(String parameterName, String description, ParameterException exception) {
                updates.add(exception);
            }
        });
        handle.startMonitoring();
        // assertInstanceOf fails both when the listener got an exception and when nothing arrived
        // within 10 seconds, since poll then returns null.
        AcquiredParameterValue first = assertInstanceOf(AcquiredParameterValue.class, updates.poll(10, TimeUnit.SECONDS));
        AcquiredParameterValue second = assertInstanceOf(AcquiredParameterValue.class, updates.poll(10, TimeUnit.SECONDS));
        // Requires only half a period between acquisition stamps to allow for timing jitter; with
        // a 200 ms period, at least 100 ms.
        assertTrue(second.getHeader().getAcqStampMillis() - first.getHeader().getAcqStampMillis() >= period / 2);

        handle.stopMonitoring();
        // Two periods let any poll already under way finish before the queue is cleared; three
        // quiet periods must then add nothing.
        Thread.sleep(2 * period);
        updates.clear();
        Thread.sleep(3 * period);
        assertNull(updates.poll());
    }

    @Test
    void setIsRefused() throws Exception {
        Parameter parameter = newParameter("SNMP.AGENT1");
        ParameterException e = assertThrows(ParameterException.class,
                () -> parameter.setValue(null, ParameterValueFactory.newParameterValue(Collections.emptyMap())));
        assertEquals("Set operation is not supported by SNMP extension", e.getMessage());
    }

    @Test
    void silentAgentEndsInTimeout() throws Exception {
        int silentPort;
        // The socket is opened only to obtain a free loopback port and closed at once, so requests
        // sent there get no reply.
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            silentPort = socket.getLocalPort();
        }
        // SNMP_SRV2 is bound to that silent address in host/port form.
        DirectoryLocator.get().bind(ServerInfo.createSNMP("SNMP_SRV2",
                InetAddress.getLoopbackAddress().getHostAddress() + "/" + silentPort));
        Parameter parameter = newParameter("SNMP.AGENT2");
        ParameterException e = assertThrows(ParameterException.class, () -> parameter.getValue(null));
        assertTrue(causes(e).contains("Remote SNMP device is not responding"), causes(e));
    }

    @Test
    void deviceUnknownToDirectoryIsNotBound() {
        // SNMP.AGENT3 has no bound server, so the failure comes at creation, before any read.
        ParameterException e = assertThrows(ParameterException.class, () -> newParameter("SNMP.AGENT3"));
        assertTrue(causes(e).contains("is not bound in CMW Directory Service"), causes(e));
    }
}
