/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw.rda.client;

/**
 * An entry of a list subscription, with the handler that gets its updates.
 */
public class SubscriptionEntry extends Entry {

	private final ReplyHandler replyHandler;
	private boolean onChange;

	public SubscriptionEntry(String deviceName, String propertyName, ReplyHandler replyHandler) {
		super(deviceName, propertyName);
		this.replyHandler = replyHandler;
	}

	public ReplyHandler getReplyHandler() {
		return replyHandler;
	}

	public boolean getOnChange() {
		return onChange;
	}

	public void setOnChange(boolean onChange) {
		this.onChange = onChange;
	}
}
