/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw;

/**
 * A data entry was extracted as another type than the one it holds.
 */
public class TypeMismatch extends CmwException {
	private static final long serialVersionUID = 1L;

	public TypeMismatch(String message) {
		super(message);
	}
}
