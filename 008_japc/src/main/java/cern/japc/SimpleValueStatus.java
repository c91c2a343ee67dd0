package cern.japc;

import java.io.Serializable;

/**
 * Status word of a simple value, as acquired with it (0 when none is given).
 */
public class SimpleValueStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long status;

	public SimpleValueStatus() {
		this(0L);
	}

	public SimpleValueStatus(long status) {
		this.status = status;
	}
}
