/*
 * Binds the generic subscription filter to RDA. One lazily created shared filter registers a JMX
 * bean when it is built and creates an RDA-specific subscription object for each parameter and
 * selector. That object starts a CMW monitor on the parameter's device, passing a selector string,
 * an on-change flag, filter or SL equipment data and an optional RBA token context. It keeps the
 * returned request so it can later stop the monitor, and it replays cached last values to a newly
 * added listener with the first-update flag set. A start has to succeed before a stop has a
 * request to cancel.
 */
package cern.japc.ext.cmwrda;

import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.TokenExpired;
import cern.cmw.rda.client.SubscriptionRequest;
import cern.japc.AcquiredParameterValue;
import cern.japc.AuthorizationExpiredException;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionProblemException;
import cern.japc.ValueHeader;
import cern.japc.spi.AcquiredParameterValueImpl;
import cern.japc.spi.ValueHeaderImpl;
import cern.japc.spi.jmx.MBeanRegistry;
import cern.japc.spi.subscription.SubscriptionFilter;
import cern.japc.support.DiagTrace;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements the functionalities which are specific to the RDA2 
 * bindings of the generic (binding-independent) SubscriptionFilter.
 * 
 */

public class RDASubscriptionFilter extends SubscriptionFilter {
    /**
     * Fixed description sent with every exception replayed to a new listener, whether the
     * exception was cached or built around a cached object of unknown type.
     */
    private static String STATIC_EXCEPTION_DESCRIPTION = "First-update exception";
    private static Logger LOG = LoggerFactory.getLogger(RDASubscriptionFilter.class);

    /**
     * Shared instance built on the first get(); get is synchronized, so concurrent first calls
     * through it create and register only one filter.
     */
    private static RDASubscriptionFilter sf_= null;
    public static synchronized RDASubscriptionFilter get() {
        if (sf_==null)
            sf_ = new RDASubscriptionFilter();
        return sf_;
    }

    RDASubscriptionFilter() {
        super();
        // Each construction registers a JMX bean under the same fixed name, so the constructor
        // also has a side effect outside this object.
        initJmx();
    }
    
    ///////////////////////
    // ABSTRACT METHODS //
    /////////////////////

    // This is the binding-specific factory for PSS objects.

    protected ParameterSelectorSubscriptions createNewPSS(Parameter param, Selector selector,
                ParameterValueListener firstListener) {
        // Each parameter/selector pair gets its own RDA subscription object, which holds its own
        // CMW request.
        return new RDAParameterSelectorSubscriptions(param, selector, firstListener);
    }

    private class RDAParameterSelectorSubscriptions extends ParameterSelectorSubscriptions {

        /**
         * Handle returned by monitorOn; it is null before a start and after a successful stop.
         */
        private SubscriptionRequest subscriptionRequest;

        public RDAParameterSelectorSubscriptions(Parameter param, Selector selector, ParameterValueListener firstListener) {
            super(param, selector, firstListener);
        }

        ////////////////////////
        // PSS Implementation //
        //////////////////////

        // From ParameterSelectorSubscriptions:

        protected void startSubscription() throws SubscriptionProblemException, AuthorizationExpiredException {
            if (LOG.isDebugEnabled()) LOG.debug("startMonitoring for "+parameter.getName()+"@"+selector);
            if ((DiagTrace.getTraceLevel() & 1) != 0)
                DiagTrace.displayTrace(1,
                                       "RDA: Start monitoring for "+parameter.getName()+"@"+selector);

            final String selectorString = JapcRdaUtils.convertSelectorAsString(selector);
            // A null selector means a plain subscription that is not on-change and has no data
            // filter.
            boolean onChange = selector==null ? false : selector.isOnChange();
            ParameterValue filter = selector==null ? null : selector.getDataFilter();

            final RDAReplyHandler lrh = new ValueListenerHandler(parameter, this, selector);
            // Create Data filter according to actual filter implementation
            Data o = (filter==null ? null : DataTranslator.createDataForDataFilter(filter));

            // If no filter was specified (or a non-handled filter type), we create one based upon the SL equipment:
            if (o==null) {
                // Reached both when no filter was given and when the translator returned null for
                // the given one; the cast requires the parameter to be an RDAParameter.
                o = ((RDAParameter) parameter).createSLEquipData(selector);
            }

            final Data ctx = JapcRdaUtils.setRbaToken(o); // may be null, in which case no context is passed
            try {
                // The overload without a context is used when no token data could be attached.
                if (ctx == null) { 
                    subscriptionRequest = ((RDAParameter) parameter).getDeviceImpl()
                            .monitorOn(parameter.getPropertyName(), selectorString, onChange, lrh);
                } else {
                    subscriptionRequest = ((RDAParameter) parameter).getDeviceImpl()
                            .monitorOn(parameter.getPropertyName(), selectorString, onChange, lrh, ctx);
                }
            } catch (TokenExpired te) {
                // An expired token surfaces as AuthorizationExpiredException; if the exception has
                // no message, its class name is used, e.g. "Cannot start monitoring on DEV/Prop
                // (cern.cmw.TokenExpired)".
                throw new AuthorizationExpiredException(("Cannot start monitoring on " +
                        parameter.getName() + " (" + (te.getMessage() == null ? te.getClass().getName() : te.getMessage()) + ")"), te);
            } catch (CmwException e) {
                // Any other CMW failure becomes a SubscriptionProblemException, built with the
                // same message fallback.
                throw new SubscriptionProblemException(("Cannot start monitoring on " +
                        parameter.getName() + " (" + (e.getMessage() == null ? e.getClass().getName() : e.getMessage()) + ")"), e);
            }
        }

        protected void stopSubscription() {
            if (LOG.isDebugEnabled()) LOG.debug("stopMonitoring for "+parameter.getName()+"@"+selector);
            if ((DiagTrace.getTraceLevel() & 1) != 0)
                DiagTrace.displayTrace(1,
                                       "RDA: Stop monitoring for "+parameter.getName()+"@"+selector);

            // Without a prior successful start there is nothing to cancel, so the call only logs
            // and traces.
            if (subscriptionRequest != null) {
                try {
                    ((RDAParameter) parameter).getDeviceImpl().monitorOff(subscriptionRequest);
                    // The request is cleared only after monitorOff succeeds, so after a failure it
                    // stays set and a later stop tries again; the failure is logged, not thrown.
                    subscriptionRequest = null;
                } catch (CmwException e) {
                    LOG.warn("RDAPArameter.stopSubscriptionImpl(): "+ e);
                }
            }
        }

        // From ParameterSelectorSubscription:

        public void sendImmediateUpdateToClient(ParameterValueListener listener) {
            // Replays every cached last entry, value or exception, to the one listener given; an
            // empty cache sends nothing.
            Map<String, Object> lastValues = getLastValues();
            if (lastValues.isEmpty())
                return;
            
            for(Object value : lastValues.values()) {
                if (value instanceof AcquiredParameterValue) {
                    AcquiredParameterValue lastApv = (AcquiredParameterValue) value;
                    
                    // Create a new AcquiredParameterValue from the last taken one, but set its update flag:
                    AcquiredParameterValueImpl apvi = new AcquiredParameterValueImpl(lastApv);
                    ValueHeader lastValueHeader = lastApv.getHeader();
                    // A fresh header keeps the cached stamps, selector and immediate-update flag
                    // but marks the replay as a first update; it is set on the new value instead
                    // of altering the cached value's header.
                    ValueHeaderImpl vhi = new ValueHeaderImpl(lastValueHeader.getAcqStamp(), lastValueHeader.getCycleStamp(), lastValueHeader.getSelector());
                    vhi.setImmediateUpdate(lastValueHeader.isImmediateUpdate());
                    vhi.setFirstUpdate(true);
                    apvi.setHeader(vhi);
                    
                    listener.valueReceived(parameter.getName(), apvi);
                    
                } else if (value instanceof ParameterException) {
                    listener.exceptionOccured(parameter.getName(), STATIC_EXCEPTION_DESCRIPTION, (ParameterException) value);
                } else {
                    // A cached object of any other type still reaches the listener, wrapped in a
                    // ParameterException that names the object.
                    listener.exceptionOccured(parameter.getName(), STATIC_EXCEPTION_DESCRIPTION, new ParameterException("Unknown object type: " + value));
                }
            }
        }
    }
    
    //
    // JMX Management Bean initialization and implementation (inner class)
    //
    private void initJmx()
    {
        String mBeanName = "cern.japc:type=ext.cmwrda,tier=client,name=subscriptionFilter";
        // Registers a bean built on this filter under a fixed JMX object name through the shared
        // registry.
        MBeanRegistry.get().registerMBean(mBeanName, new RdaJmx(), LOG);
    }
     
    private class RdaJmx extends SubscriptionFilter.Jmx 
    {
        public RdaJmx()
        {
            // Passes the outer filter and a description to the base filter's generic JMX support.
            super(RDASubscriptionFilter.this, "RDA2 Subscription Filter JMX Interface");
        }
    }    
}
