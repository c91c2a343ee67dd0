package cern.cmw.rda3.common.request;

import cern.cmw.rda3.transport.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns requests into messages and back, with Java serialization: the header first, then the body,
 * so the header can be read alone.
 */
public class RequestSerializer {

    public Message serialize(final Request request) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(request.getHeader());
            out.writeObject(request.getBody());
        } catch (IOException e) {
            throw new IllegalArgumentException("Request can't be serialized: " + request.getHeader(), e);
        }
        return new Message(bytes.toByteArray());
    }

    public Request.Header deserializeHeader(final Message message) {
        return (Request.Header) read(message, 1);
    }

    public Request.Body deserializeBody(final Message message) {
        return (Request.Body) read(message, 2);
    }

    /** @return the n-th object of the message */
    private static Object read(final Message message, final int n) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(message.getData()))) {
            Object result = null;
            for (int i = 0; i < n; i++) {
                result = in.readObject();
            }
            return result;
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Invalid message", e);
        }
    }
}
