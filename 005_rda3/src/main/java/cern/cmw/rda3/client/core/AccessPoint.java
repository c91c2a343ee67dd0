/*
 * Declares the operations on one device property. Get, set and subscribe each have overloads that
 * add a request context and then a session context. Get and set come as blocking calls that return
 * or throw, as futures to wait on later, and with callbacks given a RequestHandle. Subscribe
 * returns either a queue the caller reads notifications from or, with a listener, a Subscription.
 */
package cern.cmw.rda3.client.core;

import cern.cmw.data.Data;
import cern.cmw.rda3.client.subscription.NotificationListener;
import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.client.subscription.SubscriptionQueue;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.util.counter.ImmutableCounterSet;

/**
 * One property of a device ("DEVICE/PROPERTY"): get, set and subscribe, blocking or not.
 */
public interface AccessPoint {

    String getName();

    String getDeviceName();

    String getPropertyName();

    ImmutableCounterSet getCounterSet();

    DeviceHandle getDevice();

    AcquiredData get() throws RdaException;

    AcquiredData get(RequestContext context) throws RdaException;

    AcquiredData get(RequestContext context, SessionContext session) throws RdaException;

    void set(Data value) throws RdaException;

    void set(Data value, RequestContext context) throws RdaException;

    void set(Data value, RequestContext context, SessionContext session) throws RdaException;

    /**
     * The queue forms leave notifications for the caller to take, while the listener overloads
     * below deliver them to a NotificationListener.
     */
    SubscriptionQueue subscribe();

    SubscriptionQueue subscribe(RequestContext context);

    SubscriptionQueue subscribe(RequestContext context, SessionContext session);

    Subscription subscribe(NotificationListener listener);

    Subscription subscribe(RequestContext context, NotificationListener listener);

    Subscription subscribe(RequestContext context, NotificationListener listener, SessionContext session);

    void unsubscribe(Subscription subscription);

    /**
     * The value or error is collected later through RdaGetFuture.get, which waits for it.
     */
    RdaGetFuture getAsync();

    RdaGetFuture getAsync(RequestContext context);

    RdaGetFuture getAsync(RequestContext context, SessionContext session);

    RdaSetFuture setAsync(Data value);

    RdaSetFuture setAsync(Data value, RequestContext context);

    RdaSetFuture setAsync(Data value, RequestContext context, SessionContext session);

    /**
     * The returned handle is the same one later passed to the callback, so a completion can be
     * matched to its request.
     */
    RequestHandle getAsync(AsyncGetCallback callback);

    RequestHandle getAsync(RequestContext context, AsyncGetCallback callback);

    RequestHandle getAsync(RequestContext context, AsyncGetCallback callback, SessionContext session);

    RequestHandle setAsync(Data value, AsyncSetCallback callback);

    RequestHandle setAsync(Data value, RequestContext context, AsyncSetCallback callback);

    RequestHandle setAsync(Data value, RequestContext context, AsyncSetCallback callback, SessionContext session);
}
