/*
 * Owns the transport to one named server and turns whatever comes back from it into Request
 * objects for the connection's task executor. createTransport looks up the server address through
 * the name service and opens a transport with this object as its listener. connect and send
 * require that transport and throw IllegalStateException without it. Replies, failed sends and
 * transport events all reach the executor the same way, through scheduler.submitRequest. A failure
 * becomes a synthesized exception request, and an event becomes an RT_EVENT request.
 */
package cern.cmw.rda3.impl.client.core.connection;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.client.service.NameService;
import cern.cmw.rda3.common.exception.InvalidRequestException;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestSerializer;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.client.core.ClientTaskScheduler;
import cern.cmw.rda3.impl.common.info.RemoteHostInfoImpl;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.rda3.impl.common.scheduler.TaskExecutor;
import cern.cmw.rda3.transport.Client;
import cern.cmw.rda3.transport.ClientEventType;
import cern.cmw.rda3.transport.ClientListener;
import cern.cmw.rda3.transport.ClientTransport;
import cern.cmw.rda3.transport.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the main implementation class of the {@link TransportController} interface.
 * 
 */
public class TransportControllerImpl implements TransportController, ClientListener {
	private static final Logger LOGGER = LoggerFactory.getLogger(TransportControllerImpl.class);

	private final String serverName;
	private final Client transportFactory;
	private final ClientTaskScheduler scheduler;
	private final NameService nameService;
	private final RequestSerializer serializer;

	/**
	 * Every listener callback hands this executor to the scheduler. setTaskExecutor therefore has
	 * to run before a transport can deliver anything.
	 */
	private TaskExecutor executor;
	private RemoteHostInfo serverInfo;
	private ClientTransport transport;

	/**
	 * Creates an instance of the {@link TransportControllerImpl} class.
	 * 
	 * @param serverName - the name of the used server.
	 * @param transportFactory - the transport factory to be used for the connections.
	 * @param scheduler - the scheduler used for the asynchronous tasks.
	 * @param nameService - the name service used for querying the connection data for the server.
	 * @param serializer - the serializer to be used during the communication with the server.
	 */
	public TransportControllerImpl(final String serverName, final Client transportFactory,
			final ClientTaskScheduler scheduler, final NameService nameService, final RequestSerializer serializer) {
		this.serverName = serverName;
		this.transportFactory = transportFactory;
		this.scheduler = scheduler;
		this.nameService = nameService;
		this.serializer = serializer;
	}

	@Override
	public RemoteHostInfo getServerInfo() {
		// Before the first createTransport, callers get RemoteHostInfoImpl.EMPTY instead of null.
		if (serverInfo == null) {
			return RemoteHostInfoImpl.EMPTY;
		}
		return serverInfo;
	}

	@Override
	public void setTaskExecutor(final TaskExecutor executor) {
		this.executor = executor;
	}

	@Override
	public void createTransport() throws RdaException {
		// Any earlier transport is closed first, so calling this again to reconnect never leaves
		// two transports open. The name-service lookup is also repeated on each call.
		closeTransport();
		serverInfo = nameService.getServerInfo(serverName);
		LOGGER.debug("Creating transport for server {}", serverName);
		try {
			transport = transportFactory.createClientTransport(serverInfo.getAddress(), this);
			LOGGER.debug("Transport created for server {}", serverName);
		} catch (TransportException exc) {
			LOGGER.debug("Failed to create transport for server {}", serverName);
			// If creation fails, serverInfo already holds the new lookup while transport stays
			// null, so connect and send will throw until a later attempt succeeds.
			throw new RdaException("Can't create ClientTransport: " + exc, exc);
		}
	}

	@Override
	public void closeTransport() {
		// The null check lets close run repeatedly, whether from createTransport or the
		// connection's close, without touching a closed transport.
		if (transport != null) {
			LOGGER.debug("Closing transport for server {}", serverName);
			transport.close();
			transport = null;
		}
	}

	@Override
	public void connect() {
		if (transport == null) {
			throw new IllegalStateException("Transport not initialized for server " + serverName);
		}
		try {
			transport.connect();
		} catch (TransportException exc) {
			// A connect failure is only logged. The caller returns normally and gets no error from
			// this method.
			LOGGER.error("Can't connect to the transport for server {}: {}", serverName, exc, exc);
		}
	}

	@Override
	public void send(final Request request) {
		if (transport == null) {
			throw new IllegalStateException("Transport not initialized for server " + serverName);
		}
		// The request is serialized before sending so the same Message can be passed to
		// onRequestError, which decodes the header again from it.
		Message message = serializer.serialize(request);
		try {
			transport.send(message);
		} catch (TransportException exc) {
			// A failed send is not thrown to the caller. It becomes an exception request that
			// reaches the executor asynchronously, just like an error the transport reports.
			onRequestError(message, exc.getMessage());
		}
	}

	@Override
	public void onReplyReceived(final Message data) {
		Request.Header header = serializer.deserializeHeader(data);
		// Only the header is decoded on the transport's thread. The body keeps the raw message and
		// the serializer.
		Request.Body body = new RequestImpl.LazyBodyImpl(data, serializer);
		Request request = new RequestImpl(header, body);
		scheduler.submitRequest(executor, request);
	}

	@Override
	public void onRequestError(final Message data, final String message) {
		Request.Header originalHeader = serializer.deserializeHeader(data);
		RequestImpl.HeaderImpl header;
		RequestType type = originalHeader.getType();
		// For example, a failed RT_SUBSCRIBE becomes RT_SUBSCRIBE_EXCEPTION, which
		// ClientConnectionImpl.execute sends to the subscription controller. A failed RT_CONNECT
		// becomes RT_EXCEPTION and goes to the request controller.
		if (type != RequestType.RT_SUBSCRIBE && type != RequestType.RT_UNSUBSCRIBE)
			header = new RequestImpl.HeaderImpl(RequestType.RT_EXCEPTION, originalHeader);
		else {
			header = new RequestImpl.HeaderImpl(RequestType.RT_SUBSCRIBE_EXCEPTION, originalHeader);
		}
		InvalidRequestException ex = new InvalidRequestException(message);
		Request request = new RequestImpl(header, new RequestImpl.BodyImpl(ex));
		scheduler.submitRequest(executor, request);
	}

	@Override
	public void onTransportEvent(final ClientEventType eventType, final String message) {
		Request.Header header = new RequestImpl.HeaderImpl(RequestType.RT_EVENT, serverName, "");
		Data data = DataFactory.createData();
		// Only the ordinal is stored. ClientConnectionImpl.handleEvent maps it back with
		// ClientEventType.values(), so both ends depend on the same enum order.
		data.append("eventType", eventType.ordinal());
		data.append("message", message);
		Request request = new RequestImpl(header, new RequestImpl.BodyImpl(data));
		scheduler.submitRequest(executor, request);
	}

}
