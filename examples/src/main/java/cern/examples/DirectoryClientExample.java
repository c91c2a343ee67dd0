package cern.examples;

import java.util.Arrays;

import cern.cmw.directory.client.DirectoryClient;
import cern.cmw.directory.client.ServerInfo;
import cern.japc.directory.client.DirectoryLocator;
import stubs.directory.DirectoryServer;

/**
 * Starts the directory server stand-in in this process, points the directory client at it, binds a server, then looks
 * up a device and the server.
 */
public class DirectoryClientExample {

    public static void main(String[] args) throws Exception {
        DirectoryServer server = DirectoryServer.start(0);
        System.setProperty("cmw.directory.client.serverList", server.getServerList());
        DirectoryClient client = DirectoryLocator.get();
        System.out.println("directory servers: " + client.getDirectoryList());

        client.bind(ServerInfo.createRDA3("PS_SRV1", "localhost:20701"));
        System.out.println("device PS.DEV1: " + client.getDeviceInfo("PS.DEV1", null));
        System.out.println("devices: " + client.getDeviceInfo(Arrays.asList("PS.DEV1", "PS.DEV2"), null));

        ServerInfo info = client.getServerInfo("PS_SRV1");
        System.out.println("server PS_SRV1: domain " + info.getDomain() + ", endpoint " + info.getEndpoint());
        System.out.println("server PS_SRV2 bound: " + client.getServerInfo("PS_SRV2").isBound());
        server.stop();
    }
}
