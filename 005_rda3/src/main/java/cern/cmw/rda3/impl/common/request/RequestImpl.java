/*
 * Gives the request model a concrete form: a RequestImpl pairs a Header with a Body. HeaderImpl
 * takes a new id from a process-wide counter for new requests and keeps a given id for replies and
 * type changes, so a reply or an UNSUBSCRIBE carries the id of the request it belongs to. BodyImpl
 * carries whichever of data, request context, acquired context or exception it was built with.
 * LazyBodyImpl keeps a received message and decodes it only when a getter is first called.
 */
package cern.cmw.rda3.impl.common.request;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.common.data.AcquiredContext;
import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestSerializer;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.common.util.AccessPointUtils;
import cern.cmw.rda3.transport.Message;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A request made of a header and a body.
 */
public class RequestImpl implements Request {

    private final Header header;
    private final Body body;

    public RequestImpl(final Header header, final Body body) {
        this.header = header;
        this.body = body;
    }

    @Override
    public Header getHeader() {
        return header;
    }

    @Override
    public Body getBody() {
        return body;
    }

    @Override
    public String toString() {
        // Only the header is printed, so logging a request never touches its body.
        return String.valueOf(header);
    }

    /**
     * A header. A new request gets the next id of this process; a reply or a copy keeps the id it
     * is given.
     */
    public static class HeaderImpl implements Header, Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * One counter for every header in the process; it starts at 1, and getAndIncrement is
         * atomic, so headers built at the same time still get distinct ids.
         */
        private static final AtomicLong NEXT_ID = new AtomicLong(1);

        private final RequestType type;
        private final long id;
        private final String deviceName;
        private final String propertyName;
        private final Data options;
        /**
         * The only mutable field of the header; setSessionId can change it after construction.
         */
        private String sessionId;

        public HeaderImpl(final RequestType type) {
            this(type, NEXT_ID.getAndIncrement());
        }

        public HeaderImpl(final RequestType type, final long id) {
            // No device or property, so getAccessPointName returns null; the options start as new
            // empty Data.
            this(type, id, null, null, DataFactory.createData(), null);
        }

        public HeaderImpl(final RequestType type, final String deviceName, final String propertyName) {
            this(type, NEXT_ID.getAndIncrement(), deviceName, propertyName, DataFactory.createData(), null);
        }

        /** A header of another type with the id, names, options and session of the given one. */
        public HeaderImpl(final RequestType type, final Header copy) {
            // The options are cloned so the two headers do not share mutable Data; the given
            // header therefore needs non-null options.
            this(type, copy.getId(), copy.getDeviceName(), copy.getPropertyName(), copy.getOptions().clone(),
                    copy.getSessionId());
        }

        private HeaderImpl(final RequestType type, final long id, final String deviceName, final String propertyName,
                final Data options, final String sessionId) {
            this.type = type;
            this.id = id;
            this.deviceName = deviceName;
            this.propertyName = propertyName;
            this.options = options;
            this.sessionId = sessionId;
        }

        @Override
        public RequestType getType() {
            return type;
        }

        @Override
        public long getId() {
            return id;
        }

        @Override
        public String getDeviceName() {
            return deviceName;
        }

        @Override
        public String getPropertyName() {
            return propertyName;
        }

        @Override
        public String getAccessPointName() {
            // For example, device DEV and property Prop give DEV, then the separator, then Prop; a
            // null device name gives null whatever the property is.
            return deviceName == null ? null : deviceName + AccessPointUtils.SEPARATOR + propertyName;
        }

        @Override
        public Data getOptions() {
            return options;
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(final String sessionId) {
            this.sessionId = sessionId;
        }

        @Override
        public String toString() {
            return String.format("[type=%s; id=%d; ap=%s; session=%s; options=%s]", type, id, getAccessPointName(),
                    sessionId, options);
        }
    }

    /** A body holding what it was built with. */
    public static class BodyImpl implements Body, Serializable {
        private static final long serialVersionUID = 1L;

        private final Data data;
        private final RequestContext requestContext;
        private final AcquiredContext acquiredContext;
        /**
         * Not final, because the exception constructor and setException assign it after the
         * private constructor has run.
         */
        private RdaException exception;

        public BodyImpl() {
            // All parts null; LazyBodyImpl also falls back to this when decoding gives nothing.
            this(null, null, null);
        }

        public BodyImpl(final Data data) {
            this(data, null, null);
        }

        public BodyImpl(final RequestContext context) {
            this(null, context, null);
        }

        public BodyImpl(final Data data, final RequestContext context) {
            this(data, context, null);
        }

        /**
         * The two-argument constructors are chosen by the static type of the second argument: a
         * RequestContext fills requestContext and an AcquiredContext fills acquiredContext, so a
         * bare null there needs a cast.
         */
        public BodyImpl(final Data data, final AcquiredContext context) {
            this(data, null, context);
        }

        public BodyImpl(final RdaException exception) {
            // Data and both contexts stay null; only getException returns something.
            this(null, null, null);
            this.exception = exception;
        }

        private BodyImpl(final Data data, final RequestContext requestContext, final AcquiredContext acquiredContext) {
            this.data = data;
            this.requestContext = requestContext;
            this.acquiredContext = acquiredContext;
        }

        @Override
        public Data getData() {
            return data;
        }

        @Override
        public RequestContext getRequestContext() {
            return requestContext;
        }

        @Override
        public AcquiredContext getAcquiredContext() {
            return acquiredContext;
        }

        @Override
        public RdaException getException() {
            return exception;
        }

        public void setException(final RdaException exception) {
            this.exception = exception;
        }
    }

    /** A received body, decoded from its message when it is first read. */
    public static class LazyBodyImpl implements Body {
        /**
         * The message is kept after decoding, but the serializer reads it only on the first getter
         * call.
         */
        private final Message message;
        private final RequestSerializer serializer;
        private Body body;

        public LazyBodyImpl(final Message message, final RequestSerializer serializer) {
            this.message = message;
            this.serializer = serializer;
        }

        /**
         * Synchronized so that first reads from several threads decode the message once and all
         * see the same Body.
         */
        private synchronized Body body() {
            if (body == null) {
                Body decoded = serializer.deserializeBody(message);
                // A null result from decoding becomes an empty BodyImpl, so getters return null
                // parts instead of failing and the message is not decoded again.
                body = decoded != null ? decoded : new BodyImpl();
            }
            return body;
        }

        @Override
        public Data getData() {
            // Every getter goes through body(), so whichever is called first does the decoding.
            return body().getData();
        }

        @Override
        public RequestContext getRequestContext() {
            return body().getRequestContext();
        }

        @Override
        public AcquiredContext getAcquiredContext() {
            return body().getAcquiredContext();
        }

        @Override
        public RdaException getException() {
            return body().getException();
        }
    }
}
