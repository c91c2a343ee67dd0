/*
 * Holds a connection whose link was lost or never made. start fails every pending and sent request
 * with the last exception, disconnects subscriptions and closes the transport. New sends are
 * rejected at once, and new subscriptions are kept but told of the failure. update retries once
 * more than the reconnect interval has passed since the last attempt, moving to ConnectingState
 * when a transport is created and keeping the new exception when it is not.
 */
package cern.cmw.rda3.impl.client.core.connection.state;

import cern.cmw.rda3.client.core.ClientConnectionState;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.client.core.connection.ClientConnectionImpl;
import cern.cmw.rda3.impl.client.request.StoredRequest;
import cern.cmw.rda3.impl.client.subscription.StoredSubscription;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * State used when the connection to the server is lost or could not be established; periodically tries to reconnect.
 *
 */
public class OfflineState extends ConnectionStateImpl {

	// class logger
	private static final Logger LOGGER = LoggerFactory.getLogger(OfflineState.class);

	private RdaException lastException;
	private long lastReconnectAttempt;

	public OfflineState(final ClientConnectionImpl connection, final RdaException exception,
			final long lastConnectAttempt) {
		super(connection, ClientConnectionState.CS_OFFLINE);

		lastException = exception;
		// Zero means no attempt is on record, which makes start retry at once. OnlineState passes
		// 0 on disconnect, and the other states pass their attempt time.
		lastReconnectAttempt = lastConnectAttempt;
	}

	@Override
	public void start() {

		// notify callbacks of pending requests, if any, about failure as no transport
		List<StoredRequest> pendingRequests = getRequestController().removePendingRequests();
		// Both lists are taken out of the controller before their callbacks run, so no request is
		// left waiting on the transport that is closed below.
		for (StoredRequest request : pendingRequests) {
			request.getCallback().requestFailed(request.getRequest(), lastException);
		}

		// invalidate all requests waiting for calls if any
		List<StoredRequest> sentRequests = getRequestController().removeRequests();
		for (StoredRequest request : sentRequests) {
			request.getCallback().requestFailed(request.getRequest(), lastException);
		}

		// invalidate all subscriptions
		getSubController().disconnect(lastException);

		// close transport
		LOGGER.debug("{}: closing transport", this);
		getTransportController().closeTransport();

		// first time we try to reconnect
		if (lastReconnectAttempt == 0) {
			// Only when no earlier attempt time was given; otherwise update waits for the interval
			// to pass.
			tryToReconnect(System.currentTimeMillis());
		}
	}

	@Override
	public void send(final StoredRequest request) {
		LOGGER.debug("{}: handling send request: {} (server={})", this, request.getRequest().getHeader(),
				getTransportController().getServerInfo());
		getConnection().getScheduler()
				.submitException(request, request.getRequest(), RequestType.RT_EXCEPTION, lastException);
	}

	@Override
	public void subscribe(final StoredSubscription subscription) {
		LOGGER.debug("{}: handling subscribe request: {} {} (server={})", this, subscription.getSubscription()
				.getRequest().getHeader(), subscription.getSubscription().getKey(), getTransportController()
				.getServerInfo());
		// Recorded with false, as while connecting, so it stays known to the controller, while the
		// caller is still told of the failure now.
		getSubController().addSubscription(subscription, false);
		getConnection()
				.getScheduler()
				.submitException(subscription, subscription.getSubscription().getRequest(),
						RequestType.RT_SUBSCRIBE_EXCEPTION, lastException);
	}

	@Override
	public void update(final long currentTime) {

		// try to reconnect
		if ((currentTime - lastReconnectAttempt) > getConnection().getReconnectInterval()) {
			tryToReconnect(currentTime);
		}
	}

	private void tryToReconnect(final long currentTime) {

		LOGGER.debug("{}: trying to reconnect", this);

		// Stamped before trying, so a failed attempt also delays the next retry by a full
		// interval.
		lastReconnectAttempt = currentTime;

		try {
			// attempt to create transport, move to connecting
			getTransportController().createTransport();

			LOGGER.debug("{}: transport created", this);

			ConnectionState connectingState = new ConnectingState(getConnection());
			setState(connectingState);

		} catch (RdaException exc) {
			LOGGER.debug("{}: failed to reconnect to the server: {}", this, exc);
			// Kept so that later sends and subscriptions fail with the most recent cause.
			lastException = exc;
		}
	}
}
