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
    private final Map<Long, StoredRequest> requests = new LinkedHashMap<>();
    private final Map<Long, Long> deadlines = new LinkedHashMap<>();

    /** @param callTimeout ms a sent request waits for its reply */
    public RequestControllerImpl(final int callTimeout) {
        this.callTimeout = callTimeout;
    }

    @Override
    public void checkTimeout(final long currentTime) {
        List<StoredRequest> expired = new ArrayList<>();
        synchronized (this) {
            Iterator<Map.Entry<Long, Long>> it = deadlines.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Long, Long> entry = it.next();
                if (currentTime > entry.getValue()) {
                    it.remove();
                    expired.add(requests.remove(entry.getKey()));
                }
            }
        }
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
        long id = request.getRequest().getHeader().getId();
        requests.put(id, request);
        deadlines.put(id, System.currentTimeMillis() + timeout);
    }

    @Override
    public synchronized List<StoredRequest> removePendingRequests() {
        List<StoredRequest> result = new ArrayList<>(pending);
        pending.clear();
        return result;
    }

    @Override
    public synchronized List<StoredRequest> removeRequests() {
        List<StoredRequest> result = new ArrayList<>(requests.values());
        requests.clear();
        deadlines.clear();
        return result;
    }

    @Override
    public void handleReply(final Request reply) {
        long id = reply.getHeader().getId();
        StoredRequest request;
        synchronized (this) {
            request = requests.remove(id);
            deadlines.remove(id);
        }
        if (request == null) {
            LOGGER.warn("Reply to an unknown or timed-out request: {}", reply.getHeader());
            return;
        }
        request.deliver(reply);
    }
}
