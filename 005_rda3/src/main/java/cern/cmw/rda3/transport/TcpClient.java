package cern.cmw.rda3.transport;

import cern.cmw.rda3.common.exception.TransportException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client transports over plain TCP. {@code connect()} connects on the transport's own thread and
 * reports CLIENT_CONNECTED, or CLIENT_CLOSED when the connection fails or later drops.
 */
public class TcpClient implements Client {

    private final int connectTimeout;
    private final Set<ClientTransport> transports = ConcurrentHashMap.newKeySet();

    /** @param connectTimeout socket connect timeout in ms */
    public TcpClient(final int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public ClientTransport createClientTransport(final String address, final ClientListener listener)
            throws TransportException {
        int colon = address == null ? -1 : address.lastIndexOf(':');
        try {
            Channel channel = new Channel(address.substring(0, colon),
                    Integer.parseInt(address.substring(colon + 1)), listener);
            transports.add(channel);
            return channel;
        } catch (RuntimeException e) {
            throw new TransportException("Invalid address '" + address + "', expected host:port");
        }
    }

    @Override
    public void close() {
        for (ClientTransport transport : transports) {
            transport.close();
        }
    }

    private final class Channel extends TcpChannel implements ClientTransport {
        private final String host;
        private final int port;
        private final ClientListener listener;

        Channel(final String host, final int port, final ClientListener listener) {
            this.host = host;
            this.port = port;
            this.listener = listener;
        }

        @Override
        public void connect() {
            startThread("RDA3-tcp-" + host + ":" + port, () -> {
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(host, port), connectTimeout);
                } catch (IOException e) {
                    disconnected(e.toString());
                    return;
                }
                run(socket);
            });
        }

        @Override
        public void close() {
            super.close();
            transports.remove(this);
        }

        @Override
        protected void opened() {
            listener.onTransportEvent(ClientEventType.CLIENT_CONNECTED, host + ":" + port);
        }

        @Override
        protected void received(final Message message) {
            listener.onReplyReceived(message);
        }

        @Override
        protected void disconnected(final String reason) {
            // a transport closed at this end reports nothing: its connection has moved on
            if (!closed) {
                listener.onTransportEvent(ClientEventType.CLIENT_CLOSED, reason);
            }
        }
    }
}
