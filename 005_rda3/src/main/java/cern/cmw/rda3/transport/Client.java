package cern.cmw.rda3.transport;

import cern.cmw.rda3.common.exception.TransportException;

/**
 * Creates client transports, one per server connection.
 */
public interface Client {

    /**
     * @param address the server address, as "host:port"
     * @param listener receives the replies and the transport events
     */
    ClientTransport createClientTransport(String address, ClientListener listener) throws TransportException;

    /** Closes every transport this client created. */
    void close();
}
