/*
 * Creates the client object tree. Connections come from the injected connection factory, devices
 * are attached to a connection, and access points are attached to a device. Each child is
 * registered on its parent only after it is fully constructed. Devices and access points get
 * counter sets from the shared counter manager, keyed by a path built from their parents' names.
 * Closing this factory closes only the connection factory.
 */
package cern.cmw.rda3.impl.client.core;

import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.client.core.AccessPointFactory;
import cern.cmw.rda3.client.core.ClientConnection;
import cern.cmw.rda3.client.core.DeviceHandle;
import cern.cmw.rda3.impl.client.core.connection.ClientConnectionFactory;
import cern.cmw.rda3.impl.client.core.connection.ClientConnectionImpl;
import cern.cmw.rda3.impl.client.service.SessionController;
import cern.cmw.util.counter.CounterManager;
import cern.cmw.util.counter.CounterSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccessPointFactoryImpl implements AccessPointFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(AccessPointFactoryImpl.class);

    private final ClientConnectionFactory conFactory;
    private final SessionController sessionCtrl;
    private final CounterManager counterManager;

    public AccessPointFactoryImpl(ClientConnectionFactory conFactory, SessionController sessionCtrl,
            CounterManager counterManager) {
        this.conFactory = conFactory;
        this.sessionCtrl = sessionCtrl;
        this.counterManager = counterManager;
    }

    @Override
    public ClientConnection createConnection(String serverName) {
        LOGGER.debug("Creating new connection: {}", serverName);
        return conFactory.createConnection(serverName);
    }

    @Override
    public DeviceHandle createDevice(String deviceName, ClientConnection connection) {
        LOGGER.debug("Creating new device: {} that belongs to connection: {}", deviceName, connection.getName());
        // The cast means the connection must be this library's implementation; any other
        // ClientConnection throws ClassCastException before anything is created.
        ClientConnectionImpl con = (ClientConnectionImpl) connection;
        // For connection "srv", device "dev" and delimiter "/", the counter path is "srv/dev", and
        // the device's counter set is looked up or created under it.
        String counterPath = connection.getName() + counterManager.getDelimiter() + deviceName;
        CounterSet counter = counterManager.createOrGetCounter(counterPath);
        DeviceHandle device = new DeviceHandleImpl(deviceName, con, counter);
        // The device is added to its connection only after the handle exists with its counters, so
        // the connection never sees a partly built device.
        con.addDevice(device);
        return device;
    }

    @Override
    public AccessPoint createAccessPoint(String name, DeviceHandle device) {
        LOGGER.debug("Creating new AP: {} that belongs to device: {}", name, device.getName());
        // As with connections, the device must be this library's DeviceHandleImpl or the cast
        // throws.
        DeviceHandleImpl dev = (DeviceHandleImpl) device;
        // The access point receives the session controller and counter manager so it can register
        // sessions and build its own counter path.
        AccessPoint ap = new AccessPointImpl(name, dev, sessionCtrl, counterManager);
        dev.addAccessPoint(ap);
        return ap;
    }

    @Override
    public void close() {
        conFactory.close();
    }
}
