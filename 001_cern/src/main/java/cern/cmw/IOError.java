/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw;

/**
 * Error replied by the device server, with the server's error code and optional details.
 */
public class IOError extends CmwException {
	private static final long serialVersionUID = 1L;

	private final int code;
	private final Data details;

	public IOError(String message, int code, Data details) {
		super(message);
		this.code = code;
		this.details = details;
	}

	public int getCode() {
		return code;
	}

	/**
	 * @return the data the server sent with the error (e.g. its cycle id), or null
	 */
	public Data getDetails() {
		return details;
	}
}
