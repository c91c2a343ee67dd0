/*
 * Stand-in for an SNMP agent (the device that the 010 SNMP parameters read). It answers SNMPv1/v2c GET and GETBULK
 * requests over UDP on the loopback address, community not checked, from a view of live values of this machine
 * and of the agent itself: sysDescr (OctetString), sysUpTime (TimeTicks), ifNumber (Integer32), snmpInPkts
 * (Counter32, the number of SNMP messages received, counting), laLoadFloat (Opaque float, the system load average)
 * and the interfaces table (ifIndex, ifDescr, ifMtu) with one row per network interface of this machine. OIDs
 * follow the standard MIB-2 and UCD layout. Other request types get a genErr response.
 */
package stubs.snmp;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public final class SnmpAgent implements CommandResponder {

    public static final int DEFAULT_PORT = 16161;

    private static final String SYS_DESCR = "1.3.6.1.2.1.1.1.0";
    private static final String SYS_UP_TIME = "1.3.6.1.2.1.1.3.0";
    private static final String IF_NUMBER = "1.3.6.1.2.1.2.1.0";
    private static final String SNMP_IN_PKTS = "1.3.6.1.2.1.11.1.0";
    private static final String LA_LOAD_FLOAT = "1.3.6.1.4.1.2021.10.1.6.1";
    /** Columns of ifTable (ifEntry 1.3.6.1.2.1.2.2.1), indexed by ifIndex. */
    private static final String IF_INDEX = "1.3.6.1.2.1.2.2.1.1";
    private static final String IF_DESCR = "1.3.6.1.2.1.2.2.1.2";
    private static final String IF_MTU = "1.3.6.1.2.1.2.2.1.4";

    private final Snmp snmp;

    private final UdpAddress address;

    private final long startMillis = System.currentTimeMillis();

    private final AtomicLong inPkts = new AtomicLong();

    private SnmpAgent(int port) throws IOException {
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(
                new UdpAddress(InetAddress.getLoopbackAddress(), port));
        snmp = new Snmp(transport);
        snmp.addCommandResponder(this);
        transport.listen();
        address = transport.getListenAddress();
    }

    /**
     * Starts an agent listening on the loopback address.
     *
     * @param port the UDP port, or 0 for a free one (see {@link #getPort()})
     */
    public static SnmpAgent start(int port) throws IOException {
        return new SnmpAgent(port);
    }

    public int getPort() {
        return address.getPort();
    }

    /** The agent's address as {@code host/port}, for {@code ServerInfo.createSNMP(serverName, target)}. */
    public String getTarget() {
        return address.getInetAddress().getHostAddress() + "/" + getPort();
    }

    public void stop() throws IOException {
        snmp.close();
    }

    @Override
    public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
        inPkts.incrementAndGet();
        PDU request = event.getPDU();
        PDU response = new PDU();
        response.setType(PDU.RESPONSE);
        response.setRequestID(request.getRequestID());
        TreeMap<OID, Variable> view = view();
        if (request.getType() == PDU.GET) {
            for (VariableBinding vb : request.getVariableBindings()) {
                Variable value = view.get(vb.getOid());
                response.add(new VariableBinding(vb.getOid(), value != null ? value : Null.noSuchObject));
            }
        } else if (request.getType() == PDU.GETBULK) {
            // the first nonRepeaters bindings get their successor once, the others maxRepetitions successors each
            int nonRepeaters = Math.min(Math.max(request.getNonRepeaters(), 0), request.size());
            for (int i = 0; i < nonRepeaters; i++) {
                response.add(next(view, request.get(i).getOid()));
            }
            OID[] last = new OID[request.size() - nonRepeaters];
            for (int i = 0; i < last.length; i++) {
                last[i] = request.get(nonRepeaters + i).getOid();
            }
            for (int r = 0; r < request.getMaxRepetitions() && last.length > 0; r++) {
                boolean more = false;
                for (int i = 0; i < last.length; i++) {
                    VariableBinding vb = next(view, last[i]);
                    response.add(vb);
                    last[i] = vb.getOid();
                    more |= !vb.getVariable().equals(Null.endOfMibView);
                }
                if (!more) {
                    break;
                }
            }
        } else {
            response.setErrorStatus(PDU.genErr);
        }
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
                    event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
                    event.getStateReference(), new StatusInformation());
        } catch (MessageException e) {
            System.err.println("SNMP agent stand-in: " + e);
        }
        event.setProcessed(true);
    }

    private static VariableBinding next(TreeMap<OID, Variable> view, OID oid) {
        Map.Entry<OID, Variable> next = view.higherEntry(oid);
        return next == null ? new VariableBinding(oid, Null.endOfMibView) : new VariableBinding(next.getKey(), next.getValue());
    }

    /** The values now, ordered by OID. */
    private TreeMap<OID, Variable> view() {
        TreeMap<OID, Variable> view = new TreeMap<>();
        view.put(new OID(SYS_DESCR), new OctetString("SNMP agent stand-in on " + System.getProperty("os.name") + " "
                + System.getProperty("os.version")));
        view.put(new OID(SYS_UP_TIME), new TimeTicks((System.currentTimeMillis() - startMillis) / 10));
        view.put(new OID(SNMP_IN_PKTS), new Counter32(inPkts.get()));
        // UCD's Opaque float: the ASN.1 tag 9f 78, length 4, then the IEEE 754 bits
        float load = (float) ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage();
        view.put(new OID(LA_LOAD_FLOAT), new Opaque(ByteBuffer.allocate(7).put((byte) 0x9f).put((byte) 0x78).put((byte) 4)
                .putFloat(load).array()));
        int rows = 0;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                view.put(new OID(IF_INDEX).append(ni.getIndex()), new Integer32(ni.getIndex()));
                view.put(new OID(IF_DESCR).append(ni.getIndex()), new OctetString(ni.getName()));
                view.put(new OID(IF_MTU).append(ni.getIndex()), new Integer32(ni.getMTU()));
                rows++;
            }
        } catch (SocketException e) {
            System.err.println("SNMP agent stand-in: no interfaces: " + e);
        }
        view.put(new OID(IF_NUMBER), new Integer32(rows));
        return view;
    }

    /**
     * Runs the agent until the process is stopped.
     *
     * @param args the UDP port (default 16161)
     */
    public static void main(String[] args) throws Exception {
        SnmpAgent agent = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("SNMP agent stand-in listening on " + agent.getTarget() + " (UDP, SNMP v1/v2c)");
        Thread.currentThread().join();
    }
}
