package cern.cmw.rda3.transport;

import cern.cmw.rda3.common.exception.TransportException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

/**
 * One plain-TCP connection: each {@link Message} travels as a frame of its length (4 bytes) and
 * its bytes. {@link #run(Socket)} reads frames on the caller's thread until the socket closes.
 */
abstract class TcpChannel {

    private volatile Socket socket;
    private volatile DataOutputStream out;
    /** Set by {@link #close()}: the connection was closed at this end. */
    protected volatile boolean closed;

    public void send(final Message message) throws TransportException {
        DataOutputStream output = out;
        if (output == null) {
            throw new TransportException("Not connected");
        }
        try {
            synchronized (output) {
                output.writeInt(message.getData().length);
                output.write(message.getData());
                output.flush();
            }
        } catch (IOException e) {
            throw new TransportException("Send failed: " + e);
        }
    }

    public void close() {
        closed = true;
        closeSocket();
    }

    protected void run(final Socket connected) {
        String reason = "connection closed";
        try {
            socket = connected;
            if (closed) {
                closeSocket();
                return;
            }
            DataInputStream in = new DataInputStream(new BufferedInputStream(connected.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(connected.getOutputStream()));
            opened();
            while (true) {
                byte[] data = readFrame(in, in.readInt());
                received(new Message(data));
            }
        } catch (IOException | RuntimeException e) {
            reason = e.toString();
        } finally {
            out = null;
            closeSocket();
        }
        disconnected(reason);
    }

    /** Reads a frame body; readNBytes grows its buffer only as the bytes actually arrive. */
    private static byte[] readFrame(final DataInputStream in, final int length) throws IOException {
        if (length < 0) {
            throw new IOException("Invalid frame length: " + length);
        }
        byte[] data = in.readNBytes(length);
        if (data.length < length) {
            throw new EOFException();
        }
        return data;
    }

    private void closeSocket() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** The connection is up: frames can be sent. */
    protected abstract void opened();

    protected abstract void received(Message message);

    /** The connection is down, closed at either end. */
    protected abstract void disconnected(String reason);

    static Thread startThread(final String name, final Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
