package cern.japc.ext.snmp.core;

/**
 * Factory for creating the <code>SnmpDeviceServer</code> used by the SNMP parameters.
 * 
 */
public interface SnmpDeviceServerFactory {

    /**
     * Gets a device server for the specified device name.
     * 
     * @param deviceName
     *            the SNMP device server name.
     * @return an instance of <code>SnmpDeviceServer</code>.
     * @throws SnmpException
     *             if an instance could not be created.
     */
    SnmpDeviceServer getSnmpDeviceServer(String deviceName) throws SnmpException;

}
