/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw.rda.client;

import cern.cmw.CmwException;
import cern.cmw.Data;

/**
 * Receives the replies of asynchronous requests and the updates of subscriptions.
 */
public interface ReplyHandler {

	/**
	 * A value replied to a GET, or an update of a subscription.
	 */
	void handleReply(Request request, Data value);

	void handleError(Request request, CmwException exception);

	/**
	 * A SET is done.
	 */
	void done(SetRequest request);

	void disconnected(SubscriptionRequest request);

	void reconnected(SubscriptionRequest request);

	void cancelled(SubscriptionRequest request);
}
