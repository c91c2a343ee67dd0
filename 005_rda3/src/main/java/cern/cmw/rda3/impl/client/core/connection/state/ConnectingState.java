/*
 * Drives a connection through connecting. start asks the transport to connect and records the
 * attempt time. Requests and subscriptions that arrive meanwhile are queued instead of sent, and a
 * CLIENT_CONNECTED event from the transport triggers a CONNECT call carrying the client info. When
 * that call succeeds the connection moves to OnlineState. A transport close or a failed CONNECT
 * moves it to OfflineState with the recorded attempt time.
 */
package cern.cmw.rda3.impl.client.core.connection.state;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.client.core.ClientConnectionState;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.client.core.connection.ClientConnectionImpl;
import cern.cmw.rda3.impl.client.request.StoredRequest;
import cern.cmw.rda3.impl.client.subscription.StoredSubscription;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.rda3.transport.ClientEventType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectingState extends ConnectionStateImpl {

	private static final Logger LOGGER = LoggerFactory.getLogger(ConnectingState.class);
	/**
	 * Wall-clock millis of the connect begun in start. It is handed to OfflineState so the next
	 * retry waits a full reconnect interval from this attempt instead of firing at once.
	 */
	private long lastConnectAttempt;

	public ConnectingState(final ClientConnectionImpl connection) {
		super(connection, ClientConnectionState.CS_CONNECTING);
	}

	@Override
	public void start() {
		lastConnectAttempt = System.currentTimeMillis();
		getTransportController().connect();
	}

	@Override
	public void send(final StoredRequest request) {
		LOGGER.debug("{}: handling send request: {} (server={})", this, request.getRequest().getHeader(),
				getTransportController().getServerInfo());
		// Kept as pending instead of sent. OnlineState.start later sends every pending request,
		// and OfflineState.start fails them all.
		getRequestController().addPendingRequest(request);
	}

	@Override
	public void subscribe(final StoredSubscription sub) {
		LOGGER.debug("{}: handling subscribe request: {} {} (server={})", this, sub.getSubscription().getRequest()
				.getHeader(), sub.getSubscription().getKey(), getTransportController().getServerInfo());
		// The flag is false here, while OnlineState.subscribe passes true, and nothing is sent
		// now. The subscription is only recorded until the connection is online.
		getSubController().addSubscription(sub, false);
	}

	@Override
	public void event(final ClientEventType eventType, final String message) {
		LOGGER.debug("{}: handling transport event: {}, message: {}", this, eventType, message);

		switch (eventType) {
		case CLIENT_CONNECTED:
			sendConnectCall();
			break;

		case CLIENT_CLOSED:
			TransportException ex = new TransportException("Failed to connect to server '"
					+ getConnection().getServerName() + "' : " + message);

			// move to offline state
			setState(new OfflineState(getConnection(), ex, lastConnectAttempt));
			break;
		default:
			break;
		}
	}

	@Override
	public void requestExecuted(final Request request, final AcquiredData value) {

		// Only the CONNECT call is expected here, since other requests are still pending and
		// unsent. A result for any other request is logged as an error and ignored.
		if (request.getHeader().getType() == RequestType.RT_CONNECT) {
			LOGGER.debug("{}: CONNECT call confirmed", this);

			long currentTime = System.currentTimeMillis();
			// move to online state
			setState(new OnlineState(getConnection(), currentTime));
		} else {
			LOGGER.error("{}: requestExecuted received invalid request: {}", this, request.getHeader());
		}
	}

	@Override
	public void requestFailed(final Request request, final RdaException exception) {
		if (request.getHeader().getType() == RequestType.RT_CONNECT) {
			LOGGER.debug("{}:  CONNECT call failed", this, exception);

			setState(new OfflineState(getConnection(), exception, lastConnectAttempt));
		} else {
			LOGGER.error("{}: requestFailed received invalid request: {}", this, request.getHeader());
		}
	}

	private void sendConnectCall() {

		LOGGER.debug("{}: sending connect call", this);

		// send CONNECT call carrying the client info
		final RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(RequestType.RT_CONNECT);
		Data data = DataFactory.createData();
		data.append("9", getConnection().getClientInfo());

		RequestImpl request = new RequestImpl(header, new RequestImpl.BodyImpl(data));

		StoredRequest handler = new StoredRequest(request, getConnection());
		// Registered with the connect timeout before sending, so the reply or a timeout can be
		// matched to this request and reach requestExecuted or requestFailed.
		getRequestController().addRequest(handler, getConnection().getConnectTimeout());
		getTransportController().send(request);
	}
}
