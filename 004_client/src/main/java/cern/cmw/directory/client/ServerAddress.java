package cern.cmw.directory.client;

import java.net.SocketAddress;

/**
 * The address of one directory server.
 */
public interface ServerAddress {

    /**
     * @return the socket address to connect to
     */
    SocketAddress getInetAddress();
}
