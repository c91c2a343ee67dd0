/*
 * Tracks one connection's requests in two collections guarded by this object's monitor: a pending
 * list of requests not yet sent, and a map of sent requests by id, each with a deadline fixed when
 * it is added. A sent entry is removed by whichever comes first of a reply, a timeout or
 * removeRequests, and after that the others no longer find it. Methods that run callbacks collect
 * their work under the lock and call the callbacks after releasing it, so callback code never runs
 * while the lock is held.
 */
package cern.cmw.rda3.impl.client.request;

import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.Request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps requests by id. Callbacks run outside the lock.
 */
public class RequestControllerImpl implements RequestController {

    private static final Logger LOGGER = LoggerFactory.getLogger(RequestControllerImpl.class);

    private final int callTimeout;
    private final List<StoredRequest> pending = new ArrayList<>();
    /** The sent requests by id, each with the time its reply is due. */
    private final Map<Long, Sent> requests = new LinkedHashMap<>();

    private record Sent(StoredRequest request, long deadline) {
    }

    /** @param callTimeout ms a sent request waits for its reply */
    public RequestControllerImpl(final int callTimeout) {
        this.callTimeout = callTimeout;
    }

    @Override
    public void checkTimeout(final long currentTime) {
        List<StoredRequest> expired = new ArrayList<>();
        synchronized (this) {
            Iterator<Sent> it = requests.values().iterator();
            while (it.hasNext()) {
                Sent sent = it.next();
                // Strictly greater: with a 500 ms timeout added at time 1000 the deadline is 1500,
                // so a tick at 1500 keeps the request and a tick at 1501 fails it.
                if (currentTime > sent.deadline()) {
                    it.remove();
                    expired.add(sent.request());
                }
            }
        }
        // Timed-out callbacks run after the lock is released, in the map's insertion order.
        for (StoredRequest request : expired) {
            LOGGER.debug("Request timed out: {}", request.getRequest().getHeader());
            request.getCallback().requestFailed(request.getRequest(),
                    new RdaException("Request timed out: " + request.getRequest().getHeader()));
        }
    }

    @Override
    public synchronized void addPendingRequest(final StoredRequest request) {
        pending.add(request);
    }

    @Override
    public void addRequest(final StoredRequest request) {
        addRequest(request, callTimeout);
    }

    @Override
    public synchronized void addRequest(final StoredRequest request, final int timeout) {
        // The deadline is counted from registration on the wall clock, so checkTimeout must be
        // given times from the same clock.
        requests.put(request.getRequest().getHeader().getId(), new Sent(request, System.currentTimeMillis() + timeout));
    }

    @Override
    public synchronized List<StoredRequest> removePendingRequests() {
        // Copies and clears under one lock, so a request added concurrently lands either in this
        // result or in the next call, and is never lost or returned twice.
        List<StoredRequest> result = new ArrayList<>(pending);
        pending.clear();
        return result;
    }

    @Override
    public synchronized List<StoredRequest> removeRequests() {
        List<StoredRequest> result = new ArrayList<>();
        for (Sent sent : requests.values()) {
            result.add(sent.request());
        }
        requests.clear();
        return result;
    }

    @Override
    public void handleReply(final Request reply) {
        Sent sent;
        synchronized (this) {
            // Removing the entry under the lock settles the race with checkTimeout. If the timeout
            // took the entry first, the reply is dropped with a warning.
            sent = requests.remove(reply.getHeader().getId());
        }
        if (sent == null) {
            LOGGER.warn("Reply to an unknown or timed-out request: {}", reply.getHeader());
            return;
        }
        sent.request().deliver(reply);
    }
}
