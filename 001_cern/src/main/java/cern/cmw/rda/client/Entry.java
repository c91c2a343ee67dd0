/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw.rda.client;

import cern.cmw.CmwException;
import cern.cmw.Data;

/**
 * One device/property entry of a list call, with the selector and context it is made with. The
 * service sets the exception of an entry that failed.
 */
public abstract class Entry {

	private final String deviceName;
	private final String propertyName;
	private String cycleSelector;
	private Data context;
	private CmwException exception;

	protected Entry(String deviceName, String propertyName) {
		this.deviceName = deviceName;
		this.propertyName = propertyName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getCycleSelector() {
		return cycleSelector;
	}

	public void setCycleSelector(String cycleSelector) {
		this.cycleSelector = cycleSelector;
	}

	public Data getContext() {
		return context;
	}

	public void setContext(Data context) {
		this.context = context;
	}

	/**
	 * @return true unless the service set an exception on this entry
	 */
	public boolean hasSucceeded() {
		return exception == null;
	}

	public CmwException getException() {
		return exception;
	}

	void setException(CmwException exception) {
		this.exception = exception;
	}
}
