/*
 * Stand-in for the device behind an RDA3 server (outside code, normally the equipment's server
 * software). It holds properties in memory, keyed "DEVICE/PROPERTY": a GET returns the stored
 * value, a SET stores it and publishes it to the property's subscribers. A GET of a property never
 * set fails with a ServerException. An RdaServer serves it (see the Rda3Example).
 */
package stubs.rda3;

import cern.cmw.rda3.common.data.AcquiredContextFactory;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.impl.common.data.AcquiredDataImpl;
import cern.cmw.rda3.impl.server.request.RequestReplyHandler;
import cern.cmw.rda3.impl.server.subscription.SubscriptionRequestHandler;
import cern.cmw.rda3.server.core.RequestReplyCallback;
import cern.cmw.rda3.server.core.ServerRequest;
import cern.cmw.rda3.server.core.SubscriptionCallback;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceStandIn implements RequestReplyCallback, SubscriptionCallback {

    private final Map<String, AcquiredData> values = new ConcurrentHashMap<>();
    private final Map<String, Set<SubscriptionRequestHandler>> subscribers = new ConcurrentHashMap<>();

    @Override
    public void get(RequestReplyHandler request) throws ServerException {
        AcquiredData value = values.get(key(request));
        if (value == null) {
            throw new ServerException("Unknown property " + key(request));
        }
        request.requestCompleted(new AcquiredDataImpl(value.getData().clone(), value.getContext()));
    }

    @Override
    public void set(RequestReplyHandler request) {
        AcquiredData value = new AcquiredDataImpl(request.getData().clone(),
                AcquiredContextFactory.create(System.currentTimeMillis()));
        values.put(key(request), value);
        request.requestCompleted(value);
        for (SubscriptionRequestHandler subscriber : subscribers.getOrDefault(key(request), Set.of())) {
            subscriber.publish(value);
        }
    }

    @Override
    public void subscribe(SubscriptionRequestHandler subscription) {
        subscribers.computeIfAbsent(key(subscription), k -> ConcurrentHashMap.newKeySet()).add(subscription);
    }

    @Override
    public void unsubscribe(SubscriptionRequestHandler subscription) {
        subscribers.getOrDefault(key(subscription), Set.of()).remove(subscription);
    }

    private static String key(ServerRequest request) {
        return request.getDeviceName() + "/" + request.getPropertyName();
    }
}
