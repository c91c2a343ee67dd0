/*
 * Looks up the map descriptor of a named device's value for a type.
 */
package cern.japc.ext.snmp.dao;

import cern.japc.MapDescriptor;
import cern.japc.ext.snmp.core.SnmpException;

public interface SnmpValueDescriptorFinder {

    public MapDescriptor findValueDescriptor(String deviceName, String type) throws SnmpException;
}
