package cern.configdb.codir;

import cern.configdb.ServiceLocator;
import cern.configdb.service.ControlDeviceClassService;
import cern.configdb.service.DevicePropertyService;

import java.sql.SQLException;

/**
 * DeviceProperty defines a property of a device. This abstract class only deals
 * with the class definition of the property, i.e. whether it is
 * readable/writable/monitorable or not.
 */
public abstract class DeviceProperty extends DirectoryItem {

	private static final long serialVersionUID = 7144147898104351343L;

	/**
	 * The name of the corresponding device property.
	 */
	String propertyName;
	/**
	 * The corresponding device class of the type
	 * <code>ControlDeviceClass</code>.
	 */
	ControlDeviceClass cls;
	/**
	 * The corresponding device, to which the property belongs.
	 */
	ControlDevice device;
	String readable;
	String writable;
	private boolean composite;
	Property clsProp;
	MetaProperty metaProp;

	/**
	 * Sets up the property and reads its class definition, if available.
	 * 
	 * @throws NoSuchDataException
	 */
	DeviceProperty(ControlDevice device, String propertyName, boolean isFilter, boolean isComposite)
			throws NoSuchDataException {
		super();
		this.composite = isComposite;
		this.device = device;
		this.propertyName = propertyName;
		// The device must be non-null. The class is taken from it before the lookup, so cls is set
		// even if the lookup fails.
		this.cls = device.getControlDeviceClass();
		// Set before the lookup, so the identifier exists even for properties without a class
		// definition.
		this.identifier = "DEVICEPROPERTY/" + device.getDeviceName() + "/" + propertyName;

		// Try to read information, if available
		try {
			// Any failure, including a null result, leaves clsProp null. That makes
			// isImplemented() false and all the access flags default to true. If a later step
			// throws, description may already hold the copied text.
			this.clsProp = ServiceLocator.getService(ControlDeviceClassService.class).getClassProperty(device.deviceClassName, device.installed_version,
					device.getImplementation(), propertyName, isFilter, isComposite);
			this.description = clsProp.description;
			// Links the class property back to this device's class and its version string.
			clsProp.deviceClass = this.cls;
			clsProp.version = this.cls.getVersionString();

		} catch (Exception ex) {
			clsProp = null;
		}
	}

	@Deprecated
	public static final int getGmPropertyNo(String propertyName)
			throws NoSuchDataException {

		// A value of 0 means "not found". A RuntimeException without an SQL cause leaves it 0, so
		// it also ends in the NoSuchDataException below.
		int propNo = 0;
		try {
			propNo = ServiceLocator.getService(DevicePropertyService.class).getGmPropertyNumber(propertyName);
		} catch (RuntimeException e) {
			if (e.getCause() instanceof SQLException) {
				throw new NoSuchDataException("property number not found for " + propertyName);
			}
		}

		if (propNo == 0) {
			throw new NoSuchDataException("property number not found for " + propertyName);
		}
		return propNo;
	}

	/**
	 * The name of the property.
	 */
	public String getName() {
		return propertyName;
	}

	/**
	 * Returns <code>true</code> if the property is a composite.
	 */
	public boolean isComposite() {
		return composite;
	}

	/**
	 * Returns <code>TRUE</code>, if a new value may be put to the device for the property.
	 */
	public boolean isWritable() {
		// Without a class definition, every capability is reported as available.
		if (clsProp != null)
			return clsProp.writeFlag;
		return true;
	}

	/**
	 * Returns <code>TRUE</code>, if the value of the property may be requested from the device.
	 */
	public boolean isReadable() {
		if (clsProp != null)
			return clsProp.readFlag;
		return true;
	}

	/**
	 * Returns <code>TRUE</code>, if the implementation of the device provides
	 * live monitoring capabilities on changes of the device property.
	 */
	public boolean isMonitorable() {
		if (clsProp != null)
			return clsProp.monitorableFlag;
		return true;
	}

	/**
	 * Returns <code>TRUE</code> if the property is cycle dependent.
	 * @throws NoSuchDataException if the data can't be found.
	 */
	public abstract boolean isCycleDependent() throws NoSuchDataException;

	/**
	 * Returns <code>TRUE</code> for all properties which guarantee
	 * transactional semantics.
	 * @throws NoSuchDataException if the data can't be found.
	 */
	public abstract boolean isTransactional() throws NoSuchDataException;

	boolean isImplemented() {
		return clsProp != null;
	}
}
