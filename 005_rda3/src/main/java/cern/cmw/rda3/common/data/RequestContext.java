package cern.cmw.rda3.common.data;

import java.io.Serializable;

/**
 * The context a request is made in; created by {@link RequestContextFactory}.
 */
public class RequestContext implements Serializable {
    private static final long serialVersionUID = 1L;

    RequestContext() {
    }
}
