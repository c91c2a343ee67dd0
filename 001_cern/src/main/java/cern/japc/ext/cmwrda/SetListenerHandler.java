/*
 * Reply handler for set operations: completion arrives through done, which turns the request's
 * value into a JAPC value for the listener, while any handleReply call is reported to the listener
 * as an error.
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

public class SetListenerHandler extends RDAReplyHandler {

    public SetListenerHandler(Parameter parameter, ParameterValueListener plistener, Selector selector) {
        super(parameter, plistener, selector);
    }

    /**
     * Both callbacks synchronize on this handler, so a single handler never runs them at the same
     * time.
     */
    public synchronized void handleReply(Request request, Data value) {
        ParameterException e = new ParameterException("handleReply called on a Set operation !");
        listener.exceptionOccured(parameter.getName(), e.getMessage(), e);
    }

    public synchronized void done(SetRequest request) {
        try {
            AcquiredParameterValue v = DataTranslator.createParameterValue(request.getValue(), 
                                                                           selector, 
                                                                           parameter);
            listener.valueReceived(parameter.getName(), v);
        } catch (Exception e) {
            // Any conversion failure reaches the listener wrapped in a ParameterException instead
            // of escaping the callback.
            listener.exceptionOccured(parameter.getName(), "Failed to convert CMW data into JAPC value", new ParameterException(e.getMessage(), e));
        }
    }

}
