package cern.japc.ext.remote;

import cern.accsoft.commons.util.Assert;
import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.ValueDescriptor;
import cern.japc.ext.remote.spi.JmsService;
import cern.japc.ext.remote.spi.MonitoringService;
import cern.japc.ext.remote.spi.SetGetService;
import cern.japc.spi.AbstractWeakSubscriptionSource;
import cern.japc.spi.AcquiredParameterValueImpl;
import cern.japc.spi.SubscriptionHandleImpl;
import cern.japc.spi.transaction.SynchronousParameterSupport;
import cern.japc.support.DiagTrace;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parameter implementation that talks remotely to a server.
 */
public class RemoteParameter extends SynchronousParameterSupport {

    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteParameter.class);
    private final MonitoringService monSvc;
    private final SetGetService setGetSvc;
    private final JmsService jmsService;
    private final String jmsTopicPrefix;
    private final String serverId;
    private final boolean administrationEnabled;
    private final boolean selectorAware;
    private final Selector selectorAwareSelector;
    private final String jmsBrokerList;
    private final RemoteFirstUpdateType firstUpdateType;

    /**
     * monSvc, setGetSvc, jmsSvc and jmsTopicPrefix must be non-null. serverId, jmsBrokerList,
     * selectorAwareSelector and firstUpdateType are stored without a check.
     */
    RemoteParameter(final String parameterName, final MonitoringService monSvc, final SetGetService setGetSvc,
                    final JmsService jmsSvc, final String jmsTopicPrefix, final String serverId, final boolean administrationEnabled, final boolean selectorAware,
                    final Selector selectorAwareSelector, final String jmsBrokerList, final RemoteFirstUpdateType firstUpdateType) {

        super(parameterName);


        Assert.argNotNull(monSvc, "MonitoringService");
        Assert.argNotNull(setGetSvc, "SetGetService");
        Assert.argNotNull(jmsSvc, "JmsService");
        Assert.argNotNull(jmsTopicPrefix, "jmsTopicPrefix");

        this.monSvc = monSvc;
        this.setGetSvc = setGetSvc;
        this.jmsService = jmsSvc;
        this.jmsTopicPrefix = jmsTopicPrefix;
        this.serverId = serverId;
        this.administrationEnabled = administrationEnabled;
        this.selectorAware = selectorAware;
        // When not selector-aware, the given selector is discarded. findSelectorToUse() then keeps
        // the caller's selector.
        this.selectorAwareSelector = selectorAware ? selectorAwareSelector : null;
        this.jmsBrokerList = jmsBrokerList;
        this.firstUpdateType = firstUpdateType;
        // DiagTrace levels are bit flags: 1 traces subscription lifecycle, 2 received and fetched
        // values, 4 sets, 8 creation and update kinds. The check avoids building the message when
        // the bit is off.
        if ((DiagTrace.getTraceLevel() & 8) != 0) {
            DiagTrace.displayTrace(8, "JMS: Parameter " + parameterName + " created.");
        }
    }

    /**
     * The monitoring service that is used to subscribe the parameter.
     *
     * @return the monitoring service
     */
    public MonitoringService getMonSvc() {
        return monSvc;
    }

    /**
     * The service used to get/set a parameter.
     *
     * @return the service to get/set a parameter.
     */
    public SetGetService getSetGetSvc() {
        return setGetSvc;
    }

    /**
     * @return the jmsTopicPrefix
     */
    public String getJmsTopicPrefix() {
        return jmsTopicPrefix;
    }

    /**
     * @return the selectorAware
     */
    public boolean isSelectorAware() {
        return selectorAware;
    }

    /**
     * @return the selector that will be used when selectorAware
     */
    public Selector getSelectorAwareSelector() {
        return selectorAwareSelector;
    }

    /**
     * @return the administrationEnabled
     */
    public boolean isAdministrationEnabled() {
        return administrationEnabled;
    }

    /**
     * @return jmsService that is used.
     */
    public JmsService getJmsService() {
        return jmsService;
    }

    /**
     * @return the serverId
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * @return the jmsBrokerList
     */
    public String getJmsBrokerList() {
        return jmsBrokerList;
    }

    /**
     * @return the first-update Type.
     */
    public RemoteFirstUpdateType getFirstUpdateType() {
        return firstUpdateType;
    }

    /**
     * The implementation will create a subscription source that subscribes for the desired value when it is started.
     *
     * @param selector the selector for which the value has to be monitored.
     * @param listener the listener of the subscription.
     *
     * @return the subscription handle
     */
    protected SubscriptionHandle createSubscriptionImpl(final Selector selector, final ParameterValueListener listener) {

        LOGGER.debug("Creating subscription for {}@{}", parameterName, selector);

        // A selector-aware parameter subscribes with its configured selector whatever the caller
        // passed. Two subscriptions with different selectors then use the same remote selector.
        final Selector sel = findSelectorToUse(selector);
        final RemoteSubscriptionSource source = new RemoteSubscriptionSource(sel);
        final SubscriptionHandle sh = new SubscriptionHandleImpl(this, source, listener);

        // The trace reports the caller's selector, not the one actually subscribed.
        addTracingForGuiDiagnosticToolsAfterSubscriptionCreated(parameterName, selector);

        return sh;
    }

    /**
     * Returns selectorAwareSelector when set, otherwise the argument unchanged, which may be null.
     */
    private Selector findSelectorToUse(final Selector selector) {
        Selector sel = selector;

        // selectorAware

        if (selectorAwareSelector != null) {
            sel = selectorAwareSelector;
        }
        return sel;
    }

    private static void addTracingForGuiDiagnosticToolsAfterSubscriptionCreated(final String parameterName, final Selector selector) {
        if ((DiagTrace.getTraceLevel() & 1) != 0) {
            DiagTrace.displayTrace(1, "JMS: Parameter " + parameterName + " subscription created for " + (selector != null ? selector.getId() : "null") + " selector.");
        }
    }

    /**
     * Implementors will query the system for the desired value.
     *
     * @param selector the selector for which the value is retrieved.
     *
     * @return the acquired or generated value
     *
     * @throws ParameterException in case the value cannot be generated properly
     */
    protected AcquiredParameterValue getValueImpl(final Selector selector) throws ParameterException {
        AcquiredParameterValue value = setGetSvc.getValue(parameterName, selector);

        // The arguments are wrapped in an Object[] because slf4j's fixed-arity debug overloads
        // take at most two arguments.
        LOGGER.debug("Get value from {}@{}: {}", new Object[]{parameterName, selector, value});
        addTracingForGuiDiagnosticToolsAfterGetValue(parameterName, selector, value);

        // apply the client's own value descriptor, if there is one
        value = injectValueDescriptor(value, getValueDescriptor());
        return value;
    }

    private static void addTracingForGuiDiagnosticToolsAfterGetValue(final String parameterName, final Selector selector, final AcquiredParameterValue value) {
        if ((DiagTrace.getTraceLevel() & 2) != 0) {
            final String selectorString = selector != null ? selector.getId() : "null selector";
            // A null header is shown as "???". The value itself is dereferenced, so it must be
            // non-null while trace bit 2 is set.
            final String cycleStampString = value.getHeader() != null ? String.valueOf(value.getHeader().getCycleStamp()) : "???";
            final String valueString = value.getValue() != null ? value.getValue().getString() : "no value received";
            DiagTrace.displayTrace(2, "JMS: " + parameterName + " (" + selectorString + " / " + cycleStampString + ") " + valueString);
        }
    }

    /**
     * Sets the value on the given selector.
     *
     * @param selector the selector for which to set the value
     * @param value    the value to set
     * @throws ParameterException the exception that describes the reason why the value was not set.
     */
    protected void setValueImpl(final Selector selector, final ParameterValue value) throws ParameterException {
        LOGGER.debug("Set value to {}@{}: {}", new Object[]{parameterName, selector, value});
        addTracingForGuiGiagnosticToolsBeforeSetValue(parameterName, selector, value);
        setGetSvc.setValue(parameterName, selector, value);
    }

    private static void addTracingForGuiGiagnosticToolsBeforeSetValue(final String parameterName, final Selector selector, final ParameterValue value) {
        if ((DiagTrace.getTraceLevel() & 4) != 0) {
            final String selectorString = selector != null ? selector.getId() : "null ";
            final String valueString = value != null ? value.toString() : "null";
            DiagTrace.displayTrace(4, "JMS: " + parameterName + " SET value using " + selectorString + " selector : " + valueString);
        }
    }

    /**
     * Assign a particular value descriptor to the acquired parameter value.
     * <p>
     * The descriptor is only set if it is not null and the value is an {@link AcquiredParameterValueImpl}.
     *
     * @param apv the acquired parameter value
     * @param vd  the value descriptor
     *
     * @return the given acquired parameter value
     */
    static AcquiredParameterValue injectValueDescriptor(final AcquiredParameterValue apv, final ValueDescriptor vd) {
        // A null descriptor leaves the value's own descriptor in place. Otherwise the value is
        // changed in place and the same instance is returned.
        if (vd == null) {
            return apv;
        }
        if (apv instanceof AcquiredParameterValueImpl) {
            ((AcquiredParameterValueImpl) apv).setDescriptor(vd);
        }
        return apv;
    }

    /**
     * Represents source of JMS-values.
     */
    class RemoteSubscriptionSource extends AbstractWeakSubscriptionSource {

        private final OneFirstUpdateFilterPvl oneFirstUpdateFilterPvl;

        RemoteSubscriptionSource(final Selector selector) {
            super(RemoteParameter.this.getName(), selector);
            // The filter wraps this source. Incoming updates pass through the filter first and
            // only then reach valueReceived()/exceptionOccured() below.
            oneFirstUpdateFilterPvl = new OneFirstUpdateFilterPvl(this);
        }

        protected void startSubscriptionImpl() throws ParameterException {
            // To be on the safe side, the filter is reset before starting the Subscription.
            oneFirstUpdateFilterPvl.reset();
            // The filter, not this source, is registered as the listener. Stop passes the same
            // filter instance.
            RemoteParameter.this.doStartSubscription(selector, oneFirstUpdateFilterPvl);
            LOGGER.debug("Subscritpion started for {}@{}", RemoteParameter.this.parameterName, selector);
            addTracingForGuiDiagnosticToolsAfterStartSubscription(RemoteParameter.this.parameterName, selector);
        }

        protected void stopSubscriptionImpl() {
            RemoteParameter.this.doStopSubscription(selector, oneFirstUpdateFilterPvl);
            LOGGER.debug("Subscritpion stopped for {}@{}", RemoteParameter.this.parameterName, selector);
            addTracingForGuiDiagnosticToolsAfterStopSubscription(RemoteParameter.this.parameterName, selector);
        }

        @Override
        public void valueReceived(final String parName, final AcquiredParameterValue value) {
            // Tracing happens for every update that got past the filter, before dispatch to the
            // subscribers.
            addTracingForGuiDiagnosticToolsAdterValueReceived(parName, value);
            super.valueReceived(parName, value);
        }

        @Override
        public void exceptionOccured(final String parName, final String description, final ParameterException exception) {
            addTracingForGuiDiagnosticToolsAfterExceptionOccured(parName, exception);
            super.exceptionOccured(parName, description, exception);
        }
    }

    private static void addTracingForGuiDiagnosticToolsAfterStartSubscription(final String parameterName, final Selector selector) {
        if ((DiagTrace.getTraceLevel() & 1) != 0) {
            DiagTrace.displayTrace(1, "JMS: Parameter " + parameterName + " subscription STARTED for " + (selector != null ? selector.getId() : "null") + " selector.");

        }
    }

    private static void addTracingForGuiDiagnosticToolsAfterStopSubscription(final String parameterName, final Selector selector) {
        if ((DiagTrace.getTraceLevel() & 1) != 0) {
            DiagTrace.displayTrace(1, "JMS: Parameter " + parameterName + " subscription STOPPED for " + (selector != null ? selector.getId() : "null") + " selector.");
        }
    }

    private static void addTracingForGuiDiagnosticToolsAdterValueReceived(final String parameterName, final AcquiredParameterValue value) {
        if ((DiagTrace.getTraceLevel() & 2) != 0) {
            if (value != null) {
                DiagTrace.displayTrace(2, "JMS: " + parameterName + " (" + (value.getHeader() != null ? value.getHeader().getSelector() + " / " + value.getHeader().getCycleStamp() : "null header") + ") "
                        + (value.getValue() != null ? value.getValue().getString() : "no value received."));
                if (value.getHeader() != null) {
                    // The first-update flag is checked before the immediate flag, so a header
                    // carrying both traces only FIRST UPDATE.
                    if (value.getHeader().isFirstUpdate()) {
                        DiagTrace.displayTrace(8, "JMS: " + parameterName + " FIRST UPDATE ");
                    } else if (value.getHeader().isImmediateUpdate()) {
                        DiagTrace.displayTrace(8, "JMS: " + parameterName + " IMMEDIATE UPDATE ");
                    }
                } else {
                    DiagTrace.displayTrace(8, "JMS: " + parameterName + " no header found in received value.");
                }
            } else {
                DiagTrace.displayTrace(2, "JMS: " + parameterName + " (no value received)");
            }
        }
    }

    private static void addTracingForGuiDiagnosticToolsAfterExceptionOccured(final String parameterName, final ParameterException exception) {
        if ((DiagTrace.getTraceLevel() & 2) != 0) {
            if (exception != null) {
                // We may have ParameterExceptions without value, so header can be null.
                DiagTrace.displayTrace(2, "JMS: " + parameterName + " (" + (exception.getHeader() != null ? exception.getHeader().getSelector() + " / " + exception.getHeader().getCycleStamp() : "null header")
                        + ") Exception: " + (exception.getMessage() != null ? exception.getMessage() : "no Exception received."));
                if (exception.getHeader() != null) {
                    if (exception.getHeader().isFirstUpdate()) {
                        DiagTrace.displayTrace(8, "JMS: " + parameterName + " FIRST UPDATE ");
                    } else if (exception.getHeader().isImmediateUpdate()) {
                        DiagTrace.displayTrace(8, "JMS: " + parameterName + " IMMEDIATE UPDATE ");
                    }
                } else {
                    DiagTrace.displayTrace(8, "JMS: " + parameterName + " no header found in received Exception.");
                }
            } else {
                DiagTrace.displayTrace(2, "JMS: " + parameterName + " (no value received)");
            }
        }
    }

    void doStartSubscription(final Selector selector, final ParameterValueListener listener) throws ParameterException {
        // Start and stop both go through the object returned by RemoteSubscriptionFilter.get(),
        // with this parameter and the given listener.
        RemoteSubscriptionFilter.get().startSubscription(this, selector, listener);
    }

    void doStopSubscription(final Selector selector, final ParameterValueListener listener) {
        RemoteSubscriptionFilter.get().stopSubscription(this, selector, listener);
    }
}
