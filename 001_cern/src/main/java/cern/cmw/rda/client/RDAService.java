/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw.rda.client;

import cern.cmw.Data;

/**
 * Helpers of the RDA client service.
 */
public class RDAService {

	/**
	 * Tag of the encoded RBA token in a request context.
	 */
	static final String RBA_TOKEN_TAG = "RBAToken";

	/**
	 * Adds the encoded RBA token to a request context.
	 *
	 * @return the context, with the token
	 */
	public static Data addTokenToCtx(Data context, byte[] token) {
		context.insert(RBA_TOKEN_TAG, token);
		return context;
	}
}
