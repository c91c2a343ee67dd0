package cern.cmw.directory.client.impl;

import cern.cmw.directory.client.DeviceInfo;
import cern.cmw.directory.client.DirectoryProperties;
import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.exception.DirectoryException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Factory for DeviceInfo and ServerInfo that use the Cache, if activated.
 */
class InfoFactory {
    /**
     * These strings are both the command line that is sent and the names given to the caches.
     */
    public static final String GET_DEVICE_INFO = "get-device-info";

    public static final String GET_SERVER_INFO = "get-server-info";
    
    protected final DirectoryProperties properties;
    
    /**
     * DeviceInfo cache.
     */
    protected final CacheImpl<DeviceInfo> deviceCache;

    /**
     * ServerInfo cache.
     */
    protected final CacheImpl<ServerInfo> serverCache;    
    
    public InfoFactory(DirectoryProperties properties) {
       this.properties = properties;
        
       // The caches exist only when useCache is true at construction. Every cache access below
       // re-reads the same property, so it must not become true later.
       if (this.properties.useCache.getValue()) {
           deviceCache = new CacheImpl<DeviceInfo>(GET_DEVICE_INFO, properties);
           serverCache = new CacheImpl<ServerInfo>(GET_SERVER_INFO, properties);
       } else {
           deviceCache = null;
           serverCache = null;
       }
    }
    
    /**
     * Build the content of a {@code get-device-info} command.
     * <p>
     * Devices found in the cache are put in {@code cachedInfos} and are not requested from the directory.
     * </p>
     */
     public StringBuilder createGetDeviceMessage(List<String> names, final Map<String, DeviceInfo> cachedInfos,
            final List<ServerInfo.Domain> domains) throws DirectoryException {

        StringBuilder msg = new StringBuilder(GET_DEVICE_INFO + "\n");
        addGetDeviceHints(msg, domains);

        for (String name : names) {
            // Throws on the first invalid name, before anything has been sent.
            DirectoryClientImpl.checkName(name);
            DeviceInfo info = null;

            // check for cached devices
            if (properties.useCache.getValue()) {
                info = deviceCache.getValue(name);
            }

            if (info == null) {
                // One name per line; the reply must carry one line for each name appended here.
                msg.append(name + "\n"); // not cached --> ask directory service
            }
            else {
                cachedInfos.put(name, info); // cached: not requested
            }
        }

        // The empty line closes the name list.
        msg.append("\n");
        
        return msg;
    }    
     
    /**
     * General hints used during get-device-info operation.
     */
    protected void addGetDeviceHints(StringBuilder msg, final List<ServerInfo.Domain> domains) {

        msg.append("@client-info ").append(DirectoryClientImpl.CLIENT_INFO).append("\n");
        msg.append("@version ").append(DirectoryClientImpl.VERSION).append("\n");
        if (properties.useProxy.getValue()) {
            msg.append("@prefer-proxy\n");
        }
        if (properties.directServers.getValue() != null) {
            msg.append("@direct ").append(properties.directServers.getValue()).append("\n");
        }
        // Two domains give "@domain A,B" once the trailing comma is removed. A null or empty list
        // sends no @domain line.
        if (domains != null && !domains.isEmpty()) {
            msg.append("@domain ");
            for (ServerInfo.Domain domain : domains) {
                msg.append(domain.getName());
                msg.append(",");
            }
            // Remove the comma ("," last character)
            msg.deleteCharAt(msg.length() - 1);

            msg.append("\n");
        }
    }
    
    public DeviceInfo createDeviceInfo(String line) throws DirectoryException {
        // device name followed by (server name, location) pairs

        String[] buf = line.split(" ");
        // Needs the device name plus at least one server/location pair, so an odd count of 3 or
        // more tokens; "D S1 L1 S2 L2" has 5 tokens and two servers. The split is on single
        // spaces, so a doubled space yields an empty token and shifts the count.
        if (buf.length >= 3 && ((buf.length - 1) % 2) == 0) {
            String deviceName = buf[0];
            Map<String, String> serverNameLocation = new LinkedHashMap<String, String>(); // keep the order!

            // A repeated server name keeps its first position but takes the later location.
            for (int i = 0; i + 2 < buf.length; i = i + 2) {
                serverNameLocation.put(buf[i + 1], buf[i + 2]);
            }
            DeviceInfo returnValue = new DeviceInfoImpl(deviceName, serverNameLocation);

            // put in cache
            if (properties.useCache.getValue()) {
                // Cached under the device name from the reply.
                deviceCache.putValue(buf[0], returnValue);
            }

            return returnValue;
        }
        else {
            throw new DirectoryException("CMW::DIR Malformed Directory Server answer: " + line);
        }
    }    
     
    /**
     * Build the content of a {@code get-server-info} command.
     * <p>
     * Servers found in the cache are put in {@code cachedInfos} and are not requested from the directory.
     * </p>
     */
    public StringBuilder createGetServerMessage(List<String> names, final Map<String, ServerInfo> cachedInfos) throws DirectoryException {

        StringBuilder msg = new StringBuilder(GET_SERVER_INFO + "\n");
        addGetServerHints(msg);

        for (String name : names) {
            DirectoryClientImpl.checkName(name);
            ServerInfo info = null;

            // check for cached servers
            if (properties.useCache.getValue()) {
                info = serverCache.getValue(name);
            }

            if (info == null) {
                msg.append(name + "\n"); // not cached --> ask directory service
            }
            else {
                cachedInfos.put(name, info); // cached: not requested
            }
        }

        msg.append("\n");
        
        return msg;
    }    
     
    /**
     * General hints used during get-server-info operation.
     */
    void addGetServerHints(StringBuilder msg) {

        msg.append("@client-info ").append(DirectoryClientImpl.CLIENT_INFO).append("\n");
        msg.append("@version ").append(DirectoryClientImpl.VERSION).append("\n");
    }    
     
    /**
     * Miniparser active even when cache is not active !!
     */
    ServerInfo createServerInfo(String line) throws DirectoryException {

        String[] buf = line.split(" ");
        // Exactly "name location"; any other token count is rejected.
        if (buf.length != 2) {
            throw new DirectoryException("CMW::DIR Malformed Directory Server answer: " + line);
        }
        else {
            ServerInfoImpl server = new ServerInfoImpl(buf[0], buf[1]);
            // put in cache
            if (properties.useCache.getValue()) {
                serverCache.putValue(server.getName(), server);
            }
            return server;
        }
    }     
}
