/*
 * Checks notifications, where calls on a proxy of an interface on the server side reach client
 * listeners as method invocations. The first test goes over the broker through the publisher and
 * service factories, including an accumulating publisher that replays earlier calls. The second
 * test feeds listeners directly with numbered notifications to show ordering by publisher id and
 * sequence number. Gaps are buffered, duplicates and older publishers are dropped, and an
 * initialized listener waits for publisher info before delivering.
 */
package cern.japc.ext.remote.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.japc.AcquiredParameterValue;
import cern.japc.ext.remote.ClientRemoteFactory;
import cern.japc.ext.remote.RemoteTestSupport;
import cern.japc.ext.remote.ServerRemoteFactory;
import cern.japc.ext.remote.notification.spi.InitializedNotificationListener;
import cern.japc.ext.remote.notification.spi.MethodInvocation;
import cern.japc.ext.remote.notification.spi.NotificationListener;
import cern.japc.factory.ObjectParameterValueFactory;
import cern.japc.spi.AcquiredParameterValueImpl;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Calls on a server's notification publisher reach the client's listeners in order.
 */
@Timeout(60)
public class NotificationTest {

	public interface Ping {
		void ping(String text);
	}

	/**
	 * Receives the pings on the client side, in arrival order, in a list safe to read from the
	 * test thread.
	 */
	public static class Recorder implements Ping {
		final List<String> received = new CopyOnWriteArrayList<>();

		@Override
		public void ping(String text) {
			received.add(text);
		}

		/**
		 * Polls every 100 ms for about 10 seconds until enough calls arrived, then compares the
		 * whole list, so extra or misordered calls still fail.
		 */
		void await(String... expected) throws InterruptedException {
			for (int i = 0; i < 100 && received.size() < expected.length; i++) {
				Thread.sleep(100);
			}
			assertEquals(Arrays.asList(expected), received);
		}
	}

	@Test
	void notificationsReachTheClientInOrder() throws Exception {
		RemoteTestSupport.entry("note", "no", "note", "serverId", "note", "topicPrefix", "N");
		// Both are built only for their effect; the test then reaches them through the static get
		// methods.
		new NotificationPublisherFactoryImpl(new ServerRemoteFactory("no", "note"));
		new NotificationServiceImpl(new ClientRemoteFactory("no", "note"));
		NotificationPublisherFactory publishers = NotificationPublisherFactoryImpl.get();
		NotificationService service = NotificationServiceImpl.get();

		Ping publisher = publishers.newNotificationPublisher("NOTE/Ping", Ping.class);
		// The proxy's hashCode must equal its identity hash.
		assertEquals(System.identityHashCode(publisher), publisher.hashCode());
		Recorder recorder = new Recorder();
		// The last argument supplies publisher info from this publisher's admin, passed as a
		// method reference.
		service.registerNotificationListener("NOTE/Ping", recorder, NotificationPublishers.getPublisherAdmin(publisher)::getPublisherInfo);
		publisher.ping("a");
		publisher.ping("b");
		publisher.ping("c");
		recorder.await("a", "b", "c");

		// an accumulating listener first gets what was sent before it registered
		Ping accumulating = publishers.newAccumulatingNotificationPublisher("NOTE/Acc", Ping.class);
		accumulating.ping("before");
		Recorder late = new Recorder();
		service.registerAccumulatingNotificationListener("NOTE/Acc", late,
				NotificationPublishers.getAccumulatingPublisherAdmin(accumulating)::getPublisherInfo);
		accumulating.ping("after");
		late.await("before", "after");

		service.unregisterListener("NOTE/Ping", recorder);
		publisher.ping("d");
		// Waits 300 ms, then checks that "d", sent after unregistering, never reached the
		// recorder.
		Thread.sleep(300);
		assertEquals(Arrays.asList("a", "b", "c"), recorder.received);
	}

	@Test
	void listenerBuffersGapsAndDropsDuplicatesAndOlderPublishers() throws Exception {
		Recorder recorder = new Recorder();
		NotificationListener<Recorder> listener = new NotificationListener<>(recorder, "NOTE/Ping", null);
		// Traced: 10#5 is delivered; 10#7 is held as a gap; 10#6 is delivered, then the held 7;
		// the second 10#6 is a duplicate and 10#4 is older, both dropped. Publisher 9 is older and
		// dropped; 11#1 is a newer publisher and delivered, after which 10#8 is dropped.
		for (AcquiredParameterValue value : Arrays.asList(note(10, 5), note(10, 7), note(10, 6), note(10, 6), note(10, 4), note(9, 8),
				note(11, 1), note(10, 8))) {
			listener.valueReceived("NOTE/Ping", value);
		}
		assertEquals(Arrays.asList("10#5", "10#6", "10#7", "11#1"), recorder.received);

		// an initialized listener holds back everything until it knows the next number
		Recorder initialized = new Recorder();
		InitializedNotificationListener<Recorder> waiting = new InitializedNotificationListener<>(initialized, "NOTE/Ping", null);
		// 3, 2 and 1 all arrive before any info, and none is delivered yet.
		waiting.valueReceived("NOTE/Ping", note(10, 3));
		waiting.valueReceived("NOTE/Ping", note(10, 2));
		waiting.valueReceived("NOTE/Ping", note(10, 1));
		assertEquals(Arrays.asList(), initialized.received);
		// Info (10, 2) gives the next number 2, so 2 and the held 3 are delivered, while 1 is not.
		waiting.deliverPublisherInfo(new NotificationPublisherInfo(10, 2));
		initialized.await("10#2", "10#3");
	}

	/**
	 * Wraps a ping call whose text is "id#number" in a notification with that publisher id and
	 * number, so the recorded strings show which were delivered.
	 */
	private static AcquiredParameterValue note(long publisherId, long number) {
		MethodInvocation call = new MethodInvocation(Ping.class.getName(), "ping", new String[] { String.class.getName() },
				new Object[] { publisherId + "#" + number });
		return new AcquiredParameterValueImpl("NOTE/Ping", ObjectParameterValueFactory.newValue(new Notification(publisherId, number, call)));
	}
}
