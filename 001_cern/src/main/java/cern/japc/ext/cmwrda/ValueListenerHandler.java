/*
 * Reply handler for requests that produce values, such as subscriptions. Each reply's CMW data is
 * converted into a JAPC acquired value using the handler's selector and parameter and passed to
 * the listener. Failures of any kind are reported to the listener as ParameterExceptions. Debug
 * logging and DiagTrace output show the request's cycle selector, the value's cycle stamp and
 * whether the reply carried the first-update or immediate-update flag. A set completion that
 * arrives here is reported as an error.
 */
package cern.japc.ext.cmwrda;

import cern.cmw.Data;
import cern.cmw.rda.client.Request;
import cern.cmw.rda.client.SetRequest;
import cern.japc.AcquiredParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.support.DiagTrace;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValueListenerHandler extends RDAReplyHandler {
    
    private static Logger LOGGER = LoggerFactory.getLogger(ValueListenerHandler.class);

    public ValueListenerHandler(Parameter parameter, ParameterValueListener listener, Selector selector) {
        super(parameter, listener, selector);
    }
    
    /**
     * The try spans conversion, delivery and the tracing that follows, so a Throwable from any of
     * them goes to exceptionOccured.
     */
    public void handleReply(final Request request, final Data value) {
        try {
            AcquiredParameterValue v = DataTranslator.createParameterValue(value, selector, parameter);
            listener.valueReceived(parameter.getName(), v);
            
            if (LOGGER.isDebugEnabled()) {
                // Flags are read only when debug is on; first-update is tested before
                // immediate-update, so a reply flagged as both is logged as a first update.
                int updateFlags = JapcRdaUtils.readUpdateFlags(value);
                if (JapcRdaUtils.isFirstUpdateFlag(updateFlags)) {
                    LOGGER.debug("==> " + parameter.getName() + " FIRST UPDATE ");
                } else if (JapcRdaUtils.isImmediateUpdateFlag(updateFlags)) {
                    LOGGER.debug("==> " + parameter.getName() + " IMMEDIATE UPDATE ");
                }
                LOGGER.debug("==> " + parameter.getName() + " (" + request.getCycleSelector() + " / " + v.getHeader().getCycleStamp() + ") " + v.getValue().getString());
            }

            // Trace bit value 2 gates the value trace; the update-kind lines are shown at level 8,
            // but only from inside this bit-2 block.
            if ((DiagTrace.getTraceLevel() & 2) != 0) {
                   DiagTrace.displayTrace(2,
                                          "RDA: " + parameter.getName() + " (" + request.getCycleSelector() + " / " + v.getHeader().getCycleStamp() + ") " + v.getValue().getString());
                   int updateFlags = JapcRdaUtils.readUpdateFlags(value);
                   if (JapcRdaUtils.isFirstUpdateFlag(updateFlags)) {
                           DiagTrace.displayTrace(8,
                                                  "RDA: " + parameter.getName() + " FIRST UPDATE ");
                   } else if (JapcRdaUtils.isImmediateUpdateFlag(updateFlags)) {
                           DiagTrace.displayTrace(8,
                                                  "RDA: " + parameter.getName() + " IMMEDIATE UPDATE ");
                   }
            }
        } catch (Throwable e) {
           // Catching Throwable keeps every error inside the CMW callback; the listener gets the
           // cause's message wrapped in a ParameterException.
           listener.exceptionOccured(parameter.getName(),  "Failed to convert CMW data into JAPC value", new ParameterException(e.getMessage(), e));
           if (LOGGER.isDebugEnabled()) {
               int updateFlags = JapcRdaUtils.readUpdateFlags(value);
               if (JapcRdaUtils.isFirstUpdateFlag(updateFlags)) {
                   LOGGER.debug("==> " + parameter.getName() + " FIRST UPDATE ");
               } else if (JapcRdaUtils.isImmediateUpdateFlag(updateFlags)) {
                   LOGGER.debug("==> " + parameter.getName() + " IMMEDIATE UPDATE ");
               }
               // No converted value exists here, so the cycle stamp is shown as ???.
               LOGGER.debug("==> " + parameter.getName() + " (" + request.getCycleSelector() + " / ???) " + e);
           }
            if ((DiagTrace.getTraceLevel() & 2) != 0) {
                DiagTrace.displayTrace(2,
                                       "RDA: " + parameter.getName() + " (" + request.getCycleSelector() + " / ???) " + e);
                int updateFlags = JapcRdaUtils.readUpdateFlags(value);
                if (JapcRdaUtils.isFirstUpdateFlag(updateFlags)) {
                        DiagTrace.displayTrace(8,
                                               "RDA: " + parameter.getName() + " FIRST UPDATE ");
                } else if (JapcRdaUtils.isImmediateUpdateFlag(updateFlags)) {
                        DiagTrace.displayTrace(8,
                                               "RDA: " + parameter.getName() + " IMMEDIATE UPDATE ");
                }
            }
        }
    }

    public void done(SetRequest request) {
       // This handler expects values, so a set completion is reported to the listener as an
       // exception and traced with a null value.
       ParameterException e = new ParameterException("done called when expecting a value!");
       listener.exceptionOccured(parameter.getName(), e.getMessage(), e);
       if (LOGGER.isDebugEnabled()) {
           LOGGER.debug("==> " + parameter.getName() + " (" + request.getCycleSelector() + " / null) done called when expecting a value!");
       }
       if ((DiagTrace.getTraceLevel() & 2) != 0) {
           DiagTrace.displayTrace(2,
                                  "RDA: " + parameter.getName() + " (" + request.getCycleSelector() + " / null) done called when expecting a value!");
       }
    }
}
