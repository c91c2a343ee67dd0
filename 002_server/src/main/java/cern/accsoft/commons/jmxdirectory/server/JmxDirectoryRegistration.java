/*
 * A serializable record of one client's JMX registration: when it was made, who registered (client
 * id, application, pid, host, ip, port, process name), the JMX URL, a colon-delimited library list
 * and a flattened payload string. Both constructors fill fields through the public setters, so the
 * same normalisation applies whether values come from a caller or from stored columns.
 * validateState and getError check the same required fields; getError names the missing ones. The
 * library list keeps a ":" after every entry, which addLibrary relies on for duplicate checks and
 * getLibraryNames relies on for splitting.
 */
package cern.accsoft.commons.jmxdirectory.server;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JmxDirectoryRegistration implements Serializable {

	private static final long serialVersionUID = 263735623463L;
	/**
	 * Serves as both separator and terminator in libnames, so a list of two entries looks like
	 * "a:b:".
	 */
	private static final String libnameDelimiter = ":";

	    // Is the client registered?
	    private Boolean isRegistered = false;
	    
	    // Timestamp
	    private Long timestamp = 0L;
	    
	    // Client id
	    private String clientid = "";
	    
	    // JMX Url
	    private String jmxurl = "";
	    
	    // Application name
	    private String appname = "";
	    
	    // Library name list
	    private String libnames = "";
	    
	    // Pid
	    private String pid = "";

	    // Host
	    private String fromhost = "";
	    
	    // Ip
	    private String fromip = "";
	    
	    // Port
	    private String fromport = "";
	    
	    // Process name
	    private String processname = "";
	    
	    
	    // Payload as "key:value," pairs
	    private String payload = "";
		
		public JmxDirectoryRegistration() {
			setTimestamp();
		}

		/**
		 * Stamps the current clock time; a null or empty libname leaves libnames as "" because
		 * setLibName ignores it, and the map payload is flattened by setPayload(Map).
		 */
		public JmxDirectoryRegistration(
				String clientid, 
				String jmxurl, 
				String appname, 
				String libname, 
				String pid, 
				String fromhost, 
				String fromip, 
				String fromport, 
				String processname, 
				Map<String, String> payload)
		{
			setTimestamp();
			setClientId(clientid);
			setJmxUrl(jmxurl);
			setAppName(appname);
			setLibName(libname);
			setPid(pid);
			setFromHost(fromhost);
			setFromIp(fromip);
			setFromPort(fromport);
			setProcessName(processname);
			
			setPayload(payload);
		}
		
		/**
		 * The timestamp is unboxed when passed to setTimestamp(long), so a null Long throws
		 * NullPointerException here.
		 */
		public JmxDirectoryRegistration(
				Long   timestamp, 
				String clientid, 
				String jmxurl, 
				String appname,
				String libname, 
				String pid, 
				String fromhost, 
				String fromip, 
				String fromport, 
				String processname, 
				String payload)
		{
			setTimestamp(timestamp);
			setClientId(clientid);
			setJmxUrl(jmxurl);
			setAppName(appname);
			setLibName(libname);
			setPid(pid);
			setFromHost(fromhost);
			setFromIp(fromip);
			setFromPort(fromport);
			setProcessName(processname);
			
			setPayload(payload);
		}
		

		public void setRegistered(Boolean flag) { isRegistered = flag; }

		public void setClientId(String s) { clientid = s; }
		public void setJmxUrl(String s)   { jmxurl = s; }
		public void setAppName(String s)  { appname = s; }

		/**
		 * Adds an entry in the library names list.
		 */
		public void addLibrary(String s) { 
			if(s == null || s.isEmpty()) { return;}
			
			// Every stored entry ends with the delimiter, which keeps the list format uniform with
			// setLibName.
			String str = s + libnameDelimiter;
			
			// Prefixing the delimiter to the whole list makes the check match whole entries only:
			// with libnames "foo:bar:", adding "ar" tests ":foo:bar:" for ":ar:", finds nothing
			// and appends; adding "bar" finds ":bar:" and is skipped.
			if(libnames == null || libnames.isEmpty()) {
				libnames = str;
			} else if((libnameDelimiter + libnames).contains(libnameDelimiter + str) == false) {
					libnames += str;
			}
			
		}
		
		/**
		 * Sets the library names list. It must submit a string object with the names delimited by the delimiter
		 */
		public void setLibName(String s)  { 
			if(s == null || s.isEmpty()) { return;}
			// Replaces the whole list without removing duplicates; "a:b" is stored as "a:b:",
			// while "a:b:" is kept as is.
			libnames = (s.endsWith(libnameDelimiter) ? s : s + libnameDelimiter);
		}
		public void setPid(String s)      { pid = s; }

		public void setFromHost(String s) { fromhost = s; }
		public void setFromIp(String s)   { fromip = s; }
		public void setFromPort(String s) { fromport = s; }
		public void setProcessName(String s) { processname = s; }

		public void setTimestamp() { timestamp = System.currentTimeMillis(); }
		public void setTimestamp(long nt) { timestamp = nt; }
		
		public void setPayload(Map<String, String> m) {
			// Reset before the null check so a null or empty map yields "" rather than leaving an
			// earlier payload in place.
			payload = new String(""); 
			if(m == null || m.isEmpty()) { return; }
		
			Set<String> keyset = m.keySet();
			Iterator<String> it = keyset.iterator();
			while (it.hasNext()) {
				String k = it.next();
				String v = m.get(k);
				// Entries follow the map's iteration order, so {x=1, y=2} can give "x:1,y:2,"; a
				// null value is written as "k:null,".
				payload += k + ":" + v + ",";
			}
		}
		public void setPayload(String s) {
			payload = s;
		}


		/**
		 * Validate that the minimum field are set
		 */
		public boolean validateState() {
			// fromport and libnames are not required, and payload only has to be non-null, so an
			// empty payload passes.
			if (timestamp > 0L && 
					clientid != null && !clientid.isEmpty() && 
					jmxurl   != null && !jmxurl.isEmpty() &&
					appname  != null && !appname.isEmpty() &&
					pid      != null && !pid.isEmpty() &&
					
					fromhost != null && !fromhost.isEmpty() &&
					fromip   != null && !fromip.isEmpty() &&
					processname != null && !processname.isEmpty() &&
					payload  != null 
					
			   ) 
			{
				return true;	
			} else {
				return false;
			}
		}	
		
		public String getError()
		{
			String msg = "The following fields are missing: ";
			String fields = "";
			// Uses the same conditions as validateState; with clientid and pid empty the result is
			// "The following fields are missing: clientid pid", and with nothing missing only the
			// prefix is returned.
			if (timestamp == null || timestamp <= 0L) { fields += "timestamp "; }
			if (clientid == null || clientid.isEmpty()) { fields += "clientid "; }
			if (jmxurl == null || jmxurl.isEmpty()) { fields += "jmxurl "; }
			if (appname == null || appname.isEmpty()) { fields += "appname "; }
			if (pid == null || pid.isEmpty()) { fields += "pid "; }
			if (fromhost == null || fromhost.isEmpty()) { fields += "fromhost "; }
			if (fromip == null || fromip.isEmpty()) { fields += "fromip "; }
			if (processname == null || processname.isEmpty()) { fields += "processname "; }
			if (payload == null) { fields += "payload "; }
			
			return msg + fields.trim();
			
		}
		

		/**
		 * Return information about the registering client.
		 */
		public String[] getRegistratorInfo()
		{
			// Six labelled lines in fixed order; the JMX URL, port, libraries, payload and
			// timestamp are left out.
			String[] res = new String[6];
			res[0] = "Client Id: " + clientid;
			res[1] = "Application name: " + appname;
			res[2] = "Pid: "+ pid;
			res[3] = "Host: " + fromhost;
			res[4] = "Ip: " + fromip;
			res[5] = "Process name: " + processname;
			
			return res;
		}
		
		
		public Boolean getRegistered() { return isRegistered; }
		
		/**
		 * Unboxes the stored Long, so a null timestamp set through the Long constructor path would
		 * fail here as well.
		 */
		public long getTimestamp() {return timestamp;}
		public String getClientId() {return clientid;}
		public String getJmxUrl() {return jmxurl;}
		public String getAppName() {return appname;}
		public String getLibNames() {return libnames;}
		/**
		 * Returns all library names
		 */
		public String[] getLibraryNames() { 
			// Returns null rather than an empty array when there are no libraries; split drops the
			// trailing empty piece, so "a:b:" gives ["a", "b"].
			if(libnames == null || libnames.isEmpty()) return null;

			return libnames.split(libnameDelimiter);
		}
		
		public String getPid() {return pid;}
		
		public String getFromHost() {return fromhost;}
		public String getFromIp() {return fromip;}
		public String getFromPort() {return fromport;}
		public String getProcessName() {return processname;}
		
		public String getPayload() {return payload;}
	    
	    public String toString() {
	    	 StringBuffer buf = new StringBuffer();
	    	 buf.append("JMX directory registration:\n");
	    	 buf.append("  timestamp = \"" + this.getTimestamp() + "\"\n");
	    	 buf.append("  clientid = \"" + this.getClientId() + "\"\n");
	    	 buf.append("  jmxurl = \"" + this.getJmxUrl() + "\"\n");
	    	 buf.append("  appname = \"" + this.getAppName() + "\"\n");
	    	 buf.append("  libnames = \"" + this.getLibNames() + "\"\n");
	    	 buf.append("  pid = \"" + this.getPid() + "\"\n");
	    	 buf.append("  fromhost = \"" + this.getFromHost() + "\"\n");
	    	 buf.append("  fromip = \"" + this.getFromIp() + "\"\n");
	    	 buf.append("  fromport = \"" + this.getFromPort() + "\"\n");
	    	 buf.append("  processname = \"" + this.getProcessName() + "\"\n");
	    	 buf.append("  payload = \"" + this.getPayload() + "\"\n");
	    	 return buf.toString();
	    }
	    
	    /**
	     * Carries the same fields in the same order as toString, but on one line with comma
	     * separators.
	     */
	    public String toFlatString() {
	    	 StringBuffer buf = new StringBuffer();
	    	 buf.append("JMX directory registration:  ");
	    	 buf.append(" timestamp = \"" + this.getTimestamp() + "\",");
	    	 buf.append("  clientid = \"" + this.getClientId() + "\",");
	    	 buf.append("  jmxurl = \"" + this.getJmxUrl() + "\",");
	    	 buf.append("  appname = \"" + this.getAppName() + "\",");
	    	 buf.append("  libnames = \"" + this.getLibNames() + "\",");
	    	 buf.append("  pid = \"" + this.getPid() + "\",");
	    	 buf.append("  fromhost = \"" + this.getFromHost() + "\",");
	    	 buf.append("  fromip = \"" + this.getFromIp() + "\",");
	    	 buf.append("  fromport = \"" + this.getFromPort() + "\",");
	    	 buf.append("  processname = \"" + this.getProcessName() + "\",");
	    	 buf.append("  payload = \"" + this.getPayload() + "\"");
	    	 return buf.toString();
	    }

		 /** 
		   * Performs the default deserialization, then checks the object's state.
		   */
		  private void readObject(ObjectInputStream aInputStream) 
		                                 throws ClassNotFoundException, IOException {
		    //always perform the default de-serialization first
			  aInputStream.defaultReadObject();
			  
			  // The boolean result is not acted on here, so an incomplete registration still
			  // deserializes; callers can check validateState or getError themselves.
			  validateState();
		  }
		 
		  /**
		   * Writes every non-transient field with default serialization, including the registered
		   * flag and the raw libnames and payload strings.
		   */
		  private void writeObject( ObjectOutputStream aOutputStream) throws IOException {
		    //always perform the default serialization first
		    aOutputStream.defaultWriteObject();
		  }
				

}
