package cern.cmw.rda3.common.request;

/**
 * The types of the requests, replies and events between client and server.
 */
public enum RequestType {
    RT_GET, RT_SET, RT_SUBSCRIBE, RT_UNSUBSCRIBE, RT_CONNECT, RT_REPLY, RT_EXCEPTION, RT_SUBSCRIBE_EXCEPTION,
    RT_NOTIFICATION_DATA, RT_NOTIFICATION_EXC, RT_EVENT, RT_SESSION_CONFIRM
}
