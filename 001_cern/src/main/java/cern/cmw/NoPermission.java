/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw;

/**
 * The RBA token gives no right for the request.
 */
public class NoPermission extends CmwException {
	private static final long serialVersionUID = 1L;

	public NoPermission(String message) {
		super(message);
	}
}
