/*
 * Accepts a client's requests for one session, wraps each as a task at the session's current
 * priority, and queues it by group. The shared scheduler either takes the head of the group at
 * once or pulls tasks later through poll. When a task runs, execute first asks the connection
 * callback for the session priority if that is not yet settled. It then dispatches get, set,
 * subscribe or unsubscribe to the configured callbacks or the connection's subscription
 * controller. Outcomes return through taskCompleted or taskFailed, which build a reply carrying
 * the original request id and send it over the connection. stateMutex guards the queue, priority
 * and initialized flag, which request threads and scheduler threads share.
 */
package cern.cmw.rda3.impl.server.connection.session;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.exception.InvalidArgumentException;
import cern.cmw.rda3.common.exception.InvalidRequestException;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.common.info.RdaPriority;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.common.util.AccessPointUtils;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.rda3.impl.common.scheduler.Task;
import cern.cmw.rda3.impl.server.connection.GroupTaskQueue;
import cern.cmw.rda3.impl.server.connection.ServerConnectionHandler;
import cern.cmw.rda3.impl.server.request.RequestReplyHandler;
import cern.cmw.rda3.impl.server.request.ServerRequestFactory;
import cern.cmw.rda3.impl.server.scheduler.TaskCompletionCallback;
import cern.cmw.rda3.impl.server.scheduler.TaskPoller;
import cern.cmw.rda3.impl.server.service.DiagLogger;
import cern.cmw.rda3.impl.server.subscription.SubscriptionRequestHandler;
import cern.cmw.rda3.impl.server.subscription.controller.SubscriptionController;
import cern.cmw.rda3.server.core.RequestReplyCallback;
import cern.cmw.rda3.server.core.ServerRequest;
import cern.cmw.rda3.server.core.ServerVisitor;
import cern.cmw.rda3.server.core.ValidationCallback;
import cern.cmw.util.counter.CounterManager;
import cern.cmw.util.counter.CounterSet;

import java.util.LinkedList;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The session handler.
 *
 */
public class SessionHandlerImpl implements SessionHandler, TaskPoller, TaskCompletionCallback {
    private static final Logger LOGGER = LoggerFactory.getLogger(SessionHandlerImpl.class);

    private final ServerConnectionHandler connection;

    private final SessionContext sessionContext;

    private final ServerRequestFactory srFactory;
    private final SessionConfiguration config;

    // initial session priority is always normal
    private RdaPriority priority;
    /**
     * Set to true only inside setPriority. If the priority callback throws, the flag stays false
     * and the callback is asked again before the next task.
     */
    private boolean initialized;

    // tasks queue
    private final GroupTaskQueue queue;

    // protection
    private final Object stateMutex;

    /**
     * Per-session counter, also handed to the subscription controller on each subscribe. Its id is
     * "Connection_Stats", the connection id and the session id joined by the manager's delimiter;
     * with delimiter "/", connection "c1" and session "s1" it is "Connection_Stats/c1/s1".
     */
    private final CounterSet statisticsCounter;

    public SessionHandlerImpl(final ServerConnectionHandler con, final SessionContext sessionContext,
            final ServerRequestFactory srFactory, final SessionConfiguration config) {
        this.connection = con;
        this.sessionContext = sessionContext;
        this.srFactory = srFactory;
        this.config = config;
        priority = RdaPriority.RP_NORMAL;
        // The first drop threshold comes from RP_NORMAL; setPriority replaces it once the client's
        // priority is known.
        queue = new GroupTaskQueue(config.getRequestDropThreshold(priority));
        stateMutex = new Object();
        initialized = false;
        String counterId = "Connection_Stats" + this.config.getCounterManager().getDelimiter()
                + connection.getId() + this.config.getCounterManager().getDelimiter() + this.getId();
        statisticsCounter = this.config.getCounterManager().createOrGetCounter(counterId);
        // close decrements this shared total, so sessionsNumber counts sessions constructed and
        // not yet closed.
        this.config.getCounterManager().createOrGetCounter("Connection_Stats").increment("sessionsNumber");
    }

    @Override
    public void handleRequest(final Request request) {
        // Holding the lock makes task creation see a consistent priority, and makes add, peek and
        // poll atomic with respect to poll calls from the scheduler.
        synchronized (stateMutex) {

            // make a task
            Task task = config.getTaskFactory().createTask(priority, request);

            // enqueue
            Task dropped = queue.add(task);

            // handle a task dropped by the queue
            if (null != dropped) {
                // A dropped task is only logged, so this class sends no reply for it.
                handleDroppedTask(dropped);
            }

            // submit scheduler (if needed)
            String group = task.getGroup();
            // The group's head, not necessarily the new task, is offered, which keeps tasks of one
            // group in order. If submit returns true, the scheduler has taken the task and it is
            // removed here. Otherwise it stays queued until the scheduler polls.
            Task taskToExecute = queue.peek(group);
            if (config.getScheduler().submit(taskToExecute, this)) {
                queue.poll(group);
            }

        }
    }

    @Override
    public String getId() {
        return sessionContext.getId();
    }

    @Override
    public SessionContext getContext() {
        return sessionContext;
    }

    @Override
    public ServerConnectionHandler getConnection() {
        return connection;
    }

    @Override
    public void close() {
        // The poller is unregistered before the queue is cleared, so the scheduler cannot pull
        // tasks while they are discarded. Discarded tasks get no reply.
        synchronized (stateMutex) {

            // remove from scheduler
            config.getScheduler().removeTaskPoller(this);

            // clear queue
            queue.clear();

            // remove the statistics counter
            config.getCounterManager().removeCounter(statisticsCounter);
            config.getCounterManager().createOrGetCounter("Connection_Stats").decrement("sessionsNumber");

        }
    }

    @Override
    public void execute(final Task task) {
        // Runs on the scheduler's thread before every task, so the first task of a session
        // triggers the priority lookup.
        executeInitialization();

        switch (task.getRequest().getHeader().getType()) {

        case RT_GET:
            executeGet(task);
            break;

        case RT_SET:
            executeSet(task);
            break;

        case RT_SUBSCRIBE:
            executeSubscribe(task);
            break;

        case RT_UNSUBSCRIBE:
            executeUnsubscribe(task);
            break;

        default:
            // Request types other than the four handled ones are only logged; no reply is sent for
            // them.
            LOGGER.error("Unexpected task: {}", task.getRequest().getHeader());
            break;

        }
    }

    @Override
    public Queue<Task> poll(final int maxTasks, final String group) {
        LOGGER.debug("Polling on {} for group: {}", getId(), group);
        Queue<Task> result = new LinkedList<Task>();
        synchronized (stateMutex) {
            for (int i = 0; i < maxTasks; i++) {
                Task task = queue.poll(group);
                if (task == null) {
                    break;
                }
                result.add(task);
            }
        }
        LOGGER.debug("Polling on {} for group: {} found tasks: {}", getId(), group, result.size());
        return result;
    }

    @Override
    public RdaPriority getPriority() {
        // Read under the lock because setPriority writes the field from scheduler threads.
        synchronized (stateMutex) {
            return priority;
        }
    }

    @Override
    public void taskCompleted(final Task task, final AcquiredData data) {
        LOGGER.debug("Task [{}] completed. Client: {}", task.getRequest().getHeader(), getId());

        // The reply reuses the request id so the client can match it. Subscribe and unsubscribe
        // get a null body from makeReplyBody.
        RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(RequestType.RT_REPLY,
                task.getRequest().getHeader().getId());
        Request.Body body = makeReplyBody(task.getRequest().getHeader().getType(), data);
        Request reply = new RequestImpl(header, body);

        connection.sendReply(reply);
    }

    @Override
    public void taskFailed(final Task task, final ServerException exception) {
        LOGGER.debug("Task [{}] failed. Client: {} (exception={})", task.getRequest().getHeader(), getId(), exception,
                exception);

        RequestImpl.HeaderImpl header;
        // Failed subscriptions are signalled with their own type; every other request type fails
        // with RT_EXCEPTION. The body carries the exception itself.
        if (task.getRequest().getHeader().getType() == RequestType.RT_SUBSCRIBE) {
            header = new RequestImpl.HeaderImpl(RequestType.RT_SUBSCRIBE_EXCEPTION,
                    task.getRequest().getHeader().getId());
        } else {
            header = new RequestImpl.HeaderImpl(RequestType.RT_EXCEPTION, task.getRequest().getHeader().getId());
        }
        Request reply = new RequestImpl(header, new RequestImpl.BodyImpl(exception));

        connection.sendReply(reply);
    }

    /**
     * Order matters: the request is logged, a handler is built, the callback is chosen, validation
     * runs, and only then is get called. Counters advance only if validation and get both return
     * without throwing. Any non-ServerException is wrapped in a ServerException with the same
     * message.
     */
    private void executeGet(final Task task) {
        try {

            // log
            DiagLogger.logInfo("RDA-GET", connection, task.getRequest());

            RequestReplyHandler rrh = srFactory.createRequestReplyHandler(this, task, this);
            RequestReplyCallback callback;
            try {
                // Admin devices are served by the admin property factory's callback, all others by
                // the user's callback. An unknown admin property raises InvalidArgumentException,
                // which is reported to the client as InvalidRequestException.
                if (AccessPointUtils.isAdminDevice(rrh.getDeviceName())) {
                    callback = config.getAdminPropertyFactory().getAdminPropertyCallbackGetSet(
                            rrh.getPropertyName());
                } else {
                    callback = config.getCallbacks().getRequestReplyCallback();
                }
            } catch (InvalidArgumentException ex) {
                this.taskFailed(task, new InvalidRequestException(ex.getMessage()));
                return;
            }

            config.getCallbacks().getValidationCallback().validate(rrh,
                    ValidationCallback.ValidationType.VALIDATE_GET);
            callback.get(rrh);
            incrementCounters("get", task.getRequest());

        } catch (ServerException ex) {
            taskFailed(task, ex);
        } catch (Exception ex) {
            LOGGER.warn("executeGet: caught unexpected exception: {}", ex.getMessage(), ex);
            taskFailed(task, new ServerException(ex.getMessage()));
        }
    }

    /**
     * Same flow as executeGet, but it writes an audit log entry instead of an info entry,
     * validates with VALIDATE_SET and calls set.
     */
    private void executeSet(final Task task) {
        try {

            // log
            DiagLogger.logAudit("RDA-SET", connection, task.getRequest());

            RequestReplyHandler rrh = srFactory.createRequestReplyHandler(this, task, this);
            RequestReplyCallback callback;
            try {
                if (AccessPointUtils.isAdminDevice(rrh.getDeviceName())) {
                    callback = config.getAdminPropertyFactory().getAdminPropertyCallbackGetSet(
                            rrh.getPropertyName());
                } else {
                    callback = config.getCallbacks().getRequestReplyCallback();
                }
            } catch (InvalidArgumentException ex) {
                this.taskFailed(task, new InvalidRequestException(ex.getMessage()));
                return;
            }
            config.getCallbacks().getValidationCallback().validate(rrh,
                    ValidationCallback.ValidationType.VALIDATE_SET);
            callback.set(rrh);

            incrementCounters("set", task.getRequest());

        } catch (ServerException ex) {
            taskFailed(task, ex);
        } catch (Exception ex) {
            LOGGER.warn("executeSet: caught unexpected exception: {}", ex.getMessage(), ex);
            taskFailed(task, new ServerException(ex.getMessage()));
        }
    }

    private void executeSubscribe(final Task task) {
        try {

            SubscriptionController ctrl = connection.getSubscriptionController();
            // The handler is given the controller's callback so subscription updates flow through
            // the controller.
            SubscriptionRequestHandler req = srFactory.createSubscriptionHandler(this, task.getRequest(),
                    ctrl.getCallback());

            // perform validation
            config.getCallbacks().getValidationCallback().validate(req,
                    ValidationCallback.ValidationType.VALIDATE_SUBSCRIBE);

            // subscribe
            ctrl.subscribe(req, statisticsCounter);

            incrementCounters("subscribe", task.getRequest());

        } catch (ServerException ex) {
            taskFailed(task, ex);
        } catch (Exception ex) {
            // Unlike the get and set paths, an unexpected exception here is not logged, only
            // reported to the client.
            taskFailed(task, new ServerException(ex.getMessage()));
        }
    }

    private void executeUnsubscribe(final Task task) {
        try {

            SubscriptionController ctrl = connection.getSubscriptionController();
            // Unsubscribe skips validation and goes straight to the controller.
            ServerRequest req = srFactory.createUnsubscribeRequest(this, task.getRequest());

            // just remove the subscription
            ctrl.unsubscribe(req);

            incrementCounters("unsubscribe", task.getRequest());

        } catch (ServerException ex) {
            LOGGER.debug("unsubscribe callback failed", ex);
            taskFailed(task, ex);
        } catch (Exception ex) {
            LOGGER.debug("unsubscribe callback failed", ex);
            taskFailed(task, new ServerException(ex.getMessage()));
        }
    }

    /**
     * A GET reply carries the acquired data and its context, so data must be non-null for GET. A
     * SET reply has an empty body, and other types get null.
     */
    private static Request.Body makeReplyBody(final RequestType type, final AcquiredData data) {
        switch (type) {
        case RT_GET:
            return new RequestImpl.BodyImpl(data.getData(), data.getContext());
        case RT_SET:
            return new RequestImpl.BodyImpl();
        default:
            // no reply body for other request types
            return null;
        }
    }

    /**
     * Because the whole check runs under stateMutex, tasks from concurrent scheduler threads
     * resolve the priority once.
     */
    private void executeInitialization() {
        // called every time before the task is executed
        synchronized (stateMutex) {
            if (!initialized) {
                try {
                    // obtain session priority from the client
                    RdaPriority newPriority = config.getCallbacks().getConnectionCallback()
                            .provideSessionPriority(this);
                    setPriority(newPriority);
                } catch (Exception ex) {
                    LOGGER.error("Exception in client callback", ex);
                }
            }
        }
    }

    /**
     * The caller must hold stateMutex. The poller is re-registered with the scheduler around the
     * field change, and the queue's drop threshold is switched to the one for the new priority.
     */
    private void setPriority(final RdaPriority priority) {
        // called in synchronized block
        config.getScheduler().removeTaskPoller(this);
        this.priority = priority;
        config.getScheduler().addTaskPoller(this);
        // reset the max queue size for the new priority
        int maxQueueSize = config.getRequestDropThreshold(priority);
        queue.setMaxSize(maxQueueSize);
        this.initialized = true;
    }

    private void handleDroppedTask(final Task droppedTask) {
        // just log
        LOGGER.info("Task is dropped: {}", droppedTask.getRequest().getHeader());
    }

    /**
     * Bumps the session counter and a per device-property counter under the key counterType. With
     * delimiter "/", device "dev1" and property "Acq", the second counter's id is
     * "DeviceProperty_Stats/dev1/Acq".
     */
    private void incrementCounters(String counterType, Request request) {
        statisticsCounter.increment(counterType);

        CounterManager manager = config.getCounterManager();
        StringBuffer devPropCounterID = new StringBuffer("DeviceProperty_Stats");
        devPropCounterID.append(manager.getDelimiter());
        devPropCounterID.append(request.getHeader().getDeviceName());
        devPropCounterID.append(manager.getDelimiter());
        devPropCounterID.append(request.getHeader().getPropertyName());
        manager.createOrGetCounter(devPropCounterID.toString()).increment(counterType);
    }

    @Override
    public void accept(final ServerVisitor visitor) {
        visitor.visit(this);
    }
}
