/*
 * Supplies JAPC descriptors for SNMP parameters. Every parameter descriptor is a new
 * SnmpParameterDescriptor, whatever the name. The value descriptor for a single name is built by
 * the pluggable SnmpValueDescriptorFinder from the device and property names taken from the
 * parameter name. The finder defaults to SnmpValueDescriptorFinderImpl and can be replaced with
 * setDescriptorFinder. Device lookups and the batch value lookup give null for each name.
 */
package cern.japc.ext.snmp;

import cern.japc.DeviceDescriptor;
import cern.japc.MapDescriptor;
import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.Parameters;
import cern.japc.ValueDescriptor;
import cern.japc.ext.snmp.core.SnmpException;
import cern.japc.ext.snmp.dao.SnmpValueDescriptorFinder;
import cern.japc.ext.snmp.spi.dao.SnmpValueDescriptorFinderImpl;
import cern.japc.spi.provider.DescriptorProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A descriptor provider that provides descriptors for SNMP parameters.
 *
 */
public class SnmpDescriptorProvider implements DescriptorProvider {

    /**
     * Finder for creating the value descriptors from the SNMP device.
     */
    private SnmpValueDescriptorFinder descriptorFinder;

    public SnmpDescriptorProvider() {
        // Use the default SnmpValueDescriptorFinderImpl
        this.descriptorFinder = new SnmpValueDescriptorFinderImpl();
    }

    /**
     * Sets a specific SNMP descriptor finder. Must not be <code>null</code>.
     *
     * @param descriptorFinder the SNMP descriptor finder.
     */
    public void setDescriptorFinder(SnmpValueDescriptorFinder descriptorFinder) {
        // Rejecting null keeps findValueDescriptor free to use the finder without a check.
        if (descriptorFinder == null) {
            throw new IllegalArgumentException("descriptorFinder cannot be null");
        }
        this.descriptorFinder = descriptorFinder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ParameterDescriptor findParameterDescriptor(String name) throws ParameterException {
        // The name is never read, so any string, even null, gets a fresh descriptor.
        ParameterDescriptor descriptor = new SnmpParameterDescriptor();
        return descriptor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, ParameterDescriptor> findParameterDescriptors(Collection<String> parameterNames)
            throws ParameterException {
        Map<String, ParameterDescriptor> descriptors = new HashMap<String, ParameterDescriptor>();
        // Calls the single-name lookup once per entry; duplicate names collapse into one HashMap
        // key.
        for (String name : parameterNames) {
            descriptors.put(name, findParameterDescriptor(name));
        }
        return descriptors;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DeviceDescriptor findDeviceDescriptor(String deviceName) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, DeviceDescriptor> findDeviceDescriptors(Collection<String> deviceNames) {
        Map<String, DeviceDescriptor> descriptors = new HashMap<String, DeviceDescriptor>();
        for (String deviceName : deviceNames) {
            descriptors.put(deviceName, null);
        }
        return descriptors;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ValueDescriptor findValueDescriptor(String parameterName) throws ParameterException {
        try {
            // Parameters splits the name into device and property parts, and the finder builds a
            // MapDescriptor from them.
            MapDescriptor descriptor = this.descriptorFinder.findValueDescriptor(
                    Parameters.extractDeviceName(parameterName), Parameters.extractPropertyName(parameterName));
            return descriptor;
        } catch (SnmpException ex) {
            // Turns the SNMP checked exception into the ParameterException the provider contract
            // declares, keeping it as the cause.
            throw new ParameterException(ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, ValueDescriptor> findValueDescriptors(Collection<String> parameterNames)
            throws ParameterException {
        Map<String, ValueDescriptor> descriptors = new HashMap<String, ValueDescriptor>();
        // Unlike the single-name lookup, this never calls the finder, so every requested name maps
        // to null.
        for (String valueName : parameterNames) {
            descriptors.put(valueName, null);
        }
        return descriptors;
    }

}
