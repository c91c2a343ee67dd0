/*
 * Base for the callbacks of asynchronous RDA requests. It stores the parameter, listener and
 * selector given at construction and turns connection events and request errors into listener
 * exceptionOccured calls. Disconnection and cancellation are reported as
 * SubscriptionProblemException, reconnection as SubscriptionRecoveredException, and a failed
 * request as the exception DataTranslator builds from the CMW error. Subclasses add the handling
 * of values, and this class overrides four callbacks of ReplyAdapter.
 */
package cern.japc.ext.cmwrda;

import cern.cmw.CmwException;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.ReplyAdapter;
import cern.cmw.rda.client.Request;
import cern.cmw.rda.client.SubscriptionRequest;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Parameters;
import cern.japc.Selector;
import cern.japc.SubscriptionProblemException;
import cern.japc.SubscriptionRecoveredException;
import cern.japc.support.DiagTrace;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base reply handler for CMW-RDA requests. Forwards connection state changes and errors to the listener.
 */
public abstract class RDAReplyHandler extends ReplyAdapter {

    private static Logger LOGGER = LoggerFactory.getLogger(RDAReplyHandler.class);

    protected final Parameter parameter;
    /**
     * Must be non-null, since every callback here calls it without a check.
     */
    protected final ParameterValueListener listener;
    protected final Selector selector;

    public RDAReplyHandler(Parameter parameter, ParameterValueListener listener, Selector selector) {
        this.parameter = parameter;
        this.listener = listener;
        this.selector = selector;
    }

    public void disconnected(SubscriptionRequest request) {
        DeviceHandle dh = request.getDeviceHandle();
        // A null parameter is allowed: the name is then rebuilt from the request's device name and
        // property name.
        final String parameterName = (parameter == null) ? Parameters.buildParameterName(dh.getDeviceName(), request.getPropertyName()) : parameter.getName();
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("==> " + parameterName + "@" + request.getCycleSelector() + " disconnected");
        if ((DiagTrace.getTraceLevel() & 2) != 0)
            DiagTrace.displayTrace(2, "RDA: " + parameterName + "@" + request.getCycleSelector() + " disconnected");
        listener.exceptionOccured(parameterName, "Disconnected", new SubscriptionProblemException("CMW: disconnected (" + parameterName + '@' + request.getCycleSelector() + ')'));
    }

    public void reconnected(SubscriptionRequest request) {
        DeviceHandle dh = request.getDeviceHandle();
        final String parameterName = (parameter == null) ? Parameters.buildParameterName(dh.getDeviceName(), request.getPropertyName()) : parameter.getName();
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("==> " + parameterName + "@" + request.getCycleSelector() + " reconnected");
        if ((DiagTrace.getTraceLevel() & 2) != 0)
            DiagTrace.displayTrace(2, "RDA: " + parameterName + "@" + request.getCycleSelector() + " reconnected");
        // Recovery also goes through exceptionOccured. The recovered exception type is what lets a
        // listener tell it apart from the preceding disconnect.
        listener.exceptionOccured(parameterName, "Reconnected", new SubscriptionRecoveredException("CMW: reconnected (" + parameterName + '@' + request.getCycleSelector() + ')'));
    }

    public void cancelled(SubscriptionRequest request) {
        DeviceHandle dh = request.getDeviceHandle();
        final String parameterName = (parameter == null) ? Parameters.buildParameterName(dh.getDeviceName(), request.getPropertyName()) : parameter.getName();
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("==> subscription to " + parameterName + "@" + request.getCycleSelector() + " cancelled");
        if ((DiagTrace.getTraceLevel() & 2) != 0)
            DiagTrace.displayTrace(2, "RDA: Subscription to " + parameterName + "@" + request.getCycleSelector() + " cancelled");
        listener.exceptionOccured(parameterName, "Cancelled", new SubscriptionProblemException("CMW: subscription cancelled (" + parameterName + '@' + request.getCycleSelector() + ')'));
    }

    public void handleError(Request request, CmwException exception) {
        DeviceHandle dh = request.getDeviceHandle();
        final String parameterName = (parameter == null) ? Parameters.buildParameterName(dh.getDeviceName(), request.getPropertyName()) : parameter.getName();
        // Uses the selector given at construction, not the one in the request; the request's cycle
        // selector appears only in the message.
        ParameterException pex = DataTranslator.createParameterException(parameterName, exception, selector);
        // The listener is called before the trace line, so if the listener throws, nothing is
        // traced.
        listener.exceptionOccured(parameterName, "asynchronous operation on " + parameterName + "@" + request.getCycleSelector() + " failed", pex);
        if ((DiagTrace.getTraceLevel() & 2) != 0)
            DiagTrace.displayTrace(2, "RDA: " + parameterName + " (" + request.getCycleSelector() + " / "
                    + pex.getCycleStamp() + ") " + exception);
    }
}
