package cern.cmw.directory.client;

import cern.cmw.directory.client.exception.DirectoryException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Client of the CMW directory: finds the servers of devices and the locations of servers, and binds servers.
 */
public interface DirectoryClient {

    /**
     * @return the configured directory servers
     */
    Collection<ServerAddress> getDirectoryList();

    /**
     * @param domains the domains the servers may belong to, or null for any
     * @return the device's information, or null when the directory gives none under this name
     */
    DeviceInfo getDeviceInfo(String deviceName, List<ServerInfo.Domain> domains) throws DirectoryException;

    /**
     * @param domains the domains the servers may belong to, or null for any
     * @return the devices' information by device name
     */
    Map<String, DeviceInfo> getDeviceInfo(List<String> deviceNames, List<ServerInfo.Domain> domains)
            throws DirectoryException;

    /**
     * @return the server's information, or null when the directory gives none under this name
     */
    ServerInfo getServerInfo(String serverName) throws DirectoryException;

    /**
     * @return the servers' information by server name
     */
    Map<String, ServerInfo> getServerInfo(List<String> serverNames) throws DirectoryException;

    /**
     * Registers the server's location on the directory servers.
     */
    void bind(ServerInfo serverInfo) throws DirectoryException;
}
