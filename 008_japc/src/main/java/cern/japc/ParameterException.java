package cern.japc;

import cern.japc.spi.ValueHeaderImpl;

/**
 * Thrown when an operation on a parameter fails. It may carry the header of the cycle it
 * concerns.
 */
public class ParameterException extends Exception {
	private static final long serialVersionUID = 1L;

	private final ValueHeader header;

	private final int code;

	public ParameterException(String message) {
		this(message, null);
	}

	public ParameterException(Throwable cause) {
		super(cause);
		this.header = null;
		this.code = 0;
	}

	public ParameterException(String message, Throwable cause) {
		super(message, cause);
		this.header = null;
		this.code = 0;
	}

	/**
	 * @param cycleStamp the stamp of the cycle the failure concerns
	 * @param selector the selector of that cycle
	 */
	public ParameterException(String message, Throwable cause, long cycleStamp, Selector selector) {
		this(message, cause, cycleStamp, selector, 0);
	}

	/**
	 * @param code the error code given by the source of the failure
	 */
	public ParameterException(String message, Throwable cause, long cycleStamp, Selector selector, int code) {
		super(message, cause);
		this.header = new ValueHeaderImpl(System.currentTimeMillis() * 1000000L, cycleStamp, selector);
		this.code = code;
	}

	public boolean hasHeader() {
		return header != null;
	}

	/**
	 * @return the header, null if the exception has none
	 */
	public ValueHeader getHeader() {
		return header;
	}

	/**
	 * @return the selector of the header, null if none
	 */
	public Selector getSelector() {
		return header == null ? null : header.getSelector();
	}

	/**
	 * @return the cycle stamp of the header, 0 if none
	 */
	public long getCycleStamp() {
		return header == null ? 0L : header.getCycleStamp();
	}

	public int getCode() {
		return code;
	}
}
