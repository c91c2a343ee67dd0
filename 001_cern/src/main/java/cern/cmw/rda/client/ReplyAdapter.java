/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw.rda.client;

import cern.cmw.CmwException;
import cern.cmw.Data;

/**
 * A reply handler that ignores everything; subclasses take what they need.
 */
public class ReplyAdapter implements ReplyHandler {

	public void handleReply(Request request, Data value) {
	}

	public void handleError(Request request, CmwException exception) {
	}

	public void done(SetRequest request) {
	}

	public void disconnected(SubscriptionRequest request) {
	}

	public void reconnected(SubscriptionRequest request) {
	}

	public void cancelled(SubscriptionRequest request) {
	}
}
