package cern.cmw.rda3.common.request;

import cern.cmw.rda3.transport.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;

/**
 * Turns requests into messages and back, with Java serialization: the length of the serialized
 * header, the header, then the body, so the header and the body can each be read alone.
 */
public class RequestSerializer {

    /** A message holds only the protocol's own classes and the JDK's values and collections. */
    private static final ObjectInputFilter ALLOWED_CLASSES = ObjectInputFilter.Config
            .createFilter("cern.cmw.**;java.lang.*;java.util.*;!*");

    public Message serialize(final Request request) {
        byte[] header = write(request.getHeader(), request);
        byte[] body = write(request.getBody(), request);
        return new Message(ByteBuffer.allocate(4 + header.length + body.length).putInt(header.length).put(header)
                .put(body).array());
    }

    public Request.Header deserializeHeader(final Message message) {
        return (Request.Header) read(message, true);
    }

    public Request.Body deserializeBody(final Message message) {
        return (Request.Body) read(message, false);
    }

    private static byte[] write(final Object object, final Request request) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            throw new IllegalArgumentException("Request can't be serialized: " + request.getHeader(), e);
        }
        return bytes.toByteArray();
    }

    /** @return the header or the body of the message */
    private static Object read(final Message message, final boolean header) {
        byte[] data = message.getData();
        try {
            int headerLength = ByteBuffer.wrap(data).getInt();
            int offset = header ? 4 : 4 + headerLength;
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data, offset,
                    header ? headerLength : data.length - offset))) {
                in.setObjectInputFilter(ALLOWED_CLASSES);
                return in.readObject();
            }
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            throw new IllegalArgumentException("Invalid message", e);
        }
    }
}
