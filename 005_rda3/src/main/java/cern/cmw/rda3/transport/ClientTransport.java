package cern.cmw.rda3.transport;

import cern.cmw.rda3.common.exception.TransportException;

/**
 * The client end of one server connection. After {@link #connect()} it reports exactly one
 * CLIENT_CONNECTED or CLIENT_CLOSED, then CLIENT_CLOSED when the server drops it.
 */
public interface ClientTransport {

    void connect() throws TransportException;

    void send(Message message) throws TransportException;

    /** Closes the connection; a transport closed here reports no further event. */
    void close();
}
