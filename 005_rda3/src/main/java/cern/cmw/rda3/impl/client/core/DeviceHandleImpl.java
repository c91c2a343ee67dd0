/*
 * Fronts one device on one client connection. Each request sent, subscribed or unsubscribed
 * through the device is counted in the given counter set under the enum name of its request type,
 * then handed to the connection, which does the actual sending. The access point map only records
 * which access points belong to the device, and only toString reads it.
 */
package cern.cmw.rda3.impl.client.core;

import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.client.core.DeviceHandle;
import cern.cmw.rda3.client.subscription.NotificationListener;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.client.core.connection.ClientConnectionImpl;
import cern.cmw.rda3.impl.client.request.RequestCallback;
import cern.cmw.rda3.impl.client.subscription.SubscriptionImpl;
import cern.cmw.util.counter.CounterSet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A device on a connection: passes the requests of its access points to the connection and counts
 * them by type.
 */
public class DeviceHandleImpl implements DeviceHandle {

    private final String name;
    private final ClientConnectionImpl connection;
    private final CounterSet counterSet;
    /**
     * Keyed by access point name, so adding a second access point of the same name replaces the
     * first. It is a concurrent map, so adds and toString may run on different threads.
     */
    private final Map<String, AccessPoint> accessPoints = new ConcurrentHashMap<>();

    public DeviceHandleImpl(final String name, final ClientConnectionImpl connection, final CounterSet counterSet) {
        this.name = name;
        this.connection = connection;
        this.counterSet = counterSet;
    }

    @Override
    public String getName() {
        return name;
    }

    public ClientConnectionImpl getConnection() {
        return connection;
    }

    public void addAccessPoint(final AccessPoint accessPoint) {
        accessPoints.put(accessPoint.getName(), accessPoint);
    }

    public void send(final Request request, final RequestCallback callback) {
        // Counts before sending, so a request is counted even when the connection then fails it or
        // throws.
        counterSet.increment(request.getHeader().getType().name());
        connection.send(request, callback);
    }

    public void subscribe(final SubscriptionImpl subscription, final NotificationListener listener) {
        counterSet.increment(subscription.getRequest().getHeader().getType().name());
        connection.subscribe(subscription, listener);
    }

    public void unsubscribe(final SubscriptionImpl subscription) {
        // Unlike subscribe, the count comes after the connection call, so an unsubscribe that
        // throws there is not counted.
        connection.unsubscribe(subscription);
        counterSet.increment(subscription.getRequest().getHeader().getType().name());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + String.format("[name=%s; accessPoints=%s]", name, accessPoints.keySet());
    }
}
