/*
 * Describes a server that handles devices: its name, location, endpoint, protocol domain and
 * whether it is bound. The Domain enum gives each protocol kind a short name and a URL-style
 * prefix. The static factories build a location string of the form domain + "://" + target and
 * hand it, with the server name, to ServerInfoImpl, which is the concrete class they return.
 */
package cern.cmw.directory.client;

import cern.cmw.directory.client.exception.DirectoryException;
import cern.cmw.directory.client.impl.ServerInfoImpl;

public abstract class ServerInfo {
	
	public enum Domain {		
		RDA ("rda","rda://"),
		RDA3("rda3","rda3://"),
		JAPC("japc","japc://"),
		SNMP("snmp", "snmp://"),
		RMI("rmi", "rmi://"), 
		UNKNOWN("unknown","unknown://");
		
		private final String name;
		private final String prefix;
		
		Domain(String name,String prefix){
			this.name= name;
			this.prefix=prefix;
		}
		
		public String getName(){
			return name;
		}
		
		public String getPrefix(){
			return prefix;
		}
		
		/**
		 * Returning the short name means that string concatenation with a Domain yields, for
		 * example, "rda3", and the factories below rely on this.
		 */
		public String toString(){
			return name;
		}

	}
	
	   /**
     * @return the server name
     */
    public abstract String getName();
    
    /**
     * @return the server location (e.g. where the server is running) 
     */
    public abstract String getLocation() throws DirectoryException;
        
    /**
     * @return The endpoint used when binding and without protocol prefix
     * @throws DirectoryException if the endpoint not found (RDA server not bound)
     */
    public abstract String getEndpoint() throws DirectoryException;

    public abstract Domain getDomain();

	public abstract boolean isBound();
	
	
    public static ServerInfo createRDA(String serverName, String IOR) throws DirectoryException {
        return new ServerInfoImpl(serverName, ServerInfo.Domain.RDA + "://" + IOR);
    }

    public static ServerInfo createRDA3(String serverName, String target) throws DirectoryException {
        return new ServerInfoImpl(serverName, ServerInfo.Domain.RDA3 + "://" + target);
    }
    
    public static ServerInfo createJAPC(String serverName, String URL) throws DirectoryException {
        return new ServerInfoImpl(serverName, ServerInfo.Domain.JAPC + "://" + URL);
    }
    
    public static ServerInfo createSNMP(String serverName, String target) throws DirectoryException {
        return new ServerInfoImpl(serverName, ServerInfo.Domain.SNMP + "://" + target);
    }
    
    public static ServerInfo createRMI(String serverName, String target) throws DirectoryException {
        return new ServerInfoImpl(serverName, ServerInfo.Domain.RMI + "://" + target);
    }
	
}
