/*
 * Binds a server location to value reads, delegating each acquisition to SnmpTransportManager and
 * rethrowing its SnmpException as a JAPC ParameterException.
 */
package cern.japc.ext.snmp.spi.core;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ext.snmp.SnmpParameter;
import cern.japc.ext.snmp.core.SnmpDeviceServer;
import cern.japc.ext.snmp.core.SnmpException;

public class SnmpDeviceServerImpl implements SnmpDeviceServer {
	
	private final String serverLocation;
	
	public SnmpDeviceServerImpl(String serverLocation) {
		this.serverLocation = serverLocation;
	}

	@Override
	public AcquiredParameterValue getValue(SnmpParameter parameter) throws ParameterException {
		try {
			return SnmpTransportManager.get(serverLocation, parameter);
		} catch (SnmpException ex) {
			throw new ParameterException(ex);
		}
	}
	
}
