/*
 * Client handle for one device property. It turns each get, set and subscribe call into a request
 * whose header carries the request type, device and property names, and optionally a session id,
 * then hands that request to the owning device handle. Synchronous get and set are built on their
 * asynchronous future variants and block on them. Overloads without a context use a fresh default
 * request context and no session. Results are tracked in a counter set shared through the counter
 * manager. Subscriptions are created with that manager too, and unsubscribe removes their
 * counters.
 */
package cern.cmw.rda3.impl.client.core;

import cern.cmw.data.Data;
import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.client.core.AsyncGetCallback;
import cern.cmw.rda3.client.core.AsyncSetCallback;
import cern.cmw.rda3.client.core.DeviceHandle;
import cern.cmw.rda3.client.core.RdaGetFuture;
import cern.cmw.rda3.client.core.RdaSetFuture;
import cern.cmw.rda3.client.core.RequestHandle;
import cern.cmw.rda3.client.subscription.NotificationListener;
import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.client.subscription.SubscriptionQueue;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.common.data.RequestContextFactory;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.common.util.AccessPointUtils;
import cern.cmw.rda3.impl.client.request.AsyncRequestCallback;
import cern.cmw.rda3.impl.client.request.FutureGetRequest;
import cern.cmw.rda3.impl.client.request.FutureSetRequest;
import cern.cmw.rda3.impl.client.request.RequestHandleImpl;
import cern.cmw.rda3.impl.client.service.SessionController;
import cern.cmw.rda3.impl.client.subscription.SubscriptionImpl;
import cern.cmw.rda3.impl.client.subscription.SubscriptionListener;
import cern.cmw.rda3.impl.client.subscription.SubscriptionQueueImpl;
import cern.cmw.rda3.impl.client.subscription.SubscriptionQueueListener;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.rda3.impl.common.request.RequestImpl.BodyImpl;
import cern.cmw.rda3.impl.common.request.RequestImpl.HeaderImpl;
import cern.cmw.util.counter.CounterManager;
import cern.cmw.util.counter.CounterSet;
import cern.cmw.util.counter.ImmutableCounterSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccessPointImpl implements AccessPoint {

    private static final Logger LOGGER = LoggerFactory.getLogger(AccessPointImpl.class);

    /**
     * Full access point name as given; the device and property names below are split from it by
     * AccessPointUtils.
     */
    private final String apName;
    private final String deviceName;
    private final String propertyName;
    /**
     * Counter set under the path connection, device, access point name; it is passed to every
     * future and callback adapter created here.
     */
    private CounterSet statsCounter;
    private CounterManager counterManager;

    private final DeviceHandleImpl device;
    private final SessionController sessionCtrl;

    /**
     * Package-private, so instances are built from within this package, as the factory does before
     * registering them on the device.
     */
    AccessPointImpl(String name, DeviceHandleImpl device, SessionController sessionCtrl,
            CounterManager counterManager) {
        this.apName = name;
        this.deviceName = AccessPointUtils.getDeviceName(name);
        this.propertyName = AccessPointUtils.getPropertyName(name);
        this.device = device;
        this.sessionCtrl = sessionCtrl;
        this.counterManager = counterManager;

        // With delimiter "/", connection "srv", device "dev" and access point name "ap1", the key
        // is "srv/dev/ap1".
        String statisticKey = device.getConnection().getName()
                + counterManager.getDelimiter()
                + device.getName()
                + counterManager.getDelimiter()
                + apName;
        this.statsCounter = this.counterManager.createOrGetCounter(statisticKey);
    }

    @Override
    public String getName() {
        return apName;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public ImmutableCounterSet getCounterSet() {
        return this.statsCounter;
    }

    @Override
    public DeviceHandle getDevice() {
        return this.device;
    }

    @Override
    public AcquiredData get() throws RdaException {
        return get(RequestContextFactory.create());
    }

    @Override
    public AcquiredData get(RequestContext context) throws RdaException {
        return get(context, (SessionContext) null);
    }

    @Override
    public AcquiredData get(RequestContext context, SessionContext session) throws RdaException {
        // Blocks the caller on the future until the reply arrives; failures surface as the
        // RdaException that the future's get throws.
        RdaGetFuture value = getAsync(context, session);
        return value.get();
    }

    @Override
    public void set(Data value) throws RdaException {
        set(value, RequestContextFactory.create());
    }

    @Override
    public void set(Data value, RequestContext context) throws RdaException {
        set(value, context, (SessionContext) null);
    }

    @Override
    public void set(Data value, RequestContext context, SessionContext session) throws RdaException {
        // Blocks until the set completes; a set yields no value, so nothing is returned.
        RdaSetFuture result = setAsync(value, context, session);
        result.waitForCompletion();
    }

    @Override
    public SubscriptionQueue subscribe() {
        return subscribe(RequestContextFactory.create());
    }

    @Override
    public SubscriptionQueue subscribe(RequestContext context) {
        return subscribe(context, (SessionContext) null);
    }

    @Override
    public SubscriptionQueue subscribe(RequestContext context, SessionContext session) {
        // Queue-based subscription: notifications go into the returned queue instead of to a
        // listener supplied by the caller.
        LOGGER.debug("Subscribe call without listener for AP: {}", getName());

        HeaderImpl header = new HeaderImpl(RequestType.RT_SUBSCRIBE, deviceName, propertyName);
        // The session is registered with the shared controller and its id is stamped on the
        // header; every request builder below repeats this step.
        if (session != null) {
            sessionCtrl.addSessionContext(session);
            header.setSessionId(session.getId());
        }

        RequestImpl request = new RequestImpl(header, new BodyImpl(context));
        SubscriptionQueueImpl subscription = new SubscriptionQueueImpl(request, this, counterManager);

        // The queue itself serves as the listener, and the proxy pairs it with the subscription
        // before the device receives both.
        NotificationListener listener = new SubscriptionQueueListener(subscription);
        SubscriptionListener proxy = new SubscriptionListener(subscription, listener);
        device.subscribe(subscription, proxy);

        return subscription;
    }

    @Override
    public Subscription subscribe(NotificationListener listener) {
        return subscribe(RequestContextFactory.create(), listener);
    }

    @Override
    public Subscription subscribe(RequestContext context, NotificationListener listener) {
        return subscribe(context, listener, null);
    }

    @Override
    public Subscription subscribe(RequestContext context, NotificationListener listener, SessionContext session) {
        LOGGER.debug("Subscribe call with listener for AP: {}", getName());

        HeaderImpl header = new HeaderImpl(RequestType.RT_SUBSCRIBE, deviceName, propertyName);
        if (session != null) {
            sessionCtrl.addSessionContext(session);
            header.setSessionId(session.getId());
        }

        RequestImpl request = new RequestImpl(header, new BodyImpl(context));
        SubscriptionImpl subscription = new SubscriptionImpl(request, this, counterManager);
        // The caller's listener is wrapped in a proxy that also holds the subscription, and that
        // proxy is what the device receives.
        SubscriptionListener proxy = new SubscriptionListener(subscription, listener);

        device.subscribe(subscription, proxy);

        return subscription;
    }

    @Override
    public void unsubscribe(Subscription subscription) {
        LOGGER.debug("Unsubscribe call for AP: {}", getName());

        // The subscription's counters are removed before the device detaches it; the cast requires
        // a SubscriptionImpl.
        counterManager.removeCounter(subscription.getCounterSet());
        device.unsubscribe((SubscriptionImpl) subscription);
    }

    @Override
    public RdaGetFuture getAsync() {
        return getAsync(RequestContextFactory.create());
    }

    @Override
    public RdaGetFuture getAsync(RequestContext context) {
        return getAsync(context, (SessionContext) null);
    }

    @Override
    public RdaGetFuture getAsync(RequestContext context, SessionContext session) {
        LOGGER.debug("Calling async get without callback on AP: {}", getName());

        HeaderImpl header = new HeaderImpl(RequestType.RT_GET, deviceName, propertyName);
        if (session != null) {
            sessionCtrl.addSessionContext(session);
            header.setSessionId(session.getId());
        }

        RequestImpl request = new RequestImpl(header, new BodyImpl(context));
        // The future is handed to the device as the reply target and returned at once, before any
        // reply has arrived.
        FutureGetRequest future = new FutureGetRequest(statsCounter);
        device.send(request, future);

        return future;
    }

    @Override
    public RdaSetFuture setAsync(Data value) {
        return setAsync(value, RequestContextFactory.create(), (SessionContext) null);
    }

    @Override
    public RdaSetFuture setAsync(Data value, RequestContext context) {
        return setAsync(value, context, (SessionContext) null);
    }

    @Override
    public RdaSetFuture setAsync(Data value, RequestContext context, SessionContext session) {
        LOGGER.debug("Calling async set without callback on AP: {}", getName());

        HeaderImpl header = new HeaderImpl(RequestType.RT_SET, deviceName, propertyName);
        if (session != null) {
            sessionCtrl.addSessionContext(session);
            header.setSessionId(session.getId());
        }

        // Unlike get, the body carries the value to write along with the context.
        RequestImpl request = new RequestImpl(header, new BodyImpl(value, context));
        FutureSetRequest future = new FutureSetRequest(statsCounter);
        device.send(request, future);

        return future;
    }

    @Override
    public RequestHandle getAsync(AsyncGetCallback callback) {
        return getAsync(RequestContextFactory.create(), callback, null);
    }

    @Override
    public RequestHandle getAsync(RequestContext context, AsyncGetCallback callback) {
        return getAsync(context, callback, null);
    }

    @Override
    public RequestHandle getAsync(RequestContext context, AsyncGetCallback callback, SessionContext session) {
        LOGGER.debug("Calling async get with callback on AP: {}", getName());

        HeaderImpl header = new HeaderImpl(RequestType.RT_GET, deviceName, propertyName);
        if (session != null) {
            sessionCtrl.addSessionContext(session);
            header.setSessionId(session.getId());
        }

        RequestImpl request = new RequestImpl(header, new BodyImpl(context));
        // The handle wraps the request for the caller, and the callback adapter receives the
        // handle, the user callback and the counters.
        RequestHandleImpl handle = new RequestHandleImpl(request);
        AsyncRequestCallback asyncListener = new AsyncRequestCallback(handle, callback, statsCounter);

        device.send(request, asyncListener);

        return handle;
    }

    @Override
    public RequestHandle setAsync(Data value, AsyncSetCallback callback) {
        return setAsync(value, RequestContextFactory.create(), callback);
    }

    @Override
    public RequestHandle setAsync(Data value, RequestContext context, AsyncSetCallback callback) {
        return setAsync(value, context, callback, null);
    }

    @Override
    public RequestHandle setAsync(Data value, RequestContext context, AsyncSetCallback callback,
            SessionContext session) {
        LOGGER.debug("Calling async set with callback on AP: {}", getName());

        HeaderImpl header = new HeaderImpl(RequestType.RT_SET, deviceName, propertyName);
        if (session != null) {
            sessionCtrl.addSessionContext(session);
            header.setSessionId(session.getId());
        }

        RequestImpl request = new RequestImpl(header, new BodyImpl(value, context));
        RequestHandleImpl handle = new RequestHandleImpl(request);
        // Same adapter type as the get path; only the callback type differs.
        AsyncRequestCallback asyncListener = new AsyncRequestCallback(handle, callback, statsCounter);

        device.send(request, asyncListener);

        return handle;
    }

    public SessionController getSessionControler() {
        return sessionCtrl;
    }

    /**
     * The hash depends only on apName, matching equals, so two access points with the same name
     * are equal even when they belong to different devices or connections.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((apName == null) ? 0 : apName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Classes are compared exactly, so a subclass instance never equals an AccessPointImpl.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AccessPointImpl other = (AccessPointImpl) obj;
        if (apName == null) {
            if (other.apName != null) {
                return false;
            }
        } else if (!apName.equals(other.apName)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // For name "ap1" this yields "AccessPointImpl[name=ap1]".
        return getClass().getSimpleName() + String.format("[name=%s]", getName());
    }
}
