package cern.japc.spi.provider;

import cern.japc.DeviceDescriptor;
import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ValueDescriptor;
import cern.japc.spi.ParameterDescriptorImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The provider used when no other is set: every parameter is readable, writable and monitorable,
 * and no value or device descriptor is known, so the values take the types the device sends.
 * The plural lookups make one single lookup per name.
 */
public class DefaultDescriptorProvider implements DescriptorProvider {

	@Override
	public ParameterDescriptor findParameterDescriptor(String parameterName) throws ParameterException {
		ParameterDescriptorImpl descriptor = new ParameterDescriptorImpl();
		descriptor.setName(parameterName);
		descriptor.setReadable(true);
		descriptor.setWritable(true);
		descriptor.setMonitorable(true);
		return descriptor;
	}

	@Override
	public ValueDescriptor findValueDescriptor(String parameterName) throws ParameterException {
		return null;
	}

	@Override
	public DeviceDescriptor findDeviceDescriptor(String deviceName) {
		return null;
	}

	@Override
	public Map<String, ParameterDescriptor> findParameterDescriptors(Collection<String> parameterNames) throws ParameterException {
		Map<String, ParameterDescriptor> descriptors = new HashMap<>();
		for (String name : parameterNames) {
			descriptors.put(name, findParameterDescriptor(name));
		}
		return descriptors;
	}

	@Override
	public Map<String, ValueDescriptor> findValueDescriptors(Collection<String> parameterNames) throws ParameterException {
		Map<String, ValueDescriptor> descriptors = new HashMap<>();
		for (String name : parameterNames) {
			descriptors.put(name, findValueDescriptor(name));
		}
		return descriptors;
	}

	@Override
	public Map<String, DeviceDescriptor> findDeviceDescriptors(Collection<String> deviceNames) {
		Map<String, DeviceDescriptor> descriptors = new HashMap<>();
		for (String name : deviceNames) {
			descriptors.put(name, findDeviceDescriptor(name));
		}
		return descriptors;
	}
}
