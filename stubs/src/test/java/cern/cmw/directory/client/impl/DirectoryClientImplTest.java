package cern.cmw.directory.client.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import cern.cmw.directory.client.DeviceInfo;
import cern.cmw.directory.client.DirectoryProperties;
import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.ServerInfo.Domain;
import cern.cmw.directory.client.exception.DirectoryException;
import cern.cmw.directory.client.exception.OperationFailedException;
import cern.cmw.directory.client.exception.ServerNotBoundException;
import cern.cmw.util.config.Configuration;
import stubs.directory.DirectoryServer;

class DirectoryClientImplTest {

    private DirectoryServer server;

    private DirectoryServer other;

    @BeforeEach
    void startStandIns() throws IOException {
        server = DirectoryServer.start(0);
        other = DirectoryServer.start(0);
    }

    @AfterEach
    void stopStandIns() throws IOException {
        server.stop();
        other.stop();
    }

    /** A client built from the given settings (key suffix, value pairs), given as system properties. */
    static DirectoryClientImpl client(String... settings) {
        for (int i = 0; i < settings.length; i += 2) {
            System.setProperty("cmw.directory.client." + settings[i], settings[i + 1]);
        }
        try {
            return new DirectoryClientImpl(new DirectoryProperties(new Configuration()));
        } finally {
            for (int i = 0; i < settings.length; i += 2) {
                System.clearProperty("cmw.directory.client." + settings[i]);
            }
        }
    }

    static String deadAddress() throws IOException {
        // The socket is closed before the address is returned, so nothing listens on that port
        // afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "localhost:" + socket.getLocalPort();
        }
    }

    /** A directory server that answers every request with the given reply. */
    static String fake(String reply) throws IOException {
        ServerSocket socket = new ServerSocket(0);
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket s = socket.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    // Reads request lines up to the blank line that ends the request, then writes
                    // the reply and closes the connection; the loop serves further connections
                    // until accept or a read fails.
                    while (!in.readLine().isEmpty()) {
                        // read the request up to its empty line
                    }
                    OutputStream out = s.getOutputStream();
                    out.write(reply.getBytes(StandardCharsets.UTF_8));
                } catch (IOException exc) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return "localhost:" + socket.getLocalPort();
    }

    @Test
    void deviceLookupGivesTheBoundServersAndRefusesBadNames() throws Exception {
        DirectoryClientImpl client = client("serverList", server.getServerList());
        client.bind(ServerInfo.createRDA3("PS_SRV1", "localhost:7777"));

        ServerInfo srv = client.getDeviceInfo("PS.DEV1", null).getServerInfo();
        assertEquals("PS_SRV1", srv.getName());
        assertEquals(Domain.RDA3, srv.getDomain());
        assertEquals("localhost:7777", srv.getEndpoint());

        Map<String, DeviceInfo> infos = client.getDeviceInfo(Arrays.asList("PS.DEV1", "PS.DEV2"), Arrays.asList(Domain.RDA3));
        List<ServerInfo> servers = infos.get("PS.DEV2").getServerInfoList();
        assertEquals("rda3://localhost:7777", servers.get(0).getLocation());
        assertEquals("PS_SRV2", servers.get(1).getName());
        assertFalse(servers.get(1).isBound());

        DirectoryException exc = assertThrows(DirectoryException.class, () -> client.getDeviceInfo("_PS DEV", null));
        assertTrue(exc.getMessage().contains("malformed"));
    }

    @Test
    void serverLookupTellsBoundFromNotBound() throws Exception {
        DirectoryClientImpl client = client("serverList", server.getServerList(), "useCache", "false");
        ServerInfo unbound = client.getServerInfo("PS_SRV2");
        assertNull(unbound.getLocation());
        assertThrows(ServerNotBoundException.class, unbound::getEndpoint);

        client.bind(ServerInfo.createRMI("PS_SRV2", "localhost:1099/srv"));
        Map<String, ServerInfo> infos = client.getServerInfo(Arrays.asList("PS_SRV1", "PS_SRV2"));
        assertFalse(infos.get("PS_SRV1").isBound());
        assertEquals(Domain.RMI, infos.get("PS_SRV2").getDomain());
        assertEquals("localhost:1099/srv", infos.get("PS_SRV2").getEndpoint());
    }

    @Test
    void bindReachesEveryReachableDirectoryServer() throws Exception {
        client("serverList", server.getServerList() + ";" + deadAddress() + ";" + other.getServerList())
                .bind(ServerInfo.createRDA3("PS_SRV1", "localhost:7001"));

        for (DirectoryServer each : Arrays.asList(server, other)) {
            assertEquals("localhost:7001", client("serverList", each.getServerList()).getServerInfo("PS_SRV1").getEndpoint());
        }
    }

    @Test
    void directoryListKeepsTheWellFormedEntries() {
        // Only localhost:20701 and host-b:20702 are expected to survive; the entries with no port,
        // a non-numeric port, two colons or a port above 65535 are dropped.
        DirectoryClientImpl client = client("serverList", "localhost:20701;nohost;host:port;host:1:2;localhost:99999;host-b:20702");
        assertEquals("[host-b:20702, localhost:20701]", client.getDirectoryList().stream().map(Object::toString).sorted().toList().toString());
    }

    @Test
    void cacheAnswersUntilFlushedThroughJmx() throws Exception {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        ObjectName devices = new ObjectName("cern.cmw.directory.client:type=Cache,name=get-device-info");
        ObjectName servers = new ObjectName("cern.cmw.directory.client:type=Cache,name=get-server-info");
        try {
            DirectoryClientImpl client = client("serverList", server.getServerList(), "useJmx", "true");
            client.bind(ServerInfo.createRDA3("PS_SRV1", "localhost:7001"));
            assertEquals("localhost:7001", client.getDeviceInfo("PS.DEV1", null).getServerInfo().getEndpoint());

            client.bind(ServerInfo.createRDA3("PS_SRV1", "localhost:7002"));
            // The second bind is not seen here because the cached answer is returned; only the
            // flush through the JMX bean makes the next lookup fetch localhost:7002.
            assertEquals("localhost:7001", client.getDeviceInfo("PS.DEV1", null).getServerInfo().getEndpoint());
            assertEquals(1, mbs.getAttribute(devices, "CacheSize"));
            assertEquals(10000L, mbs.getAttribute(devices, "CacheTimeMs"));
            assertTrue(mbs.isRegistered(servers));

            mbs.invoke(devices, "flush", null, null);
            assertEquals(0, mbs.getAttribute(devices, "CacheSize"));
            assertEquals("localhost:7002", client.getDeviceInfo("PS.DEV1", null).getServerInfo().getEndpoint());
        } finally {
            mbs.unregisterMBean(devices);
            mbs.unregisterMBean(servers);
        }
    }

    @Test
    void cacheExpires() throws Exception {
        DirectoryClientImpl client = client("serverList", server.getServerList(), "cache.expiry", "200");
        client.bind(ServerInfo.createRDA3("PS_SRV1", "localhost:7001"));
        assertEquals("localhost:7001", client.getServerInfo("PS_SRV1").getEndpoint());
        client.bind(ServerInfo.createRDA3("PS_SRV1", "localhost:7002"));
        Thread.sleep(300);
        assertEquals("localhost:7002", client.getServerInfo("PS_SRV1").getEndpoint());
    }

    @Test
    void anErrorReplyFailsTheCallWithTheServersMessage() throws Exception {
        DirectoryClientImpl client = client("serverList", server.getServerList());
        OperationFailedException exc = assertThrows(OperationFailedException.class,
                () -> client.bind(new ServerInfoImpl("PS_SRV1", "nowhere")));
        assertTrue(exc.getCause().getMessage().contains("Malformed binding 'PS_SRV1 nowhere'"), exc.getCause().getMessage());
        DirectoryClientImpl twoServers = client("serverList", fake("ERROR\n\nrefused\n") + ";" + server.getServerList());
        assertThrows(OperationFailedException.class, () -> twoServers.bind(ServerInfo.createRDA3("PS_SRV1", "localhost:7001")));

        DirectoryClientImpl faked = client("serverList", fake("ERROR\n\nno device here\n"));
        exc = assertThrows(OperationFailedException.class, () -> faked.getDeviceInfo("PS.DEV1", null));
        assertTrue(exc.getMessage().contains("[no device here]"), exc.getMessage());
    }

    @Test
    void malformedRepliesAreRefused() throws Exception {
        String[][] cases = { // reply, call, expected in the message
                { "NOPE\n", "bind", "answered: 'NOPE'" },
                { "OK\nOK\n", "bind", "Malformed Directory Server answer" },
                { "", "device", "expected 1 results, received 0" },
                { "PS.DEV1 PS_SRV1\n", "device", "Malformed Directory Server answer: PS.DEV1 PS_SRV1" },
                { "PS_SRV1 rda3://h:1 extra\n", "server", "Malformed Directory Server answer" } };
        for (String[] c : cases) {
            DirectoryClientImpl client = client("serverList", fake(c[0]));
            DirectoryException exc = assertThrows(DirectoryException.class, () -> {
                if (c[1].equals("bind")) {
                    client.bind(ServerInfo.createRDA3("PS_SRV1", "localhost:7001"));
                } else if (c[1].equals("device")) {
                    client.getDeviceInfo("PS.DEV1", null);
                } else {
                    client.getServerInfo("PS_SRV1");
                }
            });
            Throwable cause = exc.getCause() == null ? exc : exc.getCause();
            assertTrue(cause.getMessage().contains(c[2]), c[0] + " -> " + cause.getMessage());
        }
    }

    @Test
    void lookupFailsOverToTheNextServerAndFailsWhenAllAreDown() throws Exception {
        String dead = deadAddress();
        String list = dead + ";" + deadAddress() + ";" + deadAddress() + ";" + server.getServerList();
        for (int i = 0; i < 4; i++) { // the servers are tried in shuffled order: some dead ones come first
            assertEquals("PS_SRV1", client("serverList", list).getDeviceInfo("PS.DEV1", null).getServerInfo().getName());
        }

        DirectoryClientImpl down = client("serverList", dead + ";" + deadAddress());
        OperationFailedException exc = assertThrows(OperationFailedException.class, () -> down.getServerInfo("PS_SRV1"));
        assertEquals(2, exc.getErrors().size());
        assertTrue(exc.getMessage().contains("Cannot send message to Directory Server"));
    }
}
