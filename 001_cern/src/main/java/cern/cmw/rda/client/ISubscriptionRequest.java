/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw.rda.client;

/**
 * A running subscription, as the list calls by names return it.
 */
public interface ISubscriptionRequest {
}
