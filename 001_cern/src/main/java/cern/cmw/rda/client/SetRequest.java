/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw.rda.client;

import cern.cmw.Data;

/**
 * A SET request, with the value it sets.
 */
public class SetRequest extends Request {

	private final Data value;

	public SetRequest(DeviceHandle deviceHandle, String propertyName, String cycleSelector, Data value) {
		super(deviceHandle, propertyName, cycleSelector);
		this.value = value;
	}

	public Data getValue() {
		return value;
	}
}
