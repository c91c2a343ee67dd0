/*
 * Builds a map descriptor for one SNMP device property from configuration database entries.
 * findValueDescriptor loads the device, reusing a per-name cache, then collects every atomic
 * property named "<property>#<entry>". Each entry becomes a SnmpSimpleDescriptorImpl whose
 * description holds the OID and whose value type comes from the database type code and dimension
 * count. The public method is synchronized, which serialises access to the shared HashMap cache.
 * Any failure is logged and rethrown wrapped in SnmpException.
 */
package cern.japc.ext.snmp.spi.dao;

import cern.configdb.codir.BadConnectionException;
import cern.configdb.codir.ControlDevice;
import cern.configdb.codir.DeviceAtomicProperty;
import cern.configdb.codir.Enum;
import cern.japc.MapDescriptor;
import cern.japc.SimpleDescriptor;
import cern.japc.ValueType;
import cern.japc.ext.snmp.core.SnmpException;
import cern.japc.ext.snmp.dao.SnmpValueDescriptorFinder;
import cern.japc.spi.value.MapDescriptorImpl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SnmpValueDescriptorFinderImpl implements SnmpValueDescriptorFinder {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(SnmpValueDescriptorFinderImpl.class);

	// Caches loaded device instances
	private final Map<String, ControlDevice> deviceCache = new HashMap<>();

	@Override
	public synchronized MapDescriptor findValueDescriptor(String device, String property)
			throws SnmpException {
		try {
			ControlDevice controlDevice = getControlDevice(device);
			return getValueDescriptor(controlDevice, property);
		} catch (Exception ex) {
			LOGGER.error("Exception caught", ex);
			throw new SnmpException(ex);
		}
	}

	private ControlDevice getControlDevice(String device) throws BadConnectionException {
		// Cached entries are never removed, so each device name is loaded from the database at
		// most once per finder instance.
		if (deviceCache.containsKey(device)) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Control device " + device + " was returned from cache");
			}

			return deviceCache.get(device);
		}

		ControlDevice controlDevice = ControlDevice.getControlDevice(device);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Control device " + controlDevice.getDeviceName()
					+ " was loaded from database");
		}

		deviceCache.put(device, controlDevice);
		return controlDevice;
	}
	
	private static MapDescriptor getValueDescriptor(ControlDevice controlDevice, String property)
			throws Exception {
		// LinkedHashMap keeps the entries in the order the device returns its property names.
		Map<String, SimpleDescriptor> values = new LinkedHashMap<>();
		
		String[] properties = controlDevice.getDevicePropertyNames();
		boolean propertyFound = false;

		for (String propertyName : properties) {
			// The match is a case-insensitive prefix that includes the '#'. For example, "status"
			// matches "STATUS#ifIndex" but not "STATUSX#a".
			if (propertyName.toUpperCase().startsWith(property.toUpperCase() + "#")) {
				propertyFound = true;

				// The map key is the text after the first '#', so "STATUS#ifIndex" yields
				// "ifIndex".
				String entry = propertyName.substring(propertyName.indexOf('#') + 1);
				DeviceAtomicProperty deviceProperty = controlDevice
						.getDeviceAtomicProperty(propertyName);
				String oid = deviceProperty.getDescription();
				
				// The description may carry a prefix; only the text after its first '#' is kept,
				// so "a#b" becomes "b".
				if (oid.contains("#")) {
					oid = oid.substring(oid.indexOf('#') + 1);
				}
				
				ValueType valueType = getValueType(deviceProperty.getValType(),
						deviceProperty.getDimCount());
				values.put(entry, new SnmpSimpleDescriptorImpl(valueType, oid));				
			}
		}

		
		// An empty result means the property is unknown for this device, and the message names the
		// device class to check.
		if (false == propertyFound) {
			throw new SnmpException("Property " + property + " does not exist for device "
					+ controlDevice.getDeviceName() + ". Check device class "
					+ controlDevice.getDeviceClassName());
		}

		return new MapDescriptorImpl(values);
	}


	// Maps the configuration database type code to a JAPC value type
	private static ValueType getValueType(short ccdbType, int dimCount) {
		// Dimension 0 maps to a scalar and 1 to an array type; any other count, such as 2, is
		// rejected before the type switch runs.
		if (dimCount < 0 || dimCount > 1) {
			throw new IllegalArgumentException(
					"The only supported dimensions with SNMP are 0 and 1: " + dimCount);
		}

		switch (ccdbType) {
		case Enum.TYPE_BYTE:
			return (dimCount == 0) ? ValueType.BYTE : ValueType.BYTE_ARRAY;
		case Enum.TYPE_INT:
			return (dimCount == 0) ? ValueType.INT : ValueType.INT_ARRAY;
		case Enum.TYPE_LONG:
			return (dimCount == 0) ? ValueType.LONG : ValueType.LONG_ARRAY;
		case Enum.TYPE_FLOAT:
			return (dimCount == 0) ? ValueType.FLOAT : ValueType.FLOAT_ARRAY;
		case Enum.TYPE_DOUBLE:
			return (dimCount == 0) ? ValueType.DOUBLE : ValueType.DOUBLE_ARRAY;
		case Enum.TYPE_STRING:
			return (dimCount == 0) ? ValueType.STRING : ValueType.STRING_ARRAY;

		// Type codes outside the six listed cases are rejected rather than mapped to a default.
		default:
			throw new IllegalArgumentException("This type is not supported by SNMP extension: "
					+ ccdbType);
		}
	}
}
