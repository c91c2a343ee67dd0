/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw;

/**
 * The RBA token sent with a request has expired.
 */
public class TokenExpired extends CmwException {
	private static final long serialVersionUID = 1L;

	public TokenExpired(String message) {
		super(message);
	}
}
