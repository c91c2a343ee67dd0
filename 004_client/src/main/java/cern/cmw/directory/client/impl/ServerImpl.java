package cern.cmw.directory.client.impl;

import cern.cmw.directory.client.ServerAddress;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * A directory server given as host and port. The host name is resolved on each connection.
 */
public class ServerImpl implements ServerAddress {

    private final String host;

    private final int port;

    /**
     * @throws NumberFormatException if the port is not a number from 0 to 65535
     */
    public ServerImpl(String host, String port) {
        this.host = host;
        this.port = Integer.parseInt(port.trim());
        if (this.port < 0 || this.port > 0xFFFF) {
            throw new NumberFormatException("port out of range: " + port);
        }
    }

    @Override
    public SocketAddress getInetAddress() {
        return new InetSocketAddress(host, port);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ServerImpl)) {
            return false;
        }
        ServerImpl other = (ServerImpl) obj;
        return host.equals(other.host) && port == other.port;
    }

    @Override
    public int hashCode() {
        return host.hashCode() * 31 + port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
