package cern.cmw.rda3.common.request;

import cern.cmw.data.Data;
import cern.cmw.rda3.common.data.AcquiredContext;
import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.common.exception.RdaException;

/**
 * A request, reply or event: a header that routes it and a body that carries its values.
 */
public interface Request {

    Header getHeader();

    Body getBody();

    interface Header {
        RequestType getType();

        /** @return the id; a reply, a notification or an unsubscribe has the id of its request */
        long getId();

        String getDeviceName();

        String getPropertyName();

        /** @return "DEVICE/PROPERTY", or null if the header names no device */
        String getAccessPointName();

        /** @return the options, never null */
        Data getOptions();

        /** @return the id of the session the request belongs to, or null */
        String getSessionId();
    }

    interface Body {
        /** @return the value, or null */
        Data getData();

        /** @return the context of a GET, SET or SUBSCRIBE, or null */
        RequestContext getRequestContext();

        /** @return the context of a read value, or null */
        AcquiredContext getAcquiredContext();

        /** @return the error of a failed request, or null */
        RdaException getException();
    }
}
