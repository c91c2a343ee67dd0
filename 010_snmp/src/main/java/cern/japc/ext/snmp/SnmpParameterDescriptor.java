/*
 * Describes every SNMP parameter the same way: a readable, monitorable MAP that is not writable,
 * transactional, mutable or cycle dependent. It has no description or extra characteristics, and
 * those getters return null.
 */
package cern.japc.ext.snmp;

import cern.japc.ParameterDescriptor;
import cern.japc.Type;

/**
 * Default implementation of {@link ParameterDescriptor} for SNMP.
 * 
 */
public class SnmpParameterDescriptor implements ParameterDescriptor {

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getExtraCharacteristic(String key) {
        return null;
    }

    @Override
    public String[] getExtraCharacteristicNames() {
        // Null, not an empty array, so callers must check before iterating.
        return null;
    }

    @Override
    public Type getType() {
        return Type.MAP;
    }

    @Override
    public boolean isCycleDependent() {
        return false;
    }

    @Override
    public boolean isMonitorable() {
        return true;
    }

    @Override
    public boolean isReadable() {
        return true;
    }

    @Override
    public boolean isTransactional() {
        return false;
    }

    @Override
    public boolean isValueMutable() {
        return false;
    }

    @Override
    public boolean isWritable() {
        return false;
    }

}
