package cern.japc.ext.remote.notification;

import cern.japc.ext.remote.notification.spi.MethodInvocation;

import java.io.Serializable;

/**
 * One call on a notification publisher: the publisher's id, the call's number in the publisher's
 * sequence and the call itself. Notifications sort by publisher id, then by number.
 */
public class Notification implements Serializable, Comparable<Notification> {
	private static final long serialVersionUID = 1L;

	private final long publisherId;
	private final long number;
	private final MethodInvocation methodInvocation;

	public Notification(long publisherId, long number, MethodInvocation methodInvocation) {
		this.publisherId = publisherId;
		this.number = number;
		this.methodInvocation = methodInvocation;
	}

	public long getPublisherId() {
		return publisherId;
	}

	public long getNumber() {
		return number;
	}

	public MethodInvocation getMethodInvocation() {
		return methodInvocation;
	}

	@Override
	public int compareTo(Notification other) {
		int c = Long.compare(publisherId, other.publisherId);
		return c != 0 ? c : Long.compare(number, other.number);
	}

	@Override
	public String toString() {
		return "Notification " + publisherId + "#" + number + ": " + methodInvocation;
	}
}
