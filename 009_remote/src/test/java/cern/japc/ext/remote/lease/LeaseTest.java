/*
 * Checks that a server-side subscription stays alive while a lease replier answers for it, and is
 * removed once the replier closes. Lease period and timeout are shortened to 200 ms through system
 * properties, so the whole check takes only a few seconds.
 */
package cern.japc.ext.remote.lease;

import static cern.japc.ext.remote.RemoteTestSupport.BROKER_URL;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.japc.ext.remote.RemoteTestSupport;
import cern.japc.ext.remote.RemoteTestSupport.StoredParameter;
import cern.japc.ext.remote.ServerRemoteFactory;
import cern.japc.ext.remote.spi.srv.MonitoringService2Parameter;
import cern.japc.ext.remote.util.SubscriptionId;
import cern.japc.spi.SelectorImpl;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A server subscription lives while a client answers its lease, and ends once none does.
 */
@Timeout(60)
public class LeaseTest {

	private final Object owner = new Object();

	@Test
	void subscriptionEndsWhenItsLeaseIsNoLongerAnswered() throws Exception {
		// 200 ms each, so several lease rounds pass during the 1500 ms sleep below.
		System.setProperty(LeasePollerService.SYSPROP_LEASE_PERIOD, "200");
		System.setProperty(LeasePollerService.SYSPROP_LEASE_TIMEOUT, "200");
		RemoteTestSupport.entry("lease", "no", "lease", "serverId", "lease", "administrationEnabled", "true");
		MonitoringService2Parameter monitoring = new MonitoringService2Parameter(new StoredParameter("DEV/PROP"),
				new ServerRemoteFactory("no", "lease"));

		SubscriptionId sid = new SubscriptionId("DEV/PROP", new SelectorImpl("L", null, 100));
		// The replier answers for this subscription id under server id "lease"; it is started
		// before monitoring begins.
		LeaseReplier replier = LeaseReplierFactory.get(BROKER_URL).createLeaseReplier(sid, "lease", owner);
		replier.start();
		assertTrue(monitoring.startMonitoring("client", sid));
		// About seven lease periods elapse here, so the subscription staying alive shows the
		// replier's answers keep it going.
		Thread.sleep(1500);
		assertTrue(monitoring.isMonitoring("client", sid));

		replier.close();
		// Polls every 100 ms for up to 10 seconds instead of one fixed sleep, because the end
		// comes after an unknown number of unanswered leases.
		long deadline = System.currentTimeMillis() + 10000;
		while (monitoring.isMonitoring("client", sid) && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
		assertFalse(monitoring.isMonitoring("client", sid));
		// The subscription must also be gone from the service's list, not only report as not
		// monitoring.
		assertTrue(monitoring.getSubscriptionIds().isEmpty());
	}
}
