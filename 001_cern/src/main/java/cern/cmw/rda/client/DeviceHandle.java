/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw.rda.client;

/**
 * A handle on one named device; the requests name it.
 */
public abstract class DeviceHandle implements IDeviceHandle {

	private final String deviceName;

	protected DeviceHandle(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceName() {
		return deviceName;
	}
}
