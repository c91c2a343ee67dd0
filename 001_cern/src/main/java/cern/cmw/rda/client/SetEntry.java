/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw.rda.client;

import cern.cmw.Data;

/**
 * An entry of a list SET, with the value to set.
 */
public class SetEntry extends Entry {

	private final Data value;

	public SetEntry(String deviceName, String propertyName, Data value) {
		super(deviceName, propertyName);
		this.value = value;
	}

	public Data getValue() {
		return value;
	}
}
