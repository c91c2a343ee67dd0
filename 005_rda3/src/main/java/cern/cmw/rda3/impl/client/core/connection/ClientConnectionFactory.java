package cern.cmw.rda3.impl.client.core.connection;

/**
 * Creates the client's server connections and closes them all.
 */
public interface ClientConnectionFactory {

    ClientConnectionImpl createConnection(String serverName);

    void close();
}
