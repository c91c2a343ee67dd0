package cern.cmw.rda3.impl.client.request;

import cern.cmw.rda3.common.request.Request;

import java.util.List;

/**
 * Keeps a connection's requests: the pending ones, not sent yet, and the sent ones, waiting for
 * their reply until their timeout.
 */
public interface RequestController {

    /** Fails the sent requests whose timeout has passed. */
    void checkTimeout(long currentTime);

    void addPendingRequest(StoredRequest request);

    /** Registers a sent request with the default call timeout. */
    void addRequest(StoredRequest request);

    void addRequest(StoredRequest request, int timeout);

    List<StoredRequest> removePendingRequests();

    List<StoredRequest> removeRequests();

    /** Hands a reply or exception to the callback of the sent request of the same id. */
    void handleReply(Request reply);
}
