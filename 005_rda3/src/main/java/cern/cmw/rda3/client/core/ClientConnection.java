/*
 * Exposes one server connection for inspection: its devices and subscriptions, counters, remote
 * host information and current ClientConnectionState.
 */
package cern.cmw.rda3.client.core;

import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.util.counter.ImmutableCounterSet;

import java.util.Collection;

/**
 * The client's connection to one server.
 */
public interface ClientConnection {

    String getName();

    ImmutableCounterSet getCounterSet();

    Collection<DeviceHandle> getDevices();

    RemoteHostInfo getServerInfo();

    ClientConnectionState getState();

    Collection<Subscription> getSubscriptions();
}
