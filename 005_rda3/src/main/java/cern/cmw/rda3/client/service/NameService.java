package cern.cmw.rda3.client.service;

import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.info.RemoteHostInfo;

/**
 * Finds where a server runs.
 */
public interface NameService {

    /** @throws RdaException if the server is not known or not bound */
    RemoteHostInfo getServerInfo(String serverName) throws RdaException;
}
