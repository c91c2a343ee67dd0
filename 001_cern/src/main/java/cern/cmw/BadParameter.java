/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw;

/**
 * A device, property or argument that the request names is not known or not valid.
 */
public class BadParameter extends CmwException {
	private static final long serialVersionUID = 1L;

	public BadParameter(String message) {
		super(message);
	}
}
