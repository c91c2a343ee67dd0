package cern.cmw.rda3.common.data;

/**
 * A session: requests that name it are served in the server session of that id.
 */
public interface SessionContext {

    String getId();
}
