/*
 * Holds a device name and the servers that serve it. The servers are built from a map of server
 * name to location string, and each entry becomes a ServerInfoImpl. getServerInfo returns the
 * first server in the list and throws when the list is empty. getServerInfoList returns the
 * internal list itself, so changes a caller makes to it show in this object.
 */
package cern.cmw.directory.client.impl;

import cern.cmw.directory.client.DeviceInfo;
import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.exception.DirectoryException;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DeviceInfoImpl implements DeviceInfo {

    private final String deviceName;

    private final List<ServerInfo> serverInfoList;
    
    protected DeviceInfoImpl(String deviceName, Map<String,String> serverNameLocation) throws DirectoryException {
        // The name is checked before anything is stored.
        DirectoryClientImpl.checkName(deviceName);        
        this.deviceName = deviceName;
        serverInfoList = new LinkedList<ServerInfo>();
        // Server order follows the passed map's key iteration, so which server counts as "first"
        // depends on the Map implementation the caller passes. An empty map leaves the list empty.
        for(String serverName: serverNameLocation.keySet()){        	        	
        	serverInfoList.add(new ServerInfoImpl(serverName, serverNameLocation.get(serverName)));
        }
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * @return the ServerInfo object of the server. For multiple servers it always returns the first one.
     */
    @Override
    public ServerInfo getServerInfo() throws DirectoryException {
    	// An empty list means the map had no entries; this is reported as an exception rather than
    	// by returning null.
    	if(serverInfoList.size()>0)
    		return serverInfoList.get(0);
    	else
    		throw new DirectoryException("CMW::DIR No servers info for device '"+deviceName+"'");
    }

    @Override
	public List<ServerInfo> getServerInfoList() {
        return serverInfoList;
	}
    
    @Override
    public String toString(){
    	StringBuilder buff = new StringBuilder("DeviceInfo[");
    	buff.append("deviceName=").append(deviceName).append(",");
    	
    	// Example: servers A and B give "DeviceInfo[deviceName=dev, A, B]", using each
    	// ServerInfo's toString. With no servers the result is "DeviceInfo[deviceName=dev,]".
    	for(int i=0; i<serverInfoList.size(); i++){
    		buff.append(" ").append(serverInfoList.get(i));
    		if(i<serverInfoList.size()-1)
    			buff.append(",");
    	}
    	buff.append("]");
    	return buff.toString();    	
    }
    
}
