/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw.rda.client;

import cern.cmw.CmwException;
import cern.cmw.Data;

/**
 * The requests to the properties of one device. A cycle selector "" means no selector; a context
 * (e.g. a data filter, the RBA token) goes with the request. The forms with a {@link ReplyHandler}
 * return at once and reply to the handler.
 */
public interface IDeviceHandle {

	Data get(String property, String cycleSelector) throws CmwException;

	Data get(String property, String cycleSelector, Data context) throws CmwException;

	void get(String property, String cycleSelector, ReplyHandler handler) throws CmwException;

	void get(String property, String cycleSelector, Data context, ReplyHandler handler) throws CmwException;

	void set(String property, String cycleSelector, Data value) throws CmwException;

	void set(String property, String cycleSelector, Data value, Data context) throws CmwException;

	void set(String property, String cycleSelector, Data value, ReplyHandler handler) throws CmwException;

	void set(String property, String cycleSelector, Data value, Data context, ReplyHandler handler) throws CmwException;

	/**
	 * Subscribes the handler to the updates of the property.
	 */
	SubscriptionRequest monitorOn(String property, String cycleSelector, boolean onChange, ReplyHandler handler)
			throws CmwException;

	SubscriptionRequest monitorOn(String property, String cycleSelector, boolean onChange, ReplyHandler handler,
			Data context) throws CmwException;

	void monitorOff(SubscriptionRequest request) throws CmwException;
}
