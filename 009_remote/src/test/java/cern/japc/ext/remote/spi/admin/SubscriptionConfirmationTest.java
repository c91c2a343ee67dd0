/*
 * Checks that reconfirming subscriptions after a server restart asks the clients' confirmers over
 * the broker which subscriptions they hold. Each one they report is restarted through the
 * monitoring service. A confirmer holds one subscription for server id "confirm", and a
 * MonitoringService double records each restart as "clientId subId" in a queue.
 */
package cern.japc.ext.remote.spi.admin;

import static cern.japc.ext.remote.RemoteTestSupport.BROKER_URL;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.japc.ext.remote.spi.MonitoringService;
import cern.japc.ext.remote.util.SubscriptionId;
import cern.japc.spi.SelectorImpl;

import java.io.Serializable;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * After a server restart, the clients' subscription confirmers tell it which subscriptions to
 * restart.
 */
@Timeout(60)
public class SubscriptionConfirmationTest {

	private final Object owner = new Object();

	@Test
	void reconfirmationRestartsTheSubscriptionsTheClientsHold() throws Exception {
		SubscriptionId sid = new SubscriptionId("DEV/PROP", new SelectorImpl("C", null, 100));
		// Started before the reconfirmation so it is ready to answer the request.
		SubscriptionConfirmer confirmer = SubscriptionConfirmerFactory.get(BROKER_URL).createSubscriptionConfirmer(sid, "confirm", owner);
		confirmer.start();

		BlockingQueue<String> restarted = new LinkedBlockingQueue<>();
		MonitoringService monitoring = new MonitoringService() {
			@Override
			public boolean startMonitoring(Serializable clientId, SubscriptionId subId) {
				// Records the call; add on an unbounded queue returns true.
				return restarted.add(clientId + " " + subId);
			}

			@Override
			public boolean stopMonitoring(Serializable clientId, SubscriptionId subId) {
				return false;
			}

			@Override
			public boolean isMonitoring(Serializable clientId, SubscriptionId subId) {
				return false;
			}

			@Override
			public String getServerId() {
				return "confirm";
			}
		};
		// the service's requester, with a short wait for the replies
		new SubscriptionConfirmationService(monitoring, "confirm", BROKER_URL) {
			@Override
			SubscriptionConfirmationRequester newSubscriptionConfirmationRequester() throws javax.jms.JMSException {
				return new SubscriptionConfirmationRequester("confirm", BROKER_URL, 1000L);
			}
		}.reconfirmSubscriptions();
		// The restart is reported with client id SERVER_SIDE and the subscription printed as
		// name@selector, here DEV/PROP@C.
		assertEquals("SERVER_SIDE DEV/PROP@C", restarted.poll(10, TimeUnit.SECONDS));

		// a requester closes after polling; only the server's own confirmers answer
		SubscriptionConfirmationRequester requester = new SubscriptionConfirmationRequester("other", BROKER_URL, 500L);
		// No confirmer is registered for server id "other", so the poll ends after its 500 ms wait
		// with an empty set.
		assertEquals(Collections.emptySet(), requester.poll());
		requester.close();
		confirmer.close();
	}
}
