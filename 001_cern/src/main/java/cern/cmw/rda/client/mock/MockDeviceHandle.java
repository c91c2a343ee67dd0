/*
 * Stand-in for an RDA2 device, which cannot be had here: the device handle that MockRDAService
 * (and through it DeviceFactory) hands out holds the device itself, in memory.
 */
package cern.cmw.rda.client.mock;

import cern.accsoft.commons.util.concurrent.DefaultThreadFactory;
import cern.cmw.BadParameter;
import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.ReplyHandler;
import cern.cmw.rda.client.Request;
import cern.cmw.rda.client.SetRequest;
import cern.cmw.rda.client.SubscriptionRequest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An in-memory device. A SET puts the entries it gets into the property's stored value (a property
 * never set starts empty), keeping the others, and sends the stored value to the property's
 * monitors; a GET returns the value stored, and fails for a property never set. A monitor gets the
 * stored value at once, flagged as first update, then every value set. Selectors and contexts are
 * taken but do not change the values: the device keeps one value per property. Replies to
 * asynchronous requests and updates come in order, on one thread.
 */
public class MockDeviceHandle extends DeviceHandle {

	/** The updateFlags entry of an update, and its first-update bit. */
	private static final String UPDATE_FLAGS_TAG = "updateFlags";
	private static final int FIRST_UPDATE_FLAG = 1;

	private static final ExecutorService REPLIES = Executors.newSingleThreadExecutor(
			new DefaultThreadFactory("MockDeviceReplies-", true));

	private final Map<String, Data> values = new ConcurrentHashMap<>();

	private final Map<String, List<MockSubscriptionRequest>> monitors = new ConcurrentHashMap<>();

	public MockDeviceHandle(String deviceName) {
		super(deviceName);
	}

	public Data get(String property, String cycleSelector) throws CmwException {
		return get(property, cycleSelector, (Data) null);
	}

	public Data get(String property, String cycleSelector, Data context) throws CmwException {
		Data value = values.get(property);
		if (value == null) {
			throw new BadParameter("Device " + getDeviceName() + " has no property " + property);
		}
		return new Data(value);
	}

	public void get(String property, String cycleSelector, ReplyHandler handler) throws CmwException {
		get(property, cycleSelector, null, handler);
	}

	public void get(String property, String cycleSelector, Data context, ReplyHandler handler) throws CmwException {
		Request request = new Request(this, property, cycleSelector);
		REPLIES.execute(() -> {
			try {
				handler.handleReply(request, get(property, cycleSelector, context));
			} catch (CmwException e) {
				handler.handleError(request, e);
			}
		});
	}

	public void set(String property, String cycleSelector, Data value) throws CmwException {
		set(property, cycleSelector, value, (Data) null);
	}

	public void set(String property, String cycleSelector, Data value, Data context) {
		Data stored = values.merge(property, new Data(value), (old, set) -> {
			Data merged = new Data(old);
			merged.insertAll(set);
			return merged;
		});
		for (MockSubscriptionRequest monitor : monitors.getOrDefault(property, List.of())) {
			update(monitor, new Data(stored));
		}
	}

	public void set(String property, String cycleSelector, Data value, ReplyHandler handler) throws CmwException {
		set(property, cycleSelector, value, null, handler);
	}

	public void set(String property, String cycleSelector, Data value, Data context, ReplyHandler handler)
			throws CmwException {
		set(property, cycleSelector, value, context);
		SetRequest request = new SetRequest(this, property, cycleSelector, value);
		REPLIES.execute(() -> handler.done(request));
	}

	public SubscriptionRequest monitorOn(String property, String cycleSelector, boolean onChange, ReplyHandler handler)
			throws CmwException {
		return monitorOn(property, cycleSelector, onChange, handler, null);
	}

	public SubscriptionRequest monitorOn(String property, String cycleSelector, boolean onChange, ReplyHandler handler,
			Data context) throws CmwException {
		MockSubscriptionRequest monitor = new MockSubscriptionRequest(this, property, cycleSelector, handler);
		monitors.computeIfAbsent(property, p -> new CopyOnWriteArrayList<>()).add(monitor);
		Data value = values.get(property);
		if (value != null) {
			Data first = new Data(value);
			first.insert(UPDATE_FLAGS_TAG, FIRST_UPDATE_FLAG);
			update(monitor, first);
		}
		return monitor;
	}

	public void monitorOff(SubscriptionRequest request) throws CmwException {
		List<MockSubscriptionRequest> propertyMonitors = monitors.get(request.getPropertyName());
		if (propertyMonitors != null) {
			propertyMonitors.remove(request);
		}
	}

	private static void update(MockSubscriptionRequest monitor, Data value) {
		REPLIES.execute(() -> monitor.replyHandler.handleReply(monitor, value));
	}
}
