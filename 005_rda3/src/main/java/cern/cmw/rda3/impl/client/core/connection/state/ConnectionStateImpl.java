/*
 * Base for the connection states. It holds the owning connection and the state type, and reaches
 * the request, subscription, transport and session controllers through the connection's
 * controller. Its defaults log an error for transport events, request results and failures, and
 * update does nothing. Subclasses override only what their state handles, and setState hands the
 * next state to the connection.
 */
package cern.cmw.rda3.impl.client.core.connection.state;

import cern.cmw.rda3.client.core.ClientConnectionState;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.client.core.connection.ClientConnectionImpl;
import cern.cmw.rda3.impl.client.core.connection.TransportController;
import cern.cmw.rda3.impl.client.request.RequestController;
import cern.cmw.rda3.impl.client.service.SessionController;
import cern.cmw.rda3.impl.client.subscription.SubscriptionController;
import cern.cmw.rda3.transport.ClientEventType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A base class for all connection states containing basic implementation and functionality used by all states.
 *
 */
abstract class ConnectionStateImpl implements ConnectionState {

	// class logger
	private static final Logger LOGGER = LoggerFactory.getLogger(ConnectionStateImpl.class);

	/** Connection of this state */
	private final ClientConnectionImpl connection;
	/** State type */
	private final ClientConnectionState type;

	/**
	 * Constructor.
	 * 
	 * @param connection used connection
	 * @param type state type
	 */
	public ConnectionStateImpl(final ClientConnectionImpl connection, final ClientConnectionState type) {
		// Both fields are set before the debug log below, because toString, which that log calls,
		// reads the connection name and the type.
		this.connection = connection;
		this.type = type;

		LOGGER.debug("{}: entering state", this);
	}

	@Override
	public ClientConnectionState getType() {
		return type;
	}

	@Override
	public void event(final ClientEventType eventType, final String message) {
		LOGGER.error("{}: unexpected event from transport {}:{}", this, eventType, message);
	}

	/**
	 * Periodic hook given the current time. It is empty by default; OfflineState uses it to time
	 * retries and OnlineState uses it to resend due subscriptions.
	 */
	@Override
	public void update(final long currentTime) {

	}

	@Override
	public void requestExecuted(final Request request, final AcquiredData value) {
		LOGGER.error("{}: unexpected requestExectued call: {}", this, request.getHeader());
	}

	@Override
	public void requestFailed(final Request request, final RdaException exception) {
		LOGGER.error("{}: unexpected requestFailed call: {}", this, request.getHeader());
	}

	@Override
	public String toString() {
		return "Connection " + getConnection().getName() + ", State " + getType();
	}

	public ClientConnectionImpl getConnection() {
		return connection;
	}

	/**
	 * Delegates to the connection. The handlers in the states return or break right after calling
	 * it, doing no further work in the old state.
	 */
	public void setState(ConnectionState state) {
		connection.setState(state);
	}

	/**
	 * Looked up through the connection on every call instead of being cached.
	 */
	protected RequestController getRequestController() {
		return connection.getController().getRequestController();
	}

	protected SubscriptionController getSubController() {
		return connection.getController().getSubscriptionController();
	}

	protected TransportController getTransportController() {
		return connection.getController().getTransportController();
	}

	protected SessionController getSessionController() {
		return connection.getController().getSessionController();
	}
}
