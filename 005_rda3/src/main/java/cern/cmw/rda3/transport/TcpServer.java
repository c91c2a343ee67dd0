package cern.cmw.rda3.transport;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Accepts plain-TCP client connections on a port and hands each one, as a {@link ServerTransport},
 * to the acceptor, which returns the listener of its requests.
 */
public class TcpServer implements AutoCloseable {

    /** Receives what one client connection brings. */
    public interface Listener {
        void onRequestReceived(Message message);

        /** The connection is closed; called once. */
        void onClosed();
    }

    private final ServerSocket serverSocket;
    private final Set<Channel> channels = ConcurrentHashMap.newKeySet();

    /**
     * Starts accepting at once.
     *
     * @param port the port, 0 for any free one
     */
    public TcpServer(final int port, final Function<ServerTransport, Listener> acceptor) throws IOException {
        serverSocket = new ServerSocket(port);
        TcpChannel.startThread("RDA3-tcp-acceptor-" + getPort(), () -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Channel channel = new Channel(socket.getRemoteSocketAddress().toString());
                    channel.listener = acceptor.apply(channel);
                    channels.add(channel);
                    TcpChannel.startThread("RDA3-tcp-" + channel.getId(), () -> channel.run(socket));
                } catch (IOException e) {
                    // the server socket was closed
                }
            }
        });
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Stops accepting and closes every client connection. */
    @Override
    public void close() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
        for (Channel channel : channels) {
            channel.close();
        }
    }

    private final class Channel extends TcpChannel implements ServerTransport {
        private final String id;
        private Listener listener;

        Channel(final String id) {
            this.id = id;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        protected void opened() {
        }

        @Override
        protected void received(final Message message) {
            listener.onRequestReceived(message);
        }

        @Override
        protected void disconnected(final String reason) {
            channels.remove(this);
            listener.onClosed();
        }
    }
}
