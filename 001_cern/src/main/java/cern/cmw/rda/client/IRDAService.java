/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw.rda.client;

import cern.cmw.BadParameter;
import cern.cmw.BadToken;
import cern.cmw.Data;
import cern.cmw.TokenExpired;

/**
 * The RDA client service: device handles, and list calls that serve many device/property entries
 * at once. A list call fills its entries in place: a value, or an exception
 * ({@link Entry#hasSucceeded()} is then false).
 */
public interface IRDAService {

	IDeviceHandle getDeviceHandle(String deviceName) throws BadParameter;

	void listGet(GetEntry... entries);

	void listGet(Data context, GetEntry... entries);

	void listSet(SetEntry... entries);

	void listSubscribe(SubscriptionEntry... entries);

	void listSubscribe(Data context, SubscriptionEntry... entries);

	void listUnsubscribe(SubscriptionEntry... entries);

	/**
	 * Sets the encoded RBA token sent with the requests.
	 */
	void setRBACToken(byte[] token) throws BadToken, TokenExpired;

	/**
	 * Result of one name of a list GET by names: the value, or the error.
	 */
	class GetElement {
		public Data value;
		public String errorCause;
	}

	/**
	 * Result of one name of a list subscription by names: the request, or the error and the server.
	 */
	class SubscriptionResult {
		public ISubscriptionRequest request;
		public String errorCause;
		public String serverName;
	}
}
