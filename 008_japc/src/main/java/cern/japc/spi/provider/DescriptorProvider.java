package cern.japc.spi.provider;

import cern.japc.DeviceDescriptor;
import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ValueDescriptor;

import java.util.Collection;
import java.util.Map;

/**
 * Finds the descriptors of parameters, values and devices by name. The factory's provider is the
 * class named by the setting {@value #VALUE_DESCRIPTOR_CATALOG}, else {@link DefaultDescriptorProvider}.
 */
public interface DescriptorProvider {
	/** The setting (or system property) that names the descriptor provider class. */
	String VALUE_DESCRIPTOR_CATALOG = "japc.descriptorProvider";

	/**
	 * @return the descriptor, null if none is known
	 */
	ParameterDescriptor findParameterDescriptor(String parameterName) throws ParameterException;

	Map<String, ParameterDescriptor> findParameterDescriptors(Collection<String> parameterNames) throws ParameterException;

	/**
	 * @return the descriptor, null if none is known
	 */
	ValueDescriptor findValueDescriptor(String parameterName) throws ParameterException;

	Map<String, ValueDescriptor> findValueDescriptors(Collection<String> parameterNames) throws ParameterException;

	DeviceDescriptor findDeviceDescriptor(String deviceName);

	Map<String, DeviceDescriptor> findDeviceDescriptors(Collection<String> deviceNames);
}
