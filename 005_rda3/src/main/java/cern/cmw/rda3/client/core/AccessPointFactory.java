package cern.cmw.rda3.client.core;

/**
 * Creates the client objects: a connection per server, devices on it, access points on them.
 */
public interface AccessPointFactory {

    ClientConnection createConnection(String serverName);

    DeviceHandle createDevice(String deviceName, ClientConnection connection);

    AccessPoint createAccessPoint(String name, DeviceHandle device);

    void close();
}
