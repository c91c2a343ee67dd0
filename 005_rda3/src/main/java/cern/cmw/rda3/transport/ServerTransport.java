package cern.cmw.rda3.transport;

import cern.cmw.rda3.common.exception.TransportException;

/**
 * The server end of one client connection.
 */
public interface ServerTransport {

    /** @return an id unique among the server's connections */
    String getId();

    void send(Message message) throws TransportException;
}
