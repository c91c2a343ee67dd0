package cern.accsoft.security.rba.request;

import java.io.IOException;

/**
 * Sends requests to the RBAC server.
 */
public interface ServerRequestInvoker {

    /**
     * @return the server's reply
     * @throws IOException if no server can be reached or the server refuses the request
     */
    byte[] invokeRequest(ServerRequest request) throws IOException;
}
