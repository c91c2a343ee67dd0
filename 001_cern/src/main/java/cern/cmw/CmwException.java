/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw;

/**
 * Failure reported by CMW; the subclasses tell the kind.
 */
public class CmwException extends Exception {
	private static final long serialVersionUID = 1L;

	public CmwException(String message) {
		super(message);
	}
}
