package cern.cmw.rda3.transport;

/**
 * Events of a client transport. Sent as their ordinal, so the order must not change.
 */
public enum ClientEventType {
    CLIENT_CONNECTED, CLIENT_CLOSED
}
