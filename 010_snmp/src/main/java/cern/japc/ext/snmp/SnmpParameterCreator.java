package cern.japc.ext.snmp;

import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ValueDescriptor;
import cern.japc.ext.snmp.core.SnmpDeviceServer;
import cern.japc.ext.snmp.core.SnmpDeviceServerFactory;
import cern.japc.ext.snmp.core.SnmpException;
import cern.japc.ext.snmp.spi.core.SnmpDeviceServerFactoryImpl;
import cern.japc.factory.ParameterFactory;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.factory.ParameterCreator;
import cern.japc.spi.provider.DescriptorProvider;
import cern.japc.transaction.TransactionalParameter;

import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The parameter creator for the SNMP extension.
 * 
 */
public class SnmpParameterCreator implements ParameterCreator {

    /**
     * Map of all parameter instances indexed by their name.
     */
    private final ConcurrentMap<String, SnmpParameter> parameters;
    /**
     * The descriptor provider for creating parameter descriptors.
     */
    private DescriptorProvider provider;
    /**
     * The device server factory for the parameters.
     */
    private SnmpDeviceServerFactory deviceFactory;

    /**
     * These defaults let the creator work without calling any setters.
     */
    public SnmpParameterCreator(Properties config) {
        this.provider = new SnmpDescriptorProvider();
        this.deviceFactory = new SnmpDeviceServerFactoryImpl();
        // This caches parameters under their upper-cased name.
        this.parameters = new ConcurrentHashMap<String, SnmpParameter>();
    }

    /**
     * Sets the descriptor provider used for creating the descriptors for the parameters.
     * 
     * @param provider
     *            the descriptor provider.
     */
    public void setProvider(DescriptorProvider provider) {
        if (provider == null) {
            throw new IllegalArgumentException("Provider cannot be null");
        }
        this.provider = provider;
    }

    /**
     * Sets the device server factory used for creating the deviceServer of the parameters.
     * 
     * @param deviceFactory
     *            the device factory.
     */
    public void setDeviceFactory(SnmpDeviceServerFactory deviceFactory) {
        if (deviceFactory == null) {
            throw new IllegalArgumentException("Device factory cannot be null");
        }
        this.deviceFactory = deviceFactory;
    }

    @Override
    public synchronized TransactionalParameter createParameter(ParameterUrl url, ParameterDescriptor parameterDescriptor,
            ValueDescriptor valueDescriptor, ParameterFactory factory) throws ParameterException {
        // Upper-casing means names that differ only in case, such as "dev/prop" and "DEV/PROP",
        // share one parameter instance.
        String name = url.getParameterName().toUpperCase();

        SnmpParameter parameter = parameters.get(name);
        if (parameter == null) {
            // The parameter keeps the name's original case, but the descriptors are looked up with
            // the upper-cased name.
            parameter = new SnmpParameter(url.getParameterName());
            // The descriptors come from the provider, not from the parameterDescriptor and
            // valueDescriptor arguments.
            parameter.setParameterDescriptor(provider.findParameterDescriptor(name));
            parameter.setValueDescriptor(provider.findValueDescriptor(name));
            try {
                // The device name is taken from the parameter, so the device server must be
                // fetched after the parameter is built.
                SnmpDeviceServer device = deviceFactory.getSnmpDeviceServer(parameter.getDeviceName());
                parameter.setDeviceServer(device);
            } catch (SnmpException ex) {
                // If this throws, nothing has been cached yet, so a later call for the same name
                // tries again.
                throw new ParameterException(ex);
            }
            // The parameter is cached only after its descriptors and device server have all been
            // set.
            parameters.put(name, parameter);
        }
        return parameter;
    }

}
