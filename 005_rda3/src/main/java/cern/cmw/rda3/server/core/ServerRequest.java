package cern.cmw.rda3.server.core;

/**
 * A request as the server's callbacks see it.
 */
public interface ServerRequest {

    /** @return the id of the client request */
    long getId();

    String getDeviceName();

    String getPropertyName();
}
