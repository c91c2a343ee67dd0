/*
 * Part of the stand-in for an RDA2 device (see MockDeviceHandle): a monitor of one property.
 */
package cern.cmw.rda.client.mock;

import cern.cmw.rda.client.ReplyHandler;
import cern.cmw.rda.client.SubscriptionRequest;

/**
 * A subscription to a property of a {@link MockDeviceHandle}, with the handler its updates go to.
 */
public class MockSubscriptionRequest extends SubscriptionRequest {

	final ReplyHandler replyHandler;

	public MockSubscriptionRequest() {
		this(null, null, null, null);
	}

	MockSubscriptionRequest(MockDeviceHandle deviceHandle, String propertyName, String cycleSelector,
			ReplyHandler replyHandler) {
		super(deviceHandle, propertyName, cycleSelector);
		this.replyHandler = replyHandler;
	}
}
