/*
 * Wraps a server transport so that sending can be switched off: after resetTransport clears the
 * reference, send does nothing. Both methods lock transportMutex, so a reset waits for a send in
 * progress and no send starts afterwards. TransportException from the transport is logged with the
 * transport id instead of being thrown to the caller.
 */
package cern.cmw.rda3.impl.server.connection.transport;

import cern.accsoft.commons.util.Assert;
import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.transport.Message;
import cern.cmw.rda3.transport.ServerTransport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A wrapper around the server transport that allows the transport to be reset; messages sent after the reset are
 * ignored.
 *
 */
public class TransportWrapperImpl implements TransportWrapper {
    private static final Logger LOGGER = LoggerFactory.getLogger(TransportWrapperImpl.class);

    /**
     * Captured at construction so getId still answers after the transport is reset.
     */
    private final String id;
    private ServerTransport transport;
    private final Object transportMutex;

    public TransportWrapperImpl(final ServerTransport transport) {
        Assert.notNull(transport);

        this.id = transport.getId();
        this.transport = transport;
        transportMutex = new Object();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void send(final Message message) {
        try {
            synchronized (transportMutex) {
                if (transport != null) {
                    transport.send(message);
                }

            }
        } catch (TransportException ex) {
            LOGGER.error("Transport exception during sending message to client: {}", id, ex);
        }
    }

    @Override
    public void resetTransport() {
        synchronized (transportMutex) {
            transport = null;
        }
    }
}
