/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw;

/**
 * Context data of a request to SL equipment: it carries the user data type (element count and type
 * letter, e.g. "10d") besides its other entries.
 */
public class SLEquipData extends Data {

	public void setUserDataType(String userDataType) {
		insert("SLEq_userDataType", userDataType);
	}
}
