/*
 * Resolves a server name to its host info through the directory, accepting only entries in the
 * RDA3 domain and reporting any other outcome as an RdaException.
 */
package cern.cmw.rda3.impl.client.service;

import cern.cmw.directory.client.DirectoryClient;
import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.exception.DirectoryException;
import cern.cmw.rda3.client.service.NameService;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.rda3.impl.common.info.RemoteHostInfoImpl;

/**
 * Finds servers in the directory, where RDA3 servers are bound as "rda3://host:port".
 */
public class DirectoryNameService implements NameService {

    private final DirectoryClient directory;

    public DirectoryNameService(final DirectoryClient directory) {
        this.directory = directory;
    }

    @Override
    public RemoteHostInfo getServerInfo(final String serverName) throws RdaException {
        try {
            ServerInfo info = directory.getServerInfo(serverName);
            // A server found in another domain is refused. This RdaException is not a
            // DirectoryException, so it passes through the catch unwrapped.
            if (info.getDomain() != ServerInfo.Domain.RDA3) {
                throw new RdaException("Server " + serverName + " is not an RDA3 server: " + info.getLocation());
            }
            return new RemoteHostInfoImpl(serverName, info.getEndpoint());
        } catch (DirectoryException e) {
            // Directory failures are rethrown with the server name in the message and keep the
            // original exception as cause.
            throw new RdaException("Server " + serverName + " not found in the directory: " + e.getMessage(), e);
        }
    }
}
