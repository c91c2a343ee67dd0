/*
 * Declares the directory client's settings, each registered against the given Configuration under
 * a "cmw.directory.client" key together with a default value. All fields are final and set once in
 * the constructor. CacheImpl later reads cacheTime and useJmx from an instance of this class.
 */
package cern.cmw.directory.client;

import cern.cmw.util.config.Configuration;
import cern.cmw.util.config.ConfigurationProperties;
import cern.cmw.util.config.ConfigurationPropertyBool;
import cern.cmw.util.config.ConfigurationPropertyInt;
import cern.cmw.util.config.ConfigurationPropertyString;

public class DirectoryProperties extends ConfigurationProperties {
	
    public final ConfigurationPropertyBool useCache;
    public final ConfigurationPropertyBool useProxy;
    public final ConfigurationPropertyBool useJmx;

    public final ConfigurationPropertyString directServers;
    public final ConfigurationPropertyString redirectServersRda2;
    public final ConfigurationPropertyString redirectServersRda3;
    public final ConfigurationPropertyString directoryServersList;
    public final ConfigurationPropertyInt cacheTime;
    public final ConfigurationPropertyInt serverDownTimeout;    
    
    public DirectoryProperties(Configuration config) {
    	// Each register call pairs a property key with its default, and the returned property
    	// object is read later through getValue().
    	useCache = registerBool(config, "cmw.directory.client.useCache", true);
        useProxy = registerBool(config, "cmw.directory.client.useProxy", true);
         useJmx = registerBool(config, "cmw.directory.client.useJmx", false);        
        // Both the direct and redirect server lists default to null, so they carry a value only
        // when configured; the directory server list is the only string here with a non-null
        // default.
        directServers = registerString(config, "cmw.directory.client.direct.servers", null);
        redirectServersRda2 = registerString(config, "cmw.directory.client.redirect.servers.rda2", null);
        redirectServersRda3 = registerString(config, "cmw.directory.client.redirect.servers.rda3", null);
        directoryServersList = registerString(config, "cmw.directory.client.serverList","nameserver-a.example:5021;nameserver-b.example:5021");
        // CacheImpl compares this value with differences of System.currentTimeMillis(), so it is
        // in milliseconds: 10000 drops the cache after 10 seconds, and 0 turns expiry off.
        cacheTime = registerInt(config, "cmw.directory.client.cache.expiry", 10000);
        serverDownTimeout = registerInt(config, "cmw.directory.client.serverDown.timeout", 20000);

    }
}
