package cern.cmw.rda3.impl.client.request;

import static org.junit.jupiter.api.Assertions.*;

import cern.cmw.data.DataFactory;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.util.counter.CounterSet;

import org.junit.jupiter.api.Test;

class RequestControllerImplTest {

    private static Request get() {
        return new RequestImpl(new RequestImpl.HeaderImpl(RequestType.RT_GET, "DEV", "P"), new RequestImpl.BodyImpl());
    }

    @Test
    void requestWithoutReplyFailsAtItsTimeoutAndALateReplyIsIgnored() throws Exception {
        RequestControllerImpl controller = new RequestControllerImpl(100);
        FutureGetRequest future = new FutureGetRequest(new CounterSet("ap"));
        Request request = get();
        controller.addRequest(new StoredRequest(request, future));
        long sent = System.currentTimeMillis();

        controller.checkTimeout(sent + 50);
        controller.checkTimeout(sent + 200);
        RdaException timeout = assertThrows(RdaException.class, future::get);
        assertTrue(timeout.getMessage().startsWith("Request timed out"));

        controller.handleReply(new RequestImpl(new RequestImpl.HeaderImpl(RequestType.RT_REPLY,
                request.getHeader().getId()), new RequestImpl.BodyImpl(DataFactory.createData())));
        assertTrue(controller.removeRequests().isEmpty());
    }

    @Test
    void replyOrExceptionGoesToTheRequestOfItsId() throws Exception {
        RequestControllerImpl controller = new RequestControllerImpl(10000);
        FutureGetRequest ok = new FutureGetRequest(new CounterSet("ap"));
        FutureGetRequest failed = new FutureGetRequest(new CounterSet("ap"));
        Request first = get();
        Request second = get();
        controller.addRequest(new StoredRequest(first, ok));
        controller.addRequest(new StoredRequest(second, failed), 50);

        controller.handleReply(new RequestImpl(new RequestImpl.HeaderImpl(RequestType.RT_EXCEPTION,
                second.getHeader().getId()), new RequestImpl.BodyImpl(new RdaException("refused"))));
        assertEquals("refused", assertThrows(RdaException.class, failed::get).getMessage());
        cern.cmw.data.Data data = DataFactory.createData();
        data.append("v", 3);
        controller.handleReply(new RequestImpl(new RequestImpl.HeaderImpl(RequestType.RT_REPLY,
                first.getHeader().getId()), new RequestImpl.BodyImpl(data)));
        assertEquals(3, ok.get().getData().getInt("v"));
    }
}
