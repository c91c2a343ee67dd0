package cern.cmw.rda3.client.core;

/**
 * The states of a client connection.
 */
public enum ClientConnectionState {
    CS_INACTIVE, CS_CONNECTING, CS_ONLINE, CS_OFFLINE
}
