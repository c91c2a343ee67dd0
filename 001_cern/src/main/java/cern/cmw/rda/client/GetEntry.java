/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw.rda.client;

import cern.cmw.Data;

/**
 * An entry of a list GET; the service sets the value it got.
 */
public class GetEntry extends Entry {

	private Data value;

	public GetEntry(String deviceName, String propertyName) {
		super(deviceName, propertyName);
	}

	public Data getValue() {
		return value;
	}

	void setValue(Data value) {
		this.value = value;
	}
}
