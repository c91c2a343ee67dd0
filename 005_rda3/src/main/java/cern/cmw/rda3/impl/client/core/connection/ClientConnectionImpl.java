package cern.cmw.rda3.impl.client.core.connection;

import cern.cmw.data.Data;
import cern.cmw.rda3.client.core.ClientConnection;
import cern.cmw.rda3.client.core.ClientConnectionState;
import cern.cmw.rda3.client.core.DeviceHandle;
import cern.cmw.rda3.client.subscription.NotificationListener;
import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.client.core.ClientTaskScheduler;
import cern.cmw.rda3.impl.client.core.connection.state.ConnectionState;
import cern.cmw.rda3.impl.client.core.connection.state.InactiveState;
import cern.cmw.rda3.impl.client.request.RequestCallback;
import cern.cmw.rda3.impl.client.request.StoredRequest;
import cern.cmw.rda3.impl.client.subscription.StoredSubscription;
import cern.cmw.rda3.impl.client.subscription.SubscriptionImpl;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.rda3.impl.common.scheduler.Task;
import cern.cmw.rda3.impl.common.scheduler.TaskExecutor;
import cern.cmw.rda3.transport.ClientEventType;
import cern.cmw.util.counter.ImmutableCounterSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the main implementation class of the {@link ClientConnection} interface.
 * 
 */
public class ClientConnectionImpl implements ClientConnection, RequestCallback, TaskExecutor {
	private static final Logger LOGGER = LoggerFactory.getLogger(ClientConnectionImpl.class);

	private final String serverName;
	/**
	 * Keyed by device name, so adding a second device with the same name replaces the first.
	 */
	private final Map<String, DeviceHandle> devices = new HashMap<String, DeviceHandle>();
	private final Object deviceMutex = new Object();
	private ImmutableCounterSet counterSet;
	private final ConnectionController conCtrl;
	private final String clientInfo;
	private ConnectionState state;
	private final Object stateMutex;

	private final int connectTimeout;
	private final int reconnectInterval;
	private final int inactivePeriod;
	private long lastActivityTime;

	private final ClientTaskScheduler scheduler;

	/**
	 * Creates an instance of the {@link ClientConnectionImpl} class.
	 * 
	 * @param serverName - server name.
	 * @param conCtrl - the connection controller used for the connection.
	 * @param config - the connection configuration to be used.
	 * @param scheduler - the scheduler to be used by the connection.
	 */
	public ClientConnectionImpl(final String serverName, final ConnectionController conCtrl,
			final ConnectionConfiguration config, final ClientTaskScheduler scheduler) {
		this.serverName = serverName;
		// The counter set is looked up by server name, so connections to the same server share it.
		this.counterSet = config.getCounterManager().createOrGetCounter(serverName);
		this.conCtrl = conCtrl;
		// Transport replies and events come back to this connection through execute().
		conCtrl.getTransportController().setTaskExecutor(this);
		this.clientInfo = config.getClientInfoAsString();
		// A connection starts inactive; the state objects decide when to connect.
		this.state = new InactiveState(this);
		this.stateMutex = new Object();
		this.connectTimeout = config.getClientConfig().connectTimeout.getValue();
		this.reconnectInterval = config.getClientConfig().reconnectInterval.getValue();
		this.inactivePeriod = config.getClientConfig().inactivePeriod.getValue();
		this.lastActivityTime = System.currentTimeMillis();
		this.scheduler = scheduler;
	}

	/**
	 * Inserts a new device instance to the cache for the current connection.
	 * 
	 * @param device - device to be inserted to the cache.
	 */
	public void addDevice(final DeviceHandle device) {
		synchronized (deviceMutex) {
			devices.put(device.getName(), device);
		}
	}

	/**
	 * Removes the device instance from the cache.
	 * 
	 * @param device - device name of the DeviceHandle instance to be removed.
	 */
	public void removeDevice(final String device) {
		synchronized (deviceMutex) {
			devices.remove(device);
		}
	}

	/**
	 * Checks the time outs of the various managers and checks if the connection becomes inactive.
	 */
	public void update() {
		// Read before taking the lock, so waiting on the lock does not move the time forward.
		long currentTime = System.currentTimeMillis();
		synchronized (stateMutex) {
			if (state.getType() != ClientConnectionState.CS_INACTIVE) {
				// A connection only goes inactive when it has been idle longer than inactivePeriod
				// and holds no subscriptions. For example, with inactivePeriod 30000 and last
				// activity at 100000, an update at 130001 switches it to inactive.
				if (currentTime - lastActivityTime > inactivePeriod
						&& conCtrl.getSubscriptionController().getSubscriptions().isEmpty()) {
					LOGGER.info("Connection {} is inactive (lastActivityyTime={})", getName(), lastActivityTime);
					setState(new InactiveState(this));
				}
			}
			// Runs after the possible switch, so a new inactive state already gets this tick.
			state.update(currentTime);
		}
		// Request and subscription timeouts are checked outside stateMutex.
		conCtrl.getRequestController().checkTimeout(currentTime);
		conCtrl.getSubscriptionController().checkTimeout(currentTime);
	}

	/**
	 * Sends a specific client request to the RDA server.
	 * 
	 * @param request - the request to be sent.
	 * @param callback - the callback object which should be invoked on reply or error.
	 */
	public void send(final Request request, final RequestCallback callback) {
		LOGGER.trace("Connection {} got client request: {}", getName(), request.getHeader());
		// The session is attached before the request is stored, so the stored request carries it.
		conCtrl.getSessionController().insertSessionToRequest(this, request);
		StoredRequest storedRequest = new StoredRequest(request, callback);
		// Each send counts as activity and postpones the inactivity switch.
		lastActivityTime = System.currentTimeMillis();
		synchronized (stateMutex) {
			state.send(storedRequest);
		}
	}

	/**
	 * Sets the state of this connection to the specified one.
	 * 
	 * @param state - the new state.
	 */
	public void setState(final ConnectionState state) {
		synchronized (stateMutex) {
			LOGGER.debug("Connection {} state changed: {} -> {}", getName(), this.state.getType(), state.getType());
			// start() runs under the same lock as the swap, so no other call reaches the new state
			// before it has started. The lock is reentrant, so calling this from update() works.
			this.state = state;
			this.state.start();
		}
	}

	/**
	 * Closes the RDA server connection but does not change the state to {@link InactiveState}.
	 */
	public void close() {
		// The state is left as it is, so later calls are still handled by the current state.
		synchronized (stateMutex) {
			conCtrl.getTransportController().closeTransport();
		}
	}

	/**
	 * Subscribes to the properties of a device at a given server with this connection.
	 * 
	 * @param subscription - the subscription object to be used.
	 * @param listener - the listener to be notified on arriving notifications.
	 */
	public void subscribe(final SubscriptionImpl subscription, final NotificationListener listener) {
		LOGGER.trace("Connection {} got subscribe request: {}", getName(), subscription.getRequest().getHeader());
		conCtrl.getSessionController().insertSessionToRequest(this, subscription.getRequest());
		StoredSubscription sh = new StoredSubscription(subscription, listener);
		lastActivityTime = System.currentTimeMillis();
		synchronized (stateMutex) {
			state.subscribe(sh);
		}
	}

	/**
	 * Unsubscribes from the notifications of a previous subscription.
	 * 
	 * @param subscription - the previous subscription which should be unregistered.
	 */
	public void unsubscribe(final SubscriptionImpl subscription) {
		// The unsubscribe header is built from the subscription's own header, and then replaces
		// the subscription's request.
		RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(RequestType.RT_UNSUBSCRIBE,
				subscription.getRequest().getHeader());
		LOGGER.trace("Connection {} got unsubscribe request: {}", getName(), header);
		RequestImpl request = new RequestImpl(header, new RequestImpl.BodyImpl());
		subscription.setRequest(request);

		StoredSubscription sh = new StoredSubscription(subscription, null);
		// The subscription is removed locally in every state; the server is only told when online.
		conCtrl.getSubscriptionController().removeSubscription(sh);
		synchronized (stateMutex) {
			lastActivityTime = System.currentTimeMillis();
			if (state.getType() == ClientConnectionState.CS_ONLINE) {
				conCtrl.getTransportController().send(request);
			}
		}
	}

	/**
	 * Unsubscribe subscriptions on a specific device and returns it.
	 * 
	 * @param deviceName - the name of the device which subscriptions should be unsubscribed.
	 * @return the list of subscriptions.
	 */
	public List<StoredSubscription> removeSubscriptionForDevice(final String deviceName) {
		// An empty list sends nothing and returns an empty list.
		List<StoredSubscription> subscriptionList = conCtrl.getSubscriptionController().getSubscriptionsForDevice(
				deviceName);
		for (StoredSubscription sub : subscriptionList) {
			RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(RequestType.RT_UNSUBSCRIBE, sub
					.getSubscription().getRequest().getHeader());
			LOGGER.trace("Connection {} remove subscription: {}", getName(), header);
			RequestImpl request = new RequestImpl(header, new RequestImpl.BodyImpl());
			// A new subscription object carries the unsubscribe request, so each original keeps
			// its subscribe request and listener. The returned list can then be handed to
			// addSubscriptions again.
			SubscriptionImpl subscription = new SubscriptionImpl(request, null, null);
			StoredSubscription sh = new StoredSubscription(subscription, null);
			conCtrl.getSubscriptionController().removeSubscription(sh);
			synchronized (stateMutex) {
				lastActivityTime = System.currentTimeMillis();
				if (state.getType() == ClientConnectionState.CS_ONLINE) {
					conCtrl.getTransportController().send(request);
				}
			}
		}
		return subscriptionList;
	}

	/**
	 * Adds the specified list of subscriptions to the register.
	 * 
	 * @param subscriptions the list of subscriptions to be added.
	 */
	public void addSubscriptions(final List<StoredSubscription> subscriptions) {
		lastActivityTime = System.currentTimeMillis();
		synchronized (stateMutex) {
			// Each subscription goes through the current state, just as a fresh subscribe would.
			for (StoredSubscription sub : subscriptions) {
				state.subscribe(sub);
			}
		}
	}

	/**
	 * @return the name of the server this connection communicates with.
	 */
	public String getServerName() {
		return this.serverName;
	}

	/**
	 * @return the connection controller assigned to this connection.
	 */
	public ConnectionController getController() {
		return this.conCtrl;
	}

	/**
	 * @return the scheduler used by this connection.
	 */
	public ClientTaskScheduler getScheduler() {
		return this.scheduler;
	}

	/** @return Reconnect interval */
	public int getReconnectInterval() {
		return this.reconnectInterval;
	}

	/** @return Connect timeout */
	public int getConnectTimeout() {
		return this.connectTimeout;
	}

	/**
	 * @return client information string that will be used for the connection.
	 */
	public String getClientInfo() {
		return clientInfo;
	}

	@Override
	public ImmutableCounterSet getCounterSet() {
		return counterSet;
	}

	@Override
	public String getName() {
		return this.serverName;
	}

	@Override
	public Collection<DeviceHandle> getDevices() {
		synchronized (deviceMutex) {
			// A read-only copy taken under the lock, so it does not reflect later additions and
			// removals.
			return Collections.unmodifiableCollection(new ArrayList<DeviceHandle>(devices.values()));
		}
	}

	@Override
	public RemoteHostInfo getServerInfo() {
		synchronized (stateMutex) {
			return conCtrl.getTransportController().getServerInfo();
		}
	}

	@Override
	public ClientConnectionState getState() {
		synchronized (stateMutex) {
			return state.getType();
		}
	}

	@Override
	public Collection<Subscription> getSubscriptions() {
		return conCtrl.getSubscriptionController().getSubscriptions();
	}

	@Override
	public void requestExecuted(final Request request, final AcquiredData value) {
		synchronized (stateMutex) {
			state.requestExecuted(request, value);
		}
	}

	@Override
	public void requestFailed(final Request request, final RdaException exception) {
		synchronized (stateMutex) {
			state.requestFailed(request, exception);
		}
	}

	@Override
	public void execute(final Task task) {
		// Dispatches by request type. RT_CONNECT replies go to the request controller like
		// ordinary replies. Unknown types are only logged.
		RequestType type = task.getRequest().getHeader().getType();
		switch (type) {
		case RT_EVENT:
			handleEvent(task.getRequest());
			break;
		case RT_SESSION_CONFIRM:
			conCtrl.getSessionController().confirmSession(this, task.getRequest().getHeader().getSessionId());
			break;
		case RT_CONNECT:
		case RT_REPLY:
		case RT_EXCEPTION:
			conCtrl.getRequestController().handleReply(task.getRequest());
			break;
		case RT_SUBSCRIBE:
		case RT_UNSUBSCRIBE:
		case RT_SUBSCRIBE_EXCEPTION:
			conCtrl.getSubscriptionController().handleReply(task.getRequest());
			break;
		case RT_NOTIFICATION_DATA:
		case RT_NOTIFICATION_EXC:
			conCtrl.getSubscriptionController().handleNotification(task.getRequest());
			break;
		default:
			LOGGER.error("Connection {} got unexpected task: {}", getName(), task.getRequest().getHeader());
			break;
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName()
				+ String.format("[clientInfo=%s; state=%s; serverName=%s]", getClientInfo(), getState(), getServerName());
	}

	/**
	 * Transport event handler.
	 * <p>
	 * This method is invoked from dispatcher task.
	 * </p>
	 * 
	 * @param event transport event.
	 */
	private void handleEvent(final Request event) {
		Data data = event.getBody().getData();
		// The event type travels as its ordinal (see onTransportEvent), so both sides must use the
		// same enum order. An out-of-range value throws ArrayIndexOutOfBoundsException.
		ClientEventType eventType = ClientEventType.values()[data.getInt("eventType")];
		String message = data.getString("message");
		LOGGER.debug("Connection {} received transport event: {}: {}", getName(), eventType, message);
		synchronized (stateMutex) {
			state.event(eventType, message);
		}
	}
}
