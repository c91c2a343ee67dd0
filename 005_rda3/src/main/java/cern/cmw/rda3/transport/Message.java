package cern.cmw.rda3.transport;

/**
 * One serialized request, as it travels between client and server.
 */
public final class Message {

    private final byte[] data;

    public Message(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
