/*
 * Converts the replies of a multi-parameter RDA list subscription into JAPC values and passes each
 * one to a single listener under a name built from the reply's device and property. The
 * constructor indexes the given parameters by name so that handleReply can find the Parameter
 * matching each reply. A conversion failure is reported to the listener under that same name, so
 * it touches only that parameter. A call to done, which signals a completed set request, is
 * reported as an exception, because a subscription should only deliver values.
 */
package cern.japc.ext.cmwrda.group;

import cern.cmw.Data;
import cern.cmw.rda.client.Request;
import cern.cmw.rda.client.SetRequest;
import cern.japc.AcquiredParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Parameters;
import cern.japc.Selector;
import cern.japc.ext.cmwrda.DataTranslator;
import cern.japc.ext.cmwrda.JapcRdaUtils;
import cern.japc.ext.cmwrda.RDAReplyHandler;
import cern.japc.support.DiagTrace;

import java.util.HashMap;
import java.util.Map;

/**
 * The purpose of this handler is to handle the *LIST subscription operations.
 * The data from each parameter is forwarded to the listener and handled
 * independently.
 * <p>
 * Failures are propagated on a per parameter basis: a failing parameter
 * receives the exception through the listener under its own name.
 */
public class GroupValueListenerHandler extends RDAReplyHandler {

    /**
     * Keyed by getName(); handleReply looks up the name produced by Parameters.buildParameterName,
     * so a parameter is only found when the two names agree. Duplicate names in the constructor's
     * array keep the last parameter.
     */
    private final Map<String, Parameter> parameters;

    public GroupValueListenerHandler(Parameter[] parameters, ParameterValueListener listener, Selector selector) {
        super(null, listener, selector);
        this.parameters = new HashMap<>();
        for (Parameter p : parameters) {
            this.parameters.put(p.getName(), p);
        }
    }

    @Override
    public void handleReply(Request request, Data value) {
        // One handler serves every entry of the list subscription, so the parameter that answered
        // is identified again from each request.
        String parameterName = Parameters.buildParameterName(request.getDeviceHandle().getDeviceName(), request.getPropertyName());
        try {
            // Anything thrown from here to the end of the try block, including an exception from
            // the listener's own valueReceived or from tracing, lands in the catch below and is
            // reported as a conversion failure for this parameter.
            AcquiredParameterValue v = DataTranslator.createParameterValue(value, selector, parameters.get(parameterName));
            listener.valueReceived(parameterName, v);
            if ((DiagTrace.getTraceLevel() & 2) != 0) {
                DiagTrace.displayTrace(2, "RDA: " + parameterName
                        + " (" + request.getCycleSelector() + " / " + v.getHeader().getCycleStamp() + ") "
                        + v.getValue().getString());
                // Update flags are read only when trace bit 2 is set; a level-8 line is written
                // for a first update, otherwise for an immediate one, and for neither in any other
                // case.
                int updateFlags = JapcRdaUtils.readUpdateFlags(value);
                if (JapcRdaUtils.isFirstUpdateFlag(updateFlags)) {
                    DiagTrace.displayTrace(8, "RDA: " + parameterName + " FIRST UPDATE ");
                } else if (JapcRdaUtils.isImmediateUpdateFlag(updateFlags)) {
                    DiagTrace.displayTrace(8, "RDA: " + parameterName + " IMMEDIATE UPDATE ");
                }
            }
        } catch (Exception e) {
            // The original exception is kept as the cause of the ParameterException.
            listener.exceptionOccured(parameterName, "Failed to convert CMW data into JAPC value",
                    new ParameterException(e.getMessage(), e));
        }
    }

    @Override
    public void done(SetRequest request) {
        String parameterName = Parameters.buildParameterName(request.getDeviceHandle().getDeviceName(), request.getPropertyName());
        // The message of the exception doubles as the description handed to the listener.
        ParameterException e = new ParameterException("done called when expecting a value!");
        listener.exceptionOccured(parameterName, e.getMessage(), e);
        if ((DiagTrace.getTraceLevel() & 2) != 0) {
            DiagTrace.displayTrace(2,
                    "RDA: " + parameterName
                            + " (" + request.getCycleSelector() + " / null) done called when expecting a value!");
        }
    }

}
