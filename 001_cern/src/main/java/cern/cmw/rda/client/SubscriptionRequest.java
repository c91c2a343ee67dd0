/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw.rda.client;

/**
 * A running subscription to one property; {@link IDeviceHandle#monitorOff} ends it.
 */
public class SubscriptionRequest extends Request implements ISubscriptionRequest {

	public SubscriptionRequest(DeviceHandle deviceHandle, String propertyName, String cycleSelector) {
		super(deviceHandle, propertyName, cycleSelector);
	}
}
