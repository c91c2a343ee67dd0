/*
 * Starts a local directory server, binds a server, and looks up a device through the shared
 * locator.
 */
package cern.japc.directory.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import cern.cmw.directory.client.ServerInfo;
import stubs.directory.DirectoryServer;

class DirectoryLocatorTest {

    @Test
    void locatorHandsOutTheClientConfiguredBySystemProperties() throws Exception {
        DirectoryServer server = DirectoryServer.start(0);
        System.setProperty("cmw.directory.client.serverList", server.getServerList());
        try {
            DirectoryLocator.get().bind(ServerInfo.createSNMP("PS_SRV1", "localhost/1161"));
            assertSame(DirectoryLocator.get(), DirectoryLocator.get());
            assertEquals("snmp://localhost/1161", DirectoryLocator.get()
                    .getDeviceInfo("PS.DEV1", Arrays.asList(ServerInfo.Domain.SNMP)).getServerInfo().getLocation());
        } finally {
            System.clearProperty("cmw.directory.client.serverList");
            server.stop();
        }
    }
}
