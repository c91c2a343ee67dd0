package cern.japc.ext.snmp.core;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ext.snmp.SnmpParameter;

/**
 * Server backing the access to a SNMP device
 * 
 */
public interface SnmpDeviceServer {

    /**
     * Gets the value from the SNMP server for the specified parameter.
     * 
     * @param parameter
     *            the parameter.
     * @return the value of the parameter.
     * @throws ParameterException
     *             if there is some error.
     */
    AcquiredParameterValue getValue(SnmpParameter parameter) throws ParameterException;

}
