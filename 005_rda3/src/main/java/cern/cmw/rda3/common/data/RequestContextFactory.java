/*
 * Creates empty request contexts through RequestContext's package-private constructor.
 */
package cern.cmw.rda3.common.data;

/**
 * Creates request contexts.
 */
public final class RequestContextFactory {

    private RequestContextFactory() {
    }

    public static RequestContext create() {
        return new RequestContext();
    }
}
