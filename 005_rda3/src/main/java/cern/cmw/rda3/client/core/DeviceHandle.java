package cern.cmw.rda3.client.core;

/**
 * A device on a connection.
 */
public interface DeviceHandle {

    String getName();
}
