/*
 * Idle state without a transport: start closes any existing transport, and the first send or
 * subscribe creates one and moves to ConnectingState. If creating the transport fails, the caller
 * is told through the scheduler. In that case a send leaves the connection in this state, while a
 * subscription moves it to OfflineState.
 */
package cern.cmw.rda3.impl.client.core.connection.state;

import cern.cmw.rda3.client.core.ClientConnectionState;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.client.core.connection.ClientConnectionImpl;
import cern.cmw.rda3.impl.client.request.StoredRequest;
import cern.cmw.rda3.impl.client.subscription.StoredSubscription;
import cern.cmw.rda3.transport.ClientEventType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * State used when there are no pending requests nor subscriptions, meaning close the transport if exists, and create it
 * only when necessary
 *
 */
public class InactiveState extends ConnectionStateImpl {

	// class logger
	private static final Logger LOGGER = LoggerFactory.getLogger(InactiveState.class);

	public InactiveState(final ClientConnectionImpl connection) {
		super(connection, ClientConnectionState.CS_INACTIVE);
	}

	@Override
	public void start() {
		LOGGER.debug("{}: closing transport", this);
		getTransportController().closeTransport();
	}

	@Override
	public void send(final StoredRequest request) {
		LOGGER.debug("{}: handling send request: {} (server={})", this, request.getRequest().getHeader(),
				getTransportController().getServerInfo());
		try {
			// The transport is created before the request is queued. On failure the request is
			// never added to the pending list, so only the scheduled exception reports it.
			getTransportController().createTransport();
		} catch (RdaException exc) {
			LOGGER.debug("{}: transport update error: {}", this, exc, exc);
			getConnection().getScheduler()
					.submitException(request, request.getRequest(), RequestType.RT_EXCEPTION, exc);
			// XXX keep this state
			return;
		}

		// Queued before switching, because ConnectingState sends only the CONNECT call; queued
		// requests go out once the connection is online.
		getRequestController().addPendingRequest(request);

		// connecting
		setState(new ConnectingState(getConnection()));
	}

	@Override
	public void subscribe(final StoredSubscription subscription) {
		LOGGER.debug("{}: handling subscribe request: {} {} (server={})", this, subscription.getSubscription()
				.getRequest().getHeader(), subscription.getSubscription().getKey(), getTransportController()
				.getServerInfo());
		// Recorded before the transport is created, so the subscription stays in the subscription
		// controller even if creation fails and the state moves to offline.
		getSubController().addSubscription(subscription, false);

		// Stamped before the attempt, so OfflineState waits a full reconnect interval from now
		// before retrying.
		long lastConnectAttempt = System.currentTimeMillis();
		try {
			getTransportController().createTransport();
		} catch (RdaException exc) {
			LOGGER.debug("{}: transport update error: {}", this, exc, exc);
			getConnection()
					.getScheduler()
					.submitException(subscription, subscription.getSubscription().getRequest(),
							RequestType.RT_SUBSCRIBE_EXCEPTION, exc);

			// move to OfflineState
			setState(new OfflineState(getConnection(), exc, lastConnectAttempt));
			return;
		}

		// connecting
		setState(new ConnectingState(getConnection()));
	}

	@Override
	public void event(final ClientEventType eventType, final String message) {
		LOGGER.debug("{}: handling transport event: {}, message: {}", this, eventType, message);

		switch (eventType) {
		case CLIENT_CONNECTED:
			// No connect was requested in this state, so a connected event is reported as an
			// error; every other event is only logged at debug level.
			LOGGER.error("{}: unexpected CLIENT_CONNECTED event from transport: {}", this, message);
			break;

		default:
			break;
		}
	}
}
