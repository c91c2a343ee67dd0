/*
 * Thread-pool scheduler for work arriving on the client side. Each incoming request is wrapped in
 * a Task whose priority and key string depend on the request type, then passed to the inherited
 * submit together with the executor that will run it. Exceptions are turned into fresh requests of
 * a caller-chosen type that carry a copy of the error. A rejected submission is logged as a
 * slow-consumer drop, and that work is not run.
 */
package cern.cmw.rda3.impl.client.core;

import cern.cmw.data.Data;
import cern.cmw.data.DataType;
import cern.cmw.rda3.client.service.ClientProperties;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.info.RdaPriority;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.common.util.ExceptionUtils;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.rda3.impl.common.request.RequestImpl.BodyImpl;
import cern.cmw.rda3.impl.common.request.RequestImpl.HeaderImpl;
import cern.cmw.rda3.impl.common.scheduler.GroupTaskScheduler;
import cern.cmw.rda3.impl.common.scheduler.Task;
import cern.cmw.rda3.impl.common.scheduler.TaskExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientTaskScheduler extends GroupTaskScheduler {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClientTaskScheduler.class);

    /**
     * Core and maximum pool sizes and both drop thresholds are read from the client properties
     * once, at construction.
     */
    public ClientTaskScheduler(ClientProperties clientConfig) {
        super(clientConfig.schedulerCoreThreads.getValue(), clientConfig.schedulerMaxThreads.getValue(),
                clientConfig.schedulerDropThreshold.getValue(), clientConfig.schedulerGroupDropThreshold.getValue());
    }

    public void submitRequest(TaskExecutor executor, Request request) {
        LOGGER.trace("Submitting request [{}] to task scheduler.", request.getHeader());

        Task task;
        RequestType type = request.getHeader().getType();
        switch (type) {
            case RT_NOTIFICATION_DATA:
            case RT_NOTIFICATION_EXC:
                // Notifications run at low priority, keyed by the header id, with the extra flag
                // set to true.
                task = new Task(request, RdaPriority.RP_LOW.getPriority(), String.valueOf(request.getHeader().getId()),
                        true);
                break;
            case RT_EVENT:
                // Events run at high priority, keyed by access point name.
                task = new Task(request, RdaPriority.RP_HIGH.getPriority(), request.getHeader().getAccessPointName());
                break;
            case RT_SUBSCRIBE_EXCEPTION:
            case RT_EXCEPTION:
            case RT_REPLY:
            case RT_UNSUBSCRIBE:
            case RT_CONNECT:
            case RT_SESSION_CONFIRM:
                // Replies, exceptions, unsubscribe, connect and session confirmations run at
                // normal priority with no key.
                task = new Task(request, RdaPriority.RP_NORMAL.getPriority());
                break;
            case RT_SUBSCRIBE:
                Data options = request.getHeader().getOptions();
                // A key is set only when option "b" is present and holds a long; for example, 42
                // becomes key "42". Otherwise the task has no key.
                if (options.exists("b") && options.getEntry("b").getType() == DataType.DT_LONG) {
                    long sourceID = options.getLong("b");
                    task = new Task(request, RdaPriority.RP_NORMAL.getPriority(), String.valueOf(sourceID));
                } else {
                    task = new Task(request, RdaPriority.RP_NORMAL.getPriority());
                }
                break;
            default:
                // Any other request type is logged and dropped without reaching the executor.
                LOGGER.error("Request [{}] has unexpected type {}", request.getHeader(), type);
                return;
        }
        // A false from submit means the scheduler refused the task, so the request is never
        // processed.
        if (false == submit(task, executor)) {
            LOGGER.error("Request [{}] was dropped because of slow consumer", request.getHeader());
        }
    }

    public void submitException(TaskExecutor executor, Request request, RequestType requestType,
            RdaException exception) {
        // Builds a new exception from the original's message, type and stack rather than passing
        // the original on.
        RdaException newException = ExceptionUtils.createRdaException(exception.getMessage(), exception.getType(),
                exception.getStack());

        String deviceName = request.getHeader().getDeviceName();
        String propertyName = request.getHeader().getPropertyName();

        // Only the device and property names come from the original request; the header type is
        // the one the caller passes.
        HeaderImpl header = new HeaderImpl(requestType, deviceName, propertyName);
        BodyImpl body = new BodyImpl();
        body.setException(newException);

        // Normal priority and no key, with the extra flag set to true.
        Task task = new Task(new RequestImpl(header, body), RdaPriority.RP_NORMAL.getPriority(), true);
        if (false == submit(task, executor)) {
            LOGGER.error("Exception for request [{}] was dropped because of slow consumer", request.getHeader());
        }
    }
}
