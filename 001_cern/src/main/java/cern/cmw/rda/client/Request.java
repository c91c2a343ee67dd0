/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw.rda.client;

/**
 * A request to one property of a device, as its replies name it.
 */
public class Request {

	private final DeviceHandle deviceHandle;
	private final String propertyName;
	private final String cycleSelector;

	public Request(DeviceHandle deviceHandle, String propertyName, String cycleSelector) {
		this.deviceHandle = deviceHandle;
		this.propertyName = propertyName;
		this.cycleSelector = cycleSelector;
	}

	public DeviceHandle getDeviceHandle() {
		return deviceHandle;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getCycleSelector() {
		return cycleSelector;
	}
}
