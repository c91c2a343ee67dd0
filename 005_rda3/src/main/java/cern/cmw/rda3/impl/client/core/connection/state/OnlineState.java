/*
 * Runs a connection the server has accepted. start clears session confirmations, resends
 * subscriptions that are due at creation time, and then sends every pending request after adding
 * session info and registering it. While online, requests and subscriptions are sent at once, and
 * update keeps resending the subscriptions the controller reports as due. A transport close moves
 * to OfflineState with attempt time 0, so a reconnect is tried at once.
 */
package cern.cmw.rda3.impl.client.core.connection.state;

import cern.cmw.rda3.client.core.ClientConnectionState;
import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.client.core.connection.ClientConnectionImpl;
import cern.cmw.rda3.impl.client.request.StoredRequest;
import cern.cmw.rda3.impl.client.subscription.StoredSubscription;
import cern.cmw.rda3.transport.ClientEventType;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * State with fully functional connection with the server.
 *
 */
public class OnlineState extends ConnectionStateImpl {

	// class logger
	private static final Logger LOGGER = LoggerFactory.getLogger(OnlineState.class);

	/**
	 * Time the CONNECT call was confirmed; it serves as the clock for the first round of
	 * subscription reconnects in start.
	 */
	private final long creationTime;

	public OnlineState(final ClientConnectionImpl connection, final long currentTime) {
		super(connection, ClientConnectionState.CS_ONLINE);

		creationTime = currentTime;
	}

	@Override
	public void start() {

		// Done first, before session info is inserted into any subscription or request below.
		getSessionController().clearConfirmations(getConnection());

		// reconnects all subscriptions
		reconnectSubscriptions(creationTime);

		// send all pending calls, move them to the request map
		List<StoredRequest> requests = getRequestController().removePendingRequests();

		LOGGER.debug("{}: sending {} pending calls", this, requests.size());

		for (StoredRequest request : requests) {

			getSessionController().insertSessionToRequest(getConnection(), request.getRequest());
			// Registered before sending so the reply can be matched to the request.
			getRequestController().addRequest(request);
			getTransportController().send(request.getRequest());
		}
	}

	@Override
	public void send(final StoredRequest request) {
		LOGGER.debug("{}: handling send request: {} (server={})", this, request.getRequest().getHeader(),
				getTransportController().getServerInfo());
		// Registered before sending so the reply can be matched to the request.
		getRequestController().addRequest(request);
		getTransportController().send(request.getRequest());
	}

	@Override
	public void subscribe(final StoredSubscription subscription) {
		LOGGER.debug("{}: handling subscribe request: {} {} (server={})", this, subscription.getSubscription()
				.getRequest().getHeader(), subscription.getSubscription().getKey(), getTransportController()
				.getServerInfo());
		// The flag is true here, where the states that are not online pass false, and the
		// subscription request goes out at once.
		getSubController().addSubscription(subscription, true);
		getTransportController().send(subscription.getSubscription().getRequest());
	}

	@Override
	public void event(final ClientEventType eventType, final String message) {
		LOGGER.debug("{}: handling transport event: {}, message: {}", this, eventType, message);

		TransportException ex;
		switch (eventType) {
		case CLIENT_CONNECTED:
			LOGGER.error("{}: unexpected CLIENT_CONNECTED event from transport: {}", this, message);
			break;

		case CLIENT_CLOSED:
			ex = new TransportException("Disconnected from '" + getConnection().getServerName() + "' :" + message);
			// move to offline state immediately
			setState(new OfflineState(getConnection(), ex, 0));
			break;

		default:
			break;
		}
	}

	@Override
	public void update(final long currentTime) {
		reconnectSubscriptions(currentTime);
	}

	private void reconnectSubscriptions(final long currentTime) {

		// The controller decides which subscriptions are due at this time; each one gets session
		// info before it is sent.
		List<Request> requests = getSubController().getReconnectRequests(currentTime);

		LOGGER.debug("{}: reconnecting {} subscriptions", this, requests.size());

		for (Request request : requests) {
			LOGGER.debug("{}: reconnecting subscription: {} (server={})", this, request.getHeader(),
					getTransportController().getServerInfo());
			getSessionController().insertSessionToRequest(getConnection(), request);
			getTransportController().send(request);
		}
	}
}
