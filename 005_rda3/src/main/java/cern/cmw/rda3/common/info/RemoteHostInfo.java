package cern.cmw.rda3.common.info;

/**
 * Where a server runs.
 */
public interface RemoteHostInfo {

    /** @return the address, as "host:port" */
    String getAddress();
}
