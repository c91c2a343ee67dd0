/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw;

/**
 * A failure inside the client library.
 */
public class InternalException extends CmwException {
	private static final long serialVersionUID = 1L;

	public InternalException(String message) {
		super(message);
	}
}
