package cern.examples;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.client.core.AccessPointFactory;
import cern.cmw.rda3.client.core.ClientConnection;
import cern.cmw.rda3.client.service.ClientFactory;
import cern.cmw.rda3.client.subscription.SubscriptionQueue;
import cern.cmw.rda3.server.core.RdaServer;
import cern.cmw.util.config.Configuration;
import stubs.directory.DirectoryServer;
import stubs.rda3.DeviceStandIn;

/**
 * Starts the directory stand-in and an RDA3 server with the device stand-in, which binds itself in the directory.
 * A client then finds the server by name, sets a value, gets it back and receives it through a subscription.
 * Argument: the server's port (default 21101).
 */
public class Rda3Example {

    public static void main(String[] args) throws Exception {
        DirectoryServer directory = DirectoryServer.start(0);
        System.setProperty("cmw.directory.client.serverList", directory.getServerList());

        DeviceStandIn device = new DeviceStandIn();
        RdaServer server = new RdaServer("RDA3_EXAMPLE", device, device);
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 21101);

        AccessPointFactory client = ClientFactory.create(new Configuration());
        ClientConnection connection = client.createConnection("RDA3_EXAMPLE");
        AccessPoint ap = client.createAccessPoint("DEV1/Setting", client.createDevice("DEV1", connection));

        Data value = DataFactory.createData();
        value.append("current", 7);
        ap.set(value);
        System.out.println("set " + value + "; server found at " + connection.getServerInfo()
                + ", connection " + connection.getState());
        System.out.println("get: " + ap.get().getData());

        // the server runs a session's requests on one property in order: the subscription is in place before the SET
        SubscriptionQueue subscription = ap.subscribe();
        value.append("current", 8);
        ap.set(value);
        System.out.println("notification: " + subscription.poll(5000).getData());
        ap.unsubscribe(subscription);

        client.close();
        server.close();
        directory.stop();
    }
}
