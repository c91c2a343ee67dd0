package cern.cmw.directory.client;

import cern.cmw.directory.client.exception.DirectoryException;

import java.util.List;

/**
 * A DeviceInfo object contains information about a device. 
 */
public interface DeviceInfo {

    /**
     * @return the device name
     */
    String getDeviceName();
    
    /**
     * @return the ServerInfo object of the server. For multiple servers it always returns the first one.
     */
    ServerInfo getServerInfo() throws DirectoryException;
    


	/**
	 * @return the ServerInfo objects of all the servers set for this device or empty list if not provided
	 * 
	 */
	List<ServerInfo> getServerInfoList();
}
