package cern.cmw.rda3.impl.server.connection.transport;

import cern.cmw.rda3.transport.Message;

/**
 * Sends to one client; after a reset, sends are dropped.
 */
public interface TransportWrapper {

    String getId();

    void send(Message message);

    void resetTransport();
}
